package errors;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Cancel button for the permission.shouldShowRequestPermissionRationale case: marks the permission not granted and reports the same result.
 */
public class DenyListener implements View.OnClickListener {

    private final PermissionCallback outer;
    private final Permission permission;

    public DenyListener(PermissionCallback outer, Permission permission) {
        this.outer = outer;
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        outer.granted[0] = false;
        outer.callback.onResult(permission);
    }
}
