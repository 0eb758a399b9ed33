/*
 * Wraps RxPermissions runtime permission requests with a fallback dialog. requestPermissions calls
 * onGranted only when every requested permission is granted. Otherwise it shows a two-button
 * dialog: the cancel button calls onDenied, and the settings button opens system settings and then
 * calls onDenied. requestPermissionsWithAd puts an explanatory PermissionDialog in front of that
 * request when some permissions are still denied and the ad-support flag in AppConfig is off.
 */
package com.sydevia.utils;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialogs;
import errors.PermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class PermissionRequester {
    public FragmentActivity activity;
    public RuntimePermissionHelper.PermissionCallback callback;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void requestPermissions(final FragmentActivity activity, final String message,
                                          final RuntimePermissionHelper.PermissionCallback callback, String[] permissions) {
        new RxPermissions(activity)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // request emits one combined result, true only when every permission in
                        // the array was granted.
                        if (granted) {
                            if (callback != null) callback.onGranted();
                        } else {
                            CommonDialogs.showTwoButtonDialog(activity, message, FunSDK.TS("cancel"),
                                    FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (callback != null) callback.onDenied();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The denied callback still fires after settings are
                                            // opened, so callers see a denial even though the user
                                            // may grant the permission there.
                                            NotificationSettingsHelper.openSettings(activity);
                                            if (callback != null) callback.onDenied();
                                        }
                                    });
                        }
                    }
                });
    }



    public void requestPermissionsWithAd(final FragmentActivity activity, final String message,
                                         final RuntimePermissionHelper.PermissionCallback callback,
                                         PermissionDialog.PermissionType type,
                                         String... permissions) {
        // A null activity returns without calling the callback at all, while a null permission
        // array reports onDenied.
        if (activity == null) return;

        // Stored on the instance as well as passed along, so the fields hold the most recent
        // request.
        this.activity = activity;
        this.callback = callback;

        if (permissions == null) {
            if (callback != null) callback.onDenied();
            return;
        }

        // When CameraPermissionUtils.checkCameraPermission returns true, this method stops here
        // and calls neither callback itself.
        if (CameraPermissionUtils.checkCameraPermission(activity, permissions)) return;

        ArrayList<String> deniedPermissions = RuntimePermissionHelper.getDeniedPermissions(activity, permissions);

        // The explanation dialog appears only when at least one permission is denied and the ad
        // flag is off. In every other case, including when all permissions are already granted,
        // the system request runs directly.
        if (deniedPermissions.size() > 0 && !AppConfig.getBoolean(activity, "SUPPORT_GOOGLE_AD")) {
            // 不支持谷歌广告时先展示权限说明
            PermissionDialog permissionDialog = PermissionDialog
                    .getInstance(activity)
                    .showPermissions(deniedPermissions)
                    .showPermission(type);
            // The dialog gets the callback too. Its confirm click continues into the RxPermissions
            // request with the full original array, not just the denied permissions.
            permissionDialog.setCallback(callback);
            // 显示
            permissionDialog.show(view -> requestPermissionsOnClick(activity, message, callback, permissions, view));
        } else {
            requestPermissions(activity, message, callback, permissions);
        }
    }

    public static void requestPermissionsOnClick(final FragmentActivity activity, final String message,
                                                 final RuntimePermissionHelper.PermissionCallback callback,
                                                 String[] permissions, View view) {
        requestPermissions(activity, message, callback, permissions);
    }


}
