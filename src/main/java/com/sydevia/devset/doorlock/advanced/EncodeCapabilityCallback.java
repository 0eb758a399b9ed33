/*
 * Handles the encode capability reply: counts it among the loads that initialization waits for and
 * keeps the bean on the presenter.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.EncodeCapabilityBean;

public class EncodeCapabilityCallback extends DoorLockAdvancedPresenter.ResultCallback<EncodeCapabilityBean> {

    public final DoorLockAdvancedPresenter presenter;

    public EncodeCapabilityCallback(DoorLockAdvancedPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable EncodeCapabilityBean result) {
        super.onSuccess(result);
        presenter.encodeCapability = result;
    }
}
