/*
 * Advanced settings screen for the device. Its title bar's left action closes the screen, and its
 * network-switch item opens IDRNetworkSwitchActivity. It sends no SDK requests and ignores SDK
 * results.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.binding.ActivityIdrAdvanceSetBinding;

import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

public final class IDRAdvanceSetActivity extends DeviceBaseActivity {

    public ActivityIdrAdvanceSetBinding binding;

    @Override
    public void onDataLoaded(Bundle bundle) {
        binding = ActivityIdrAdvanceSetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Null checks on the binding and its views keep a missing view from stopping setup.
        if (binding != null) {
            XTitleBar titleBar = binding.idrAdvanceTitle;
            if (titleBar != null)
                titleBar.setLeftClick(() -> {
                    finish();
                });
        }

        if (binding != null) {
            ListSelectItem networkSwitchItem = binding.lsiNetWorkSwitch;
            if (networkSwitchItem != null)
                networkSwitchItem.setOnClickListener((View.OnClickListener) (view) -> {
                    startActivity(new Intent(this, IDRNetworkSwitchActivity.class));
                });
        }

    }

    /**
     * No status-change handling, since the item's click is wired directly in onDataLoaded.
     */
    @Override
    public void onStatusChanged(final int viewId) {
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        return 0;
    }

}
