package errors;

import android.view.View;

import rd.a_2;

/**
 * Cancel button for the t.c case: marks the permission not granted and reports the same result
 * again.
 */
public class DenyListener implements View.OnClickListener {

    private final PermissionCallback outer;
    private final a_2 t;

    public DenyListener(PermissionCallback outer, a_2 t) {
        this.outer = outer;
        this.t = t;
    }

    @Override
    public void onClick(View v) {
        outer.granted[0] = false;
        outer.callback.onResult(t);
    }
}
