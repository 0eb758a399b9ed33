/*
 * Handles the reply to a sync-switch update. On success it writes the new is_sync value into the
 * cached CloudMemberData.cloudInfo and posts the matching switch state to the view model.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.Lifecycle;

import com.mobile.base.DeviceBaseActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.ToastUtils;

import app.loading.LoadingDialog;

import retrofit2.Response;

public final class ModifySwitchCallback extends RequestCallBack<BaseResponse<Object>> {
    /**
     * The switch value sent with the request; it decides both the cached is_sync and the posted
     * state.
     */
    public final boolean enable;
    public final CloudMoreSettingViewModel model;
    public final DeviceBaseActivity activity;

    public ModifySwitchCallback(boolean enable,
                                CloudMoreSettingViewModel model,
                                DeviceBaseActivity activity,
                                Lifecycle lifecycle) {
        super(lifecycle);
        this.enable = enable;
        this.model = model;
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
        CloudInfo info = CloudMemberData.cloudInfo;
        if (info != null) {
            // Skipped when no cloud info is cached; the posted state below is still sent.
            info.setIs_sync(enable ? 2 : 1);
        }
        // Posts the inverse of enable. For example, enable true stores is_sync 2 and posts false,
        // matching how requestSwitchState maps 2 to false.
        model.getSwitchState().postValue(!enable);
    }

    @Override
    public void onFailure(String message) {

    }
}
