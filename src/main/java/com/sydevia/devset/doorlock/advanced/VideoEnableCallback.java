/*
 * Handles the video enable reply: counts the request as finished, keeps the bean so applySettings
 * can compare Enable, and shows that flag in the view.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.NetWorkSetEnableVideo;

public class VideoEnableCallback extends DoorLockAdvancedPresenter.ResultCallback<NetWorkSetEnableVideo> {

    public final DoorLockAdvancedPresenter presenter;

    public VideoEnableCallback(DoorLockAdvancedPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable NetWorkSetEnableVideo result) {
        super.onSuccess(result);
        presenter.videoEnable = result;
        presenter.view.setVoiceEnabled(result.Enable);
    }
}
