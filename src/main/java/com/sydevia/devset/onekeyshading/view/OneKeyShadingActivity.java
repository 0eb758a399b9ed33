/*
 * Shows a single on/off toggle for a device setting and keeps it in step with a presenter. On
 * load, the layout is inflated, the views are looked up, the click listener is attached, and then
 * the presenter is built for the current device and asked to load the config. Each tap flips the
 * toggle's displayed value between 0 and 1 and saves the new value as a boolean. setLoadingState
 * shows a state coming from outside without saving it, and onDestroy unregisters the presenter.
 */
package com.sydevia.devset.onekeyshading.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import miledor.AlarmTipHost;
import sellafen.OneKeyMaskVideoPresenter;

public class OneKeyShadingActivity extends DeviceBaseActivity implements AlarmTipHost {

    public XTitleBar titleBar;
    public ListSelectItem openShelterItem;

    public OneKeyMaskVideoPresenter presenter;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.devset_one_key_shading);
        // The views must be found before initListener attaches a listener to openShelterItem, or
        // that call would hit a null field.
        initView();
        initListener();
        initData();
    }

    public final void initData() {
        presenter = new OneKeyMaskVideoPresenter(getScreenDevId(), this);
        presenter.requestConfig();
    }

    public final void initListener() {
        openShelterItem.setOnClickListener(v -> {
            // Flips the displayed value first, and the next line reads it back: a value of 1
            // becomes 0, so false is saved.
            openShelterItem.setRightImage(openShelterItem.getRightValue() == 1 ? 0 : 1);
            presenter.saveMaskVideoEnable(openShelterItem.getRightValue() == 1);
        });
    }

    public final void initView() {
        openShelterItem = findViewById(R.id.open_shelter);
        titleBar = findViewById(R.id.one_key_shading_title);
        titleBar.setLeftClick(OneKeyShadingActivity.this::back);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so the presenter is detached while the activity is
        // still intact.
        presenter.unregister();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    private void back() {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setLoadingState(boolean isOpen) {
        // Only changes what the toggle shows (true gives 1, false gives 0) and saves nothing,
        // unlike a tap.
        openShelterItem.setRightImage(isOpen ? 1 : 0);
    }

    @Override
    public void onStatusChanged(int id) {

    }
}
