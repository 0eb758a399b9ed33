/*
 * Handles the server reply to a delete of uploaded records. It dismisses the loading dialog,
 * toasts the error code on error, and on success runs the caller's completion function.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.fragment.app.FragmentActivity;

import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.loading.LoadingDialog;

import retrofit2.Response;

public final class DeleteCallback extends RequestCallBack<BaseResponse<Object>> {
    /**
     * Supplied by the caller and invoked with no arguments once the delete succeeds.
     */
    public final Function0<Unit> deleteSuccess;
    public final FragmentActivity activity;

    public DeleteCallback(Function0<Unit> deleteSuccess, FragmentActivity activity) {
        this.deleteSuccess = deleteSuccess;
        this.activity = activity;
    }

    @Override
    public void onError(String errMsg, int code) {
        ToastUtils.showErrorCode(code);
    }

    @Override
    public void onStart() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void onSuccess(Response<BaseResponse<Object>> body) {
        // Runs whatever the response body holds; the body's contents are not examined.
        deleteSuccess.invoke();
    }

    @Override
    public void onFailure(String message) {

    }
}
