/*
 * Passes a successfully fetched page of uploaded records to the caller's function and dismisses
 * the loading dialog. It invokes nothing on failure, on error, or when the response has no data.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.sydevia.data.ListData;
import com.sydevia.data.UploadedRecord;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.loading.LoadingDialog;

import retrofit2.Response;

public final class UploadedRecordCallback extends RequestCallBack<BaseResponse<ListData<UploadedRecord>>> {
    /**
     * Stored under the exact generic type so it can be called with the page directly.
     */
    public final Function1<ListData<UploadedRecord>, Unit> callback;
    public final Activity activity;

    public UploadedRecordCallback(Lifecycle lifecycle,
            Function1<? super ListData<UploadedRecord>, Unit> callBack,
            Activity activity) {
        super(lifecycle);
        // The cast narrows `? super` to the exact type. A function that accepts a supertype also
        // accepts ListData<UploadedRecord>.
        this.callback = (Function1<ListData<UploadedRecord>, Unit>) callBack;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Dismisses the dialog that requestUploadedRecords showed before enqueueing.
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onError(String errMsg, int code) {

    }

    @Override
    public void onSuccess(Response<BaseResponse<ListData<UploadedRecord>>> response) {
        ListData<UploadedRecord> listData;

        // All three levels must be non-null before the caller is invoked; an empty body is dropped
        // silently.
        if (response != null && response.body() != null && (listData = response.body().getData()) != null) {
            callback.invoke(listData);
        }
    }
}
