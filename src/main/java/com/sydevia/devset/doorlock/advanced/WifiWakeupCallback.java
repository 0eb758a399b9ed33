/*
 * Handles the Wi-Fi wake-up reply: counts the request as finished, keeps the bean so applySettings
 * can compare Type, and shows that Type in the view.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.WifiWakeupBean;

public class WifiWakeupCallback extends DoorLockAdvancedPresenter.ResultCallback<WifiWakeupBean> {

    public final DoorLockAdvancedPresenter presenter;

    public WifiWakeupCallback(DoorLockAdvancedPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable WifiWakeupBean result) {
        super.onSuccess(result);
        presenter.wifiWakeup = result;
        presenter.view.setVolume(result.Type);
    }
}
