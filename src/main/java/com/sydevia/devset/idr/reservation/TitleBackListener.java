/*
 * Handles the title bar's back button on the call list by closing the activity.
 */
package com.sydevia.devset.idr.reservation;

import com.ui.controls.XTitleBar;

/**
 * 返回点击监听器
 */
public class TitleBackListener implements XTitleBar.LeftClickListener {
    private final CallListActivity activity;

    public TitleBackListener(CallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.finish();
    }
}
