/*
 * Delivers a Long result from an upload-offset request to a Kotlin callback, sending 0 when the
 * request fails. Both public fields must be set before the call is enqueued, because no
 * constructor assigns them.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.loading.LoadingDialog;

import retrofit2.Response;

public final class UploadOffsetCallback extends RequestCallBack<BaseResponse<Long>> {

    public Activity activity;
    public Function1<Long,Unit> callback;

    @Override
    public void onStart() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void onFailure(String message) {
        // A failure reports offset 0, so the caller receives a value whenever the request fails.
        callback.invoke(0L);
    }

    @Override
    public void onSuccess(Response<BaseResponse<Long>> body) {
        // When the response, body or data is null, the callback is not invoked.
        if(body !=null && body.body()!= null && body.body().getData()!= null){
            callback.invoke(body.body().getData().longValue());
        }
    }
}
