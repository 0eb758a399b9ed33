/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * PermissionCallback. checkAndRequest and checkAndRequestList first return false with onDenied
 * when CameraPermissionUtils.checkCameraPermission is true. Unless the SUPPORT_GOOGLE_AD setting
 * is on, they next show an explanatory PermissionDialog for any missing permission known to
 * PermissionType, and that dialog's button starts the system request. Otherwise they call
 * requestPermissions, whose subscriber fires onGranted or onDenied and, on denial, offers a dialog
 * leading to system settings. The boolean returned to callers is a snapshot of a flag filled in
 * when results arrive.
 */
package com.sydevia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialogs;

import errors.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * May be null; every call site checks it before use. It is also handed to PermissionDialog as
     * that dialog's callback.
     */
    public PermissionCallback listener;

    public RuntimePermissionHelper(PermissionCallback listener) {
        this.listener = listener;

    }

    public static List<String> getPermissionNames() {
        List<String> permissions = new ArrayList<>();
        for (PermissionDialog.PermissionType item : PermissionDialog.PermissionType.values()) {
            permissions.add(item.permission);
        }
        return permissions;
    }

    /**
     * Keeps only permissions that are not granted and also appear in
     * PermissionDialog.PermissionType. An ungranted permission missing from that enum never
     * triggers the explanatory dialog and goes straight to the system request.
     */
    public static ArrayList<String> getDeniedPermissions(Activity activity, String... list) {
        ArrayList<String> result = new ArrayList<>();
        for (String value : list) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED) {
                if (getPermissionNames().contains(value)) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    /**
     * hasPermission is the one-element array returned by requestPermissions. The dialog buttons
     * write to it after this method has returned, so only code still holding that array sees those
     * later values.
     */
    private void handlePermissionResult(final boolean[] hasPermission, final FragmentActivity activity, final String msg, com.tbruyelle.rxpermissions2.Permission result) throws Exception {
        if (result.granted) {
            hasPermission[0] = true;
            if (listener != null) {
                listener.onGranted();
            }
        } else {
            // A true rationale flag means the user denied without choosing not to be asked again.
            // In this branch the dialog is shown before onDenied fires; in the else branch
            // onDenied fires first.
            if (result.shouldShowRequestPermissionRationale) {
                hasPermission[0] = false;
                CommonDialogs.showTwoButtonDialog(activity, msg,
                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hasPermission[0] = false;
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NotificationSettingsHelper.openAppSettings(activity);
                                hasPermission[0] = true;
                            }
                        });
                if (listener != null) {
                    listener.onDenied();
                }
            } else {
                if (listener != null) {
                    listener.onDenied();
                }
                CommonDialogs.showTwoButtonDialog(activity, msg,
                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hasPermission[0] = false;
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The install-unknown-apps permission gets its own settings
                                // screen, separate from the one used for other permissions.
                                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(result.name)) {
                                    NotificationSettingsHelper.openInstallPackagesSettings(activity);
                                } else {
                                    NotificationSettingsHelper.openAppSettings(activity);
                                }
                                hasPermission[0] = true;
                            }
                        });
            }
        }
    }

    /**
     * Both click handlers ignore the view and retry the full request for the same list.
     */
    private void onPositiveClick(FragmentActivity activity, final String msg, final com.tbruyelle.rxpermissions2.RxPermissions permissionRequester, final String[] list, View view) {
        requestPermissions(activity, msg, permissionRequester, list);
    }

    private void onNegativeClick(FragmentActivity activity, final String msg, final com.tbruyelle.rxpermissions2.RxPermissions permissionRequester, final String[] list, View view) {
        requestPermissions(activity, msg, permissionRequester, list);
    }

    @NonNull
    public final boolean[] requestPermissions(FragmentActivity activity, String msg, com.tbruyelle.rxpermissions2.RxPermissions permissionRequester, String[] list) {
        // The flag starts false and is set by the subscriber. If RxPermissions emits after this
        // method returns, the caller reads false even when the user later grants.
        final boolean[] hasPermission = new boolean[1];
        permissionRequester.requestEachCombined(list)
                .subscribe(result -> handlePermissionResult(hasPermission, activity, msg, result));
        return hasPermission;
    }

    public boolean checkAndRequest(FragmentActivity activity, String msg, PermissionDialog.PermissionType permissionType, String... list) {
        final com.tbruyelle.rxpermissions2.RxPermissions permissionRequester = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
        try {
            if (CameraPermissionUtils.checkCameraPermission(activity, list)) {
                if (listener != null) {
                    listener.onDenied();
                }
                return false;
            }
            ArrayList<String> deniedList = getDeniedPermissions(activity, list);
            // Nothing is requested on this path until the dialog's button calls onPositiveClick,
            // so this path always returns false.
            if (deniedList.size() > 0 && !AppConfig.isEnabled(activity, "SUPPORT_GOOGLE_AD")) {
                PermissionDialog dialog = PermissionDialog.getInstance(activity);
                // With a null permissionType the dialog is shown without calling showPermission.
                if (permissionType != null){
                    dialog.showPermission(permissionType);
                }
                dialog.setCallback(listener);
                dialog.show(view -> onPositiveClick(activity, msg, permissionRequester, list, view));
                return false;
            }
            return requestPermissions(activity, msg, permissionRequester, list)[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean checkAndRequestList(FragmentActivity activity, String msg, String... list) {
        final com.tbruyelle.rxpermissions2.RxPermissions permissionRequester = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
        try {
            if (CameraPermissionUtils.checkCameraPermission(activity, list)) {
                if (listener != null) {
                    listener.onDenied();
                }
                return false;
            }
            ArrayList<String> deniedList = getDeniedPermissions(activity, list);
            if (deniedList.size() > 0 && !AppConfig.isEnabled(activity, "SUPPORT_GOOGLE_AD")) {
                // Unlike checkAndRequest, this fills the dialog with the whole denied list rather
                // than one permission type.
                PermissionDialog dialog = PermissionDialog.getInstance(activity).showPermissions(deniedList);
                dialog.setCallback(listener);
                dialog.show(view -> onNegativeClick(activity, msg, permissionRequester, list, view));
                return false;
            }
            return requestPermissions(activity, msg, permissionRequester, list)[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
