/*
 * Handles the PIR alarm config reply: counts the request as finished, keeps the bean on the
 * presenter and shows its record latch value in the view.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.AlarmInfoBean;

public class AlarmInfoCallback extends DoorLockAdvancedPresenter.ResultCallback<AlarmInfoBean> {

    public final DoorLockAdvancedPresenter presenter;

    public AlarmInfoCallback(DoorLockAdvancedPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable AlarmInfoBean result) {
        super.onSuccess(result);
        // applySettings compares RecordLatch against this bean and skips the latch save while it
        // is null.
        presenter.alarmInfo = result;
        presenter.view.setRingMode(result.EventHandler.RecordLatch);
    }
}
