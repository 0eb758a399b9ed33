/*
 * Gives fragments a runtime-permission request flow. checkAndRequestPermissions first applies a
 * camera check and collects the permissions that are still denied. It then either shows a
 * PermissionDialog whose button retries the request, or requests at once through RxPermissions.
 * Each emitted result goes to a PermissionResultHandler, which shares a one-element boolean array
 * with the caller and forwards results to the PermissionCallback.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sydevia.utils.CameraPermissionUtils;
import com.sydevia.utils.RuntimePermissionHelper;
import com.sydevia.utils.AppConfig;

import callback.PermissionCallback;

import java.util.ArrayList;

import errors.PermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 定义权限辅助
 */
public abstract class BasePermissionFragment extends BaseFragment {
    public RxPermissions permissionHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper exists only after onCreateView runs; the request methods find it null if
        // called before then.
        permissionHelper = new RxPermissions(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 重试权限请求
     */
    private void retryRequest(String rationale, PermissionCallback callback,String[] permissions,View v) {
         // The clicked view v is not used; the same arguments are simply requested again.
         requestPermissionsWithCallback(rationale,  callback,  permissions);
    }

    /**
     * 权限请求方法
     */
    @NonNull
    public final boolean[] requestPermissionsWithCallback(String rationale, PermissionCallback callback, String[] permissions) {
        // A one-element array lets the handler, and the dialog listeners it creates, write the
        // outcome after this method returns. The caller sees whatever value is present when
        // subscribe returns.
        final boolean[] granted = {false};
        permissionHelper.requestEach(permissions)
                .subscribe(new PermissionResultHandler(BasePermissionFragment.this,
                        granted,
                        rationale, callback));
        return granted;
    }

    @SuppressLint("CheckResult")
    public boolean checkAndRequestPermissions(String rationale,PermissionCallback callback,String... permissions) {
        try
        {
            // When CameraPermissionUtils.checkCameraPermission returns true, the method returns
            // false without requesting anything.
            if (CameraPermissionUtils.checkCameraPermission(getActivity(),permissions)) return false;
            ArrayList<String> deniedPermissions = RuntimePermissionHelper.getDeniedPermissions(
                    getActivity(), permissions);
            if (deniedPermissions.size() > 0)
            {
                // When this config key is enabled, the explanatory dialog is skipped and the
                // system request is made at once.
                if(!AppConfig.isKeyEnabled(getActivity(), "SUPPORT_GOOGLE_AD"))
                {
                    PermissionDialog.getInstance(getActivity())
                            .showPermissions(deniedPermissions)
                            .show(v->retryRequest(rationale,callback,permissions,v));
                    return false;
                }
            }
            // Reached when nothing is denied or when the config key is enabled.
            return requestPermissionsWithCallback(rationale,callback,permissions)[0];
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

}
