/*
 * Handles the encode config reply: keeps the whole channel list for later saves and shows the main
 * quality, and the snapshot quality where supported, converted to zero-based levels.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.SimplifyEncodeBean;

import java.util.List;

public class EncodeQualityCallback extends DoorLockAdvancedPresenter.ResultCallback<List<SimplifyEncodeBean>> {
    public final DoorLockAdvancedPresenter presenter;
    public final int channel;

    public EncodeQualityCallback(DoorLockAdvancedPresenter presenter, int channel) {
        presenter.super();
        this.presenter = presenter;
        this.channel = channel;
    }

    @Override
    public void onSuccess(@Nullable List<SimplifyEncodeBean> result) {
        super.onSuccess(result);
        presenter.encodeList = result;
        // 主码流画质级别
        int quality = result.get(channel).MainFormat.Video.Quality;
        presenter.view.setCountdown(quality - 1);

        // systemFunction was set during the capability phase, before this request was sent.
        if (presenter.systemFunction.OtherFunction.SupportSetSnapFormat) {
            // 抓图画质级别
            int quality2 = result.get(channel).SnapFormat.Video.Quality;
            presenter.view.setRecordMode(quality2 - 1);
        }
    }
}
