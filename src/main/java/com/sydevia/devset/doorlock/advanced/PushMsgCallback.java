/*
 * Handles the low battery push reply: counts the request as finished, keeps the bean and shows its
 * BatteryLow.Enable flag in the view.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.NetWorkPushMsg;

public class PushMsgCallback extends DoorLockAdvancedPresenter.ResultCallback<NetWorkPushMsg> {

    public final DoorLockAdvancedPresenter presenter;

    public PushMsgCallback(DoorLockAdvancedPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable NetWorkPushMsg result) {
        super.onSuccess(result);
        presenter.pushMsg = result;
        presenter.view.setAutoLock(result.BatteryLow.Enable);
    }
}
