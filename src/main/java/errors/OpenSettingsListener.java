package errors;

import android.view.View;

import com.sydevia.utils.SettingsNavigator;

import rd.a_2;

public class OpenSettingsListener implements View.OnClickListener {
    private final PermissionCallback outer;
    private final a_2 t;

    public OpenSettingsListener(PermissionCallback outer, a_2 t) {
        this.outer = outer;
        this.t = t;
    }

    @Override
    public void onClick(View v) {
        SettingsNavigator.openAppSettings(outer.activity.getApplicationContext());
        outer.callback.onResult(t);
        // Set only after the callback has run, so the callback still sees the old flag value.
        outer.granted[0] = true;
    }
}
