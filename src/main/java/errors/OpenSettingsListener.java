package errors;

import android.view.View;

import com.sydevia.utils.NotificationSettingsHelper;

import com.tbruyelle.rxpermissions2.Permission;

public class OpenSettingsListener implements View.OnClickListener {
    private final PermissionCallback outer;
    private final Permission permission;

    public OpenSettingsListener(PermissionCallback outer, Permission permission) {
        this.outer = outer;
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        NotificationSettingsHelper.openAppSettings(outer.activity.getApplicationContext());
        outer.callback.onResult(permission);
        // Opening settings does not itself change the permission, so the flag keeps the denied
        // result.
        outer.granted[0] = permission.granted;
    }
}
