/*
 * Settings button for a permission denied without a rationale. For REQUEST_INSTALL_PACKAGES it
 * opens the install-sources settings page, and for any other permission the app settings page. It
 * then reports the permission to the callback and only afterwards sets the shared granted flag to
 * true.
 */
package errors;

import android.Manifest;
import android.view.View;

import com.sydevia.utils.NotificationSettingsHelper;

import com.tbruyelle.rxpermissions2.Permission;

public class OpenInstallSettingsListener implements View.OnClickListener {

    private final PermissionCallback outer;
    private final Permission permission;

    public OpenInstallSettingsListener(PermissionCallback outer, Permission permission) {
        this.outer = outer;
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)) NotificationSettingsHelper.openInstallPermissionSettings(outer.activity.getApplicationContext());
        else NotificationSettingsHelper.openAppSettings(outer.activity.getApplicationContext());
        outer.callback.onResult(permission);
        outer.granted[0] = true;
    }
}
