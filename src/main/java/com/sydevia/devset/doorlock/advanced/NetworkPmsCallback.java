/*
 * Handles the push config reply: counts the request as finished, keeps the bean so applySettings
 * can compare PushInterval, and shows that interval in the view.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.NetworkPmsBean;

public class NetworkPmsCallback extends DoorLockAdvancedPresenter.ResultCallback<NetworkPmsBean> {

    public final DoorLockAdvancedPresenter presenter;

    public NetworkPmsCallback(DoorLockAdvancedPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable NetworkPmsBean result) {
        super.onSuccess(result);
        presenter.networkPms = result;
        presenter.view.setDelayTime(result.PushInterval);
    }
}
