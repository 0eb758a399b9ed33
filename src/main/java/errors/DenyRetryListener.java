package errors;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Cancel button for the remaining denial case, with the same effect as DenyListener.
 */
public class DenyRetryListener implements View.OnClickListener {

    private final PermissionCallback outer;
    private final Permission t;

    public DenyRetryListener(PermissionCallback outer, Permission t) {
        this.outer = outer;
        this.t = t;
    }

    @Override
    public void onClick(View v) {
        outer.granted[0] = false;
        outer.callback.onResult(t);
    }
}
