/*
 * Handles the storage reply: sums the channel's partition sizes to decide whether storage is
 * present and shows that total in the view. When storage is present it chains a record parameters
 * request before the load slot is counted down.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.StorageInfoBean;
import common.BytesUtils;

import java.util.List;

public class StorageCallback extends DoorLockAdvancedPresenter.ResultCallback<List<StorageInfoBean>> {

    public final DoorLockAdvancedPresenter presenter;
    public final int channel;

    public final String devId;

    public StorageCallback(DoorLockAdvancedPresenter presenter, int channel, String devId) {
        presenter.super();
        this.presenter = presenter;
        this.channel = channel;
        this.devId = devId;
    }

    @Override
    public void onSuccess(@Nullable List<StorageInfoBean> result) {
        // super.onSuccess is held back here, so the storage slot stays counted until this branch,
        // or RecordParamCallback, finishes it.
        presenter.storageInfos = result;

        StorageInfoBean storageInfoBean = presenter.storageInfos.get(channel);

        int totalSpace = 0;
        if (storageInfoBean != null) {
            // Adds up at most PartNumber partitions and stops at the list size. For example,
            // PartNumber 2 with a single partition of 100 gives 100.
            for (int i = 0; i < storageInfoBean.PartNumber; i++) {
                if (i < storageInfoBean.Partition.size()) {
                    totalSpace += BytesUtils.unsignedValue(storageInfoBean.Partition.get(i).TotalSpace);
                }
            }
        }
        presenter.hasSdCard = totalSpace > 0;
        presenter.view.setPassMode(totalSpace);
        // 有存储卡时再获取录像配置
        if (presenter.hasSdCard) {
            // The chained request takes over this load slot, so the count goes down only once for
            // storage.
            presenter.model.getRecord(devId, new RecordParamCallback(this));
        } else {
            super.onSuccess(result);
        }
    }
}
