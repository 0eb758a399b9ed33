/*
 * Handles the go-to-settings button of the dialog shown after a never-ask-again denial. It opens
 * the matching system settings screen, then reports the denied result to the handler's callback
 * and copies its granted flag into the shared array.
 */
package com.mobile.base;

import android.Manifest;
import android.view.View;

import com.sydevia.utils.NotificationSettingsHelper;

import com.tbruyelle.rxpermissions2.Permission;
import permission.PermissionResult;

/**
 * 权限设置监听器
 */
public class PermissionSettingsListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final Permission result;

    public PermissionSettingsListener(PermissionResultHandler handler, Permission result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // Access to install packages is toggled on its own settings screen, so that permission
        // goes there instead of to the app details page.
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(result.name)) {
            NotificationSettingsHelper.openInstallSettings(handler.fragment.getActivity());
        } else {
            NotificationSettingsHelper.openAppSettings(handler.fragment.getActivity());
        }
        // The callback receives the original denied result and granted[0] keeps that state. Opening
        // settings does not itself change the permission.
        handler.callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
        handler.granted[0] = result.granted;
    }
}
