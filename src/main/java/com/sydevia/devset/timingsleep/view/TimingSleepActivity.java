/*
 * Hands loading and saving of the timed sleep config to TimingSleepPresenter, which is built with
 * this activity as its ActivityCallback; only the views and the current period live here. Each tap
 * first updates the UI and the presenter's state, then asks the presenter to save. The period is
 * picked in AlarmPeriodActivity and comes back through onActivityResult. The presenter is detached
 * in onDestroy.
 */
package com.sydevia.devset.timingsleep.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.callback2.ActivityCallback;
import app.sleep.TimingSleepPresenter;

/**
 * Timed sleep of a device (General.TimingSleep): the switch, the sleep period (edited in
 * AlarmPeriodActivity) and whether it repeats every day. Each change is saved at once.
 */
public class TimingSleepActivity extends DeviceBaseActivity implements ActivityCallback {
    public static final int REQUEST_PERIOD = 1;

    public XTitleBar titleBar;
    public ListSelectItem switchItem;
    public ListSelectItem periodItem;
    public ListSelectItem everyDayItem;
    public TimingSleepPresenter presenter;
    /**
     * Holds {hour, minute}. It stays 00:00 until updateSelection supplies a period, and is passed
     * as is to the period picker.
     */
    public int[] startTime = {0, 0};
    public int[] endTime = {0, 0};

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_timing_sleep);
        titleBar = findViewById(R.id.timing_sleep_title);
        titleBar.setTitleText(FunSDK.TS("TR_Timing_Sleep"));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        switchItem = findViewById(R.id.lsi_timing_sleep_switch);
        periodItem = findViewById(R.id.lsi_timing_sleep_period);
        everyDayItem = findViewById(R.id.lsi_timing_sleep_every_day);
        switchItem.setOnClickListener(this);
        periodItem.setOnClickListener(this);
        everyDayItem.setOnClickListener(this);
        // The rows stay hidden until the config is in.
        periodItem.setVisibility(View.GONE);
        everyDayItem.setVisibility(View.GONE);

        presenter = new TimingSleepPresenter(getScreenDevId(), this);
        presenter.loadConfig();
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.lsi_timing_sleep_switch) {
            // A right value of 1 means on, so the new state is the opposite: 1 gives false,
            // anything else gives true.
            boolean enable = switchItem.getRightValue() != 1;
            // The rows are shown or hidden before the save, without waiting for the device.
            setRefreshEnabled(enable);
            presenter.setEnabled(enable);
            presenter.saveConfig();
        } else if (id == R.id.lsi_timing_sleep_period) {
            // The switch state, the current period, 0x7f and true go to the picker, whose answer
            // arrives in onActivityResult under REQUEST_PERIOD.
            AlarmPeriodActivity.launch(this, switchItem.getRightValue() == 1, startTime, endTime, 0x7f, REQUEST_PERIOD, true);
        } else if (id == R.id.lsi_timing_sleep_every_day) {
            boolean everyDay = everyDayItem.getRightValue() != 1;
            setProgressVisible(everyDay);
            presenter.setRepeatType(everyDay);
            presenter.saveConfig();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one lacking either array, leaves the period and the config
        // untouched.
        if (requestCode == REQUEST_PERIOD && resultCode == RESULT_OK && data != null) {
            int[] start = data.getIntArrayExtra("startTime");
            int[] end = data.getIntArrayExtra("endTime");
            if (start != null && end != null) {
                // The label updates first, then the presenter gets the same arrays and saves.
                updateSelection(start, end);
                presenter.setWorkPeriod(start, end);
                presenter.saveConfig();
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** The switch; the period rows show only while timed sleep is on. */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        switchItem.setRightImage(enabled ? 1 : 0);
        periodItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
        everyDayItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The sleep period, start and end {hour, minute}. */
    @Override
    public void updateSelection(int[] start, int[] end) {
        // The arrays are kept by reference, and each needs at least two elements or the format
        // below throws.
        startTime = start;
        endTime = end;
        // Example: start {22, 5} and end {7, 0} show as 22:05-07:00.
        periodItem.setRightText(String.format("%02d:%02d-%02d:%02d", start[0], start[1], end[0], end[1]));
    }

    /** Whether the sleep repeats every day. */
    @Override
    public void setProgressVisible(boolean visible) {
        everyDayItem.setRightImage(visible ? 1 : 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // presenter is only assigned in onDataLoaded, so it can still be null here.
            presenter.detachConfig();
        }
    }
}
