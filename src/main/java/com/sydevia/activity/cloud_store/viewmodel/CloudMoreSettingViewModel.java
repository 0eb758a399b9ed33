/*
 * Reads and updates the account's cloud sync setting. It sends the current user id to the campaign
 * API and publishes the result through switchState. In the server field is_sync, 1 is what maps to
 * a true switch state and 2 to false; both methods keep this mapping.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import api.CampaignApi;
import api.ServiceFactory;

import app.base.BaseViewModel;

import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import app.loading.LoadingDialog;

import retrofit2.Call;
import retrofit2.Response;

public final class CloudMoreSettingViewModel extends BaseViewModel {

    /**
     * Holds true only when the server reports is_sync equal to 1.
     */
    public final MutableLiveData<Boolean> switchState;

    public CloudMoreSettingViewModel() {
        switchState = new MutableLiveData<>();
    }

    public final MutableLiveData<Boolean> getSwitchState() {
        return switchState;
    }

    public final void modifySwitch(final DeviceBaseActivity activity, final boolean isChecked) {
        CampaignApi service = ServiceFactory.create(CampaignApi.class);
        Map<String, Object> requestBody = new HashMap(2);
        String uid = DataCenter.getUserId();
        requestBody.put("uid", uid);
        // A checked switch sends 2 and an unchecked one sends 1, the reverse of how
        // requestSwitchState reads 1 as true.
        requestBody.put("is_sync", isChecked ? 2 : 1);
        Call<BaseResponse<Object>> call = service.updateSyncSwitch(requestBody);
        // The loading dialog is shown before the call is enqueued; the callback's onStart
        // dismisses it.
        LoadingDialog.getInstance(activity).show();

        Lifecycle lifecycle = activity.getLifecycle();
        // Binding the callback to the activity's lifecycle ties the response handling to the
        // screen that started it.
        call.enqueue(new ModifySwitchCallback(isChecked, this, activity, lifecycle));
    }

    public final void requestSwitchState(DeviceBaseActivity activity) {
        CampaignApi service = ServiceFactory.create(CampaignApi.class);
        Map<String, String> requestBody = new HashMap(2);
        String uid = DataCenter.getUserId();
        requestBody.put("uid", uid);

        Call<BaseResponse<CloudInfo>> call = service.getCloudInfo(requestBody);
        LoadingDialog.getInstance(activity).show();

        Lifecycle lifecycle = activity.getLifecycle();
        call.enqueue(new RequestCallBack<BaseResponse<CloudInfo>>(lifecycle) {
            @Override
            public void onStart() {
                LoadingDialog.getInstance(activity).dismiss();
            }

            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                BaseResponse<CloudInfo> body;
                CloudInfo cloudinfo;
                // A missing response, body or data makes the value false, as does any is_sync
                // other than 1.
                boolean b = response != null
                        && (body = response.body()) != null
                        && (cloudinfo = body.getData()) != null
                        && (1 == cloudinfo.getIs_sync());
                switchState.postValue(b);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
