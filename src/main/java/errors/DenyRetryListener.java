package errors;

import android.view.View;

import rd.a_2;

/**
 * Cancel button for the remaining denial case, with the same effect as DenyListener.
 */
public class DenyRetryListener implements View.OnClickListener {

    private final PermissionCallback outer;
    private final a_2 t;

    public DenyRetryListener(PermissionCallback outer, a_2 t) {
        this.outer = outer;
        this.t = t;
    }

    @Override
    public void onClick(View v) {
        outer.granted[0] = false;
        outer.callback.onResult(t);
    }
}
