/*
 * Handles the capture priority reply: counts the request as finished, keeps the bean on the
 * presenter and shows its Type in the view.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.CapturePriorityBean;

public class CapturePriorityCallback extends DoorLockAdvancedPresenter.ResultCallback<CapturePriorityBean> {

    public final DoorLockAdvancedPresenter presenter;

    public CapturePriorityCallback(DoorLockAdvancedPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable CapturePriorityBean result) {
        super.onSuccess(result);
        // applySettings writes Type back through this same bean and skips that save while it is
        // null.
        presenter.capturePriority = result;
        presenter.view.setUnlockMode(result.Type);
    }
}
