/*
 * Handles the record parameters reply, which StorageCallback requests only when storage space was
 * found. It takes the presenter and channel from that StorageCallback, and its own countdown
 * finishes the load slot that the storage request opened.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.RecordParamBean;
import common.BytesUtils;

import java.util.List;

public class RecordParamCallback extends DoorLockAdvancedPresenter.ResultCallback<List<RecordParamBean>> {
    public final StorageCallback storageCallback;

    public RecordParamCallback(StorageCallback storageCallback) {
        storageCallback.presenter.super();
        this.storageCallback = storageCallback;
    }

    @Override
    public void onSuccess(@Nullable List<RecordParamBean> result) {
        super.onSuccess(result);
        DoorLockAdvancedPresenter presenter = storageCallback.presenter;
        presenter.recordParams = result;
        // 配置录像
        boolean autoRecord = presenter.recordParams.get(storageCallback.channel).RecordMode.equals("ConfigRecord");
        if (autoRecord) {

            boolean isClose = BytesUtils.unsignedValue(presenter.recordParams.get(storageCallback.channel).Mask[0][0]) == (7);

            presenter.view.setAlarmMode(isClose ? 0 : 1);
        }
        // 手动录像
        else {
            // Any mode other than "ConfigRecord" and "ManualRecord" shows mode 1.
            boolean manualRecord = presenter.recordParams.get(storageCallback.channel).RecordMode.equals("ManualRecord");

            if (manualRecord) {
                presenter.view.setAlarmMode(0);
            }
            else {
                presenter.view.setAlarmMode(1);
            }
        }
    }
}
