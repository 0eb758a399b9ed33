/*
 * Shows a single cloud toggle with a back button. On setup it asks the view model for the current
 * state, mirrors the LiveData value onto the switch view and sends clicks back to the view model.
 * The click handler itself does not change the switch's selected state; the observer sets it from
 * the LiveData.
 */
package com.sydevia.activity.cloud_store;

import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.LiveData;

import app.base.BaseVbActivity;
import app.binding.CloudMoreSettingBinding;

import com.lib.FunSDK;
import com.sydevia.activity.cloud_store.viewmodel.CloudMoreSettingViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

/**
 * 云存储更多设置页面
 */
public final class CloudMoreSettingActivity extends BaseVbActivity<CloudMoreSettingBinding, CloudMoreSettingViewModel> {

    public CloudMoreSettingActivity() {
        // The inflater singleton and the ViewModel class let the base activity build the binding
        // and the view model.
        super(CloudMoreSettingInflater.INSTANCE, CloudMoreSettingViewModel.class);
    }

    @Override
    public void initView() {
        getBinding().xTitleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_More_Settings"));
        getBinding().xTitleBar.setTitleColor(Color.BLACK);

        getBinding().xTitleBar.setLeftClick(() -> closeActivity(this));

        CloudMoreSettingViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // The request starts before the observer is attached; LiveData still delivers its
            // latest value to the observer once it is active.
            viewModel.requestSwitchState(this);
        }
        CloudMoreSettingViewModel viewModelForSwitchState = getViewModel();
        if (viewModelForSwitchState != null) {
            LiveData<Boolean> switchState = viewModelForSwitchState.getSwitchState();
            if (switchState != null) {
                switchState.observe(this, new SwitchStateObserver(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean isSelected) {
                        getBinding().ivSwitch.setSelected(isSelected);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        getBinding().ivSwitch.setOnClickListener(v -> onSwitchClicked(CloudMoreSettingActivity.this, v));

    }

    public static final void closeActivity(CloudMoreSettingActivity activity) {
        // A null activity throws a NullPointerException here rather than failing later.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public static final void onSwitchClicked(CloudMoreSettingActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CloudMoreSettingViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            // Passes the state as shown before the click, since nothing in this handler toggles
            // it.
            viewModel.modifySwitch(activity, it.isSelected());
        }
    }
}
