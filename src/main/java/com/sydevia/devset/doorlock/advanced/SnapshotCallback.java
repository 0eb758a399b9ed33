/*
 * Handles the snapshot config reply: counts the request as finished, keeps the list for later
 * saves and shows the channel's snap mode as a switch.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.StorageSnapshot;

import java.util.List;

public class SnapshotCallback extends DoorLockAdvancedPresenter.ResultCallback<List<StorageSnapshot>> {

    public final DoorLockAdvancedPresenter presenter;

    public final int channel;

    public SnapshotCallback(DoorLockAdvancedPresenter presenter, int channel) {
        presenter.super();
        this.presenter = presenter;
        this.channel = channel;
    }

    @Override
    public void onSuccess(@Nullable List<StorageSnapshot> result) {
        super.onSuccess(result);
        presenter.storageSnapshots = result;
        // The switch is on only for "ManualSnap"; applySettings maps it back to "ManualSnap" or
        // "ClosedSnap".
        presenter.view.setNotifyEnabled(result.get(channel).SnapMode.equals("ManualSnap"));
    }
}
