/*
 * Called when a reserved call item has been deleted. It removes the entry from the shared list,
 * tells the adapter which row went away, and updates the empty image and the tip for the new size.
 * Failures use ResultCallback's shared handling.
 */
package com.sydevia.devset.idr.reservation;

import android.view.View;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;

/**
 * 删除请求回调
 */
public class DeleteCallback extends CallListActivity.ResultCallback {
    private final CallListActivity activity;
    private final int index;

    public DeleteCallback(CallListActivity activity, int index) {
        // ResultCallback is an inner class of CallListActivity, so its constructor needs the
        // activity as the enclosing instance.
        activity.super();
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess(@Nullable Object result) {
        activity.getBarHelper().dismiss();
        // The index was fixed when the delete started, so it still points at the right entry only
        // if the list has not changed since then.
        activity.callList.remove(index);
        activity.callAdapter.notifyItemRemoved(index);
        activity.emptyImage.setVisibility(activity.callList.size() == 0 ? View.VISIBLE : View.GONE);
        activity.setViewVisibility(R.id.call_reservation_list_tip, activity.callList.size() == 0 ? View.GONE : View.VISIBLE);
    }
}
