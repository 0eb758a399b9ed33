/*
 * Cancel button for a permission denied without a rationale. It clears the shared granted flag,
 * then reports the denied permission to the callback.
 */
package errors;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

public class DenyRetryListener implements View.OnClickListener {

    private final PermissionCallback outer;
    private final Permission permission;

    public DenyRetryListener(PermissionCallback outer, Permission permission) {
        this.outer = outer;
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        outer.granted[0] = false;
        outer.callback.onResult(permission);
    }
}
