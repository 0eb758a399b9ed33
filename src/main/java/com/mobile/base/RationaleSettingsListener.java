package com.mobile.base;

import android.view.View;

import com.sydevia.utils.NotificationSettingsHelper;

import com.tbruyelle.rxpermissions2.Permission;
import permission.PermissionResult;

/**
 * 基础理由设置监听器
 */
public class RationaleSettingsListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final Permission result;

    public RationaleSettingsListener(PermissionResultHandler handler, Permission result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // 跳转到应用设置
        NotificationSettingsHelper.openAppSettings(handler.fragment.getActivity());
        // The callback receives the original denied result and granted[0] keeps that state. Opening
        // settings does not itself change the permission.
        handler.callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
        handler.granted[0] = result.granted;
    }
}
