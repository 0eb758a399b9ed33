package errors;

import android.view.View;

import com.sydevia.utils.NotificationSettingsHelper;

import com.tbruyelle.rxpermissions2.Permission;

public class OpenSettingsListener implements View.OnClickListener {
    private final PermissionCallback outer;
    private final Permission t;

    public OpenSettingsListener(PermissionCallback outer, Permission t) {
        this.outer = outer;
        this.t = t;
    }

    @Override
    public void onClick(View v) {
        NotificationSettingsHelper.openAppSettings(outer.activity.getApplicationContext());
        outer.callback.onResult(t);
        // Opening settings does not itself change the permission, so the flag keeps the denied
        // result.
        outer.granted[0] = t.granted;
    }
}
