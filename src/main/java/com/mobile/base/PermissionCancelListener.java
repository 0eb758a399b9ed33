package com.mobile.base;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;
import permission.PermissionResult;

/**
 * 权限取消监听器
 */
public class PermissionCancelListener implements View.OnClickListener {
    public final PermissionResultHandler handler;
    public final Permission result;

    public PermissionCancelListener(PermissionResultHandler handler, Permission result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // Cancel after a never-ask-again denial keeps granted[0] false and reports the denied
        // result to the callback.
        handler.granted[0] = false;
        handler.callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
    }
}
