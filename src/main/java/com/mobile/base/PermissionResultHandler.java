/*
 * Consumes the per-permission results that RxPermissions.requestEach emits and records the latest
 * outcome in the shared granted array. A grant reports straight to the PermissionCallback. A
 * denial opens a two-button dialog, and its pair of listeners, chosen by whether the system would
 * still show a rationale, later writes granted[0] and reports the result.
 */
package com.mobile.base;

import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialogs;

import callback.PermissionCallback;
import permission.PermissionResult;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

/**
 * 权限结果处理器
 */
public class PermissionResultHandler implements Consumer<Permission> {
    /**
     * Handles one permission result. A grant sets granted[0]. A denial shows a cancel or
     * go-to-settings dialog, and its button listeners update granted[0] and report it.
     */
    public final BasePermissionFragment fragment;
    /**
     * Shared with requestPermissionsWithCallback. When several permissions are requested, each
     * result overwrites index 0, so the last one emitted wins.
     */
    public final boolean[] granted;
    /**
     * Used as the dialog text for every denial.
     */
    public final String message;
    public final PermissionCallback callback;

    public PermissionResultHandler(BasePermissionFragment fragment, boolean[] granted,
                                   String message, PermissionCallback callback) {
        this.fragment = fragment;
        this.granted = granted;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void accept(Permission result) throws Exception {
        // The callback runs below for a grant. After a denial, a dialog button calls it.
        if (result.granted) {
            granted[0] = true;
        } else {
            // True when the user denied but the system would still ask again; false after a
            // never-ask-again denial.
            if (result.shouldShowRequestPermissionRationale) {
                granted[0] = false;
                // 权限被拒绝但仍可再次请求，弹出对话框
                CommonDialogs.showTwoButtonDialog(
                        fragment.getActivity(), message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new RationaleCancelListener(this, result),
                        new RationaleSettingsListener(this, result)
                );
            } else  {
                granted[0] = false;
                // 权限被拒绝且不再询问，弹出对话框
                CommonDialogs.showTwoButtonDialog(
                        fragment.getActivity(),
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new PermissionCancelListener(this, result),
                        new PermissionSettingsListener(this, result)
                );
            }
        }
        // Only grants report here. A denial reports when one of the dialog buttons is clicked.
        if (result.granted)
            callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
    }
}
