package com.mobile.base;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;
import permission.PermissionResult;

/**
 * 基础理由取消监听器
 */
public class RationaleCancelListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final Permission result;

    public RationaleCancelListener(PermissionResultHandler handler, Permission result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // Cancel in the rationale dialog keeps the permission denied and reports the same result
        // to the callback.
        handler.granted[0] = false;
        handler.callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
    }
}
