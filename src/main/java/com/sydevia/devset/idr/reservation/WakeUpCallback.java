/*
 * Callback for waking the device before a delete. On success it goes straight on to deleting the
 * item at the stored index, keeping the progress bar shown. On failure it dismisses the bar and
 * shows a fixed wake-up failure message instead of ResultCallback's SDK error handling.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;

/**
 * 唤醒请求回调
 */
public class WakeUpCallback extends CallListActivity.ResultCallback<Object> {
    private final CallListActivity activity;
    private final int index;

    public WakeUpCallback(CallListActivity activity, int index) {
        activity.super();
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess(@Nullable Object result) {
        // deleteItem sends the delete with a DeleteCallback, which dismisses the progress bar when
        // it finishes.
        activity.deleteItem(index);
    }

    @Override
    public void onFailure(@Nullable Message msg, @Nullable MsgContent errContent, @Nullable String appMsg) {
        activity.getBarHelper().dismiss();
        Toast.makeText(activity, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
    }
}
