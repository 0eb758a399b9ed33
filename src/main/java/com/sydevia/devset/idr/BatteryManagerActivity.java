/*
 * Shows a device's battery level and charging state. Initial values come from the launching
 * intent's extras, and later updates arrive through a BatteryConfigHelper listener that rewrites
 * the same two views. initViews must run before initController, because both paths write to the
 * views. The helper is released in onDestroy, and SDK results and status changes are ignored.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import wakeup.BatteryCallbacks;
import wakeup.BatteryConfigHelper;

public class BatteryManagerActivity extends DeviceBaseActivity {

    XTitleBar titleBar;
    ListSelectItem powerSupplyItem;
    TextView powerText;
    ImageView chargingIcon;

    @Override
    public void onDataLoaded(Bundle data) {
        setContentView(R.layout.activity_battery_manager);
        initViews();
        initController();
    }

    /**
     * Treats permissionOwner 1 as charging and shows num as a percentage. The other callback
     * values are not used.
     */
    BatteryCallbacks.BatteryListener batteryListener = new BatteryCallbacks.BatteryListener() {
        @Override
        public void onBatteryChanged(int slotIndex,
                      int permissionOwner, int fd, int num, int AlarmInfo) {
            boolean isChargingUI = permissionOwner == 1;
            if (isChargingUI) {
                chargingIcon.setVisibility(View.VISIBLE);
            } else {
                chargingIcon.setVisibility(View.GONE);
            }
            powerText.setText(num + "%");
        }

    };


    private void initController() {
        // Creating the helper and attaching the listener here is what starts the live updates.
        batteryController = new BatteryConfigHelper(this, 21, getScreenDevId());
        batteryController.setBatteryListener(batteryListener);

        if (getIntent() != null) {
            curBattery = getIntent().getIntExtra("curBattery", -1);
            Intent intent = getIntent();
            charging = intent.getBooleanExtra("isCharging", false);
            // The extras are applied only for a level above 0. A missing extra (-1) or a value of
            // 0 leaves the views as laid out until the listener fires.
            if (curBattery > 0) {
                powerText.setText(curBattery + "%");
                chargingIcon.setVisibility(charging ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.battery_manager_title);
        powerSupplyItem = findViewById(R.id.lisPowerSupplyMode);
        powerText = findViewById(R.id.tvPower);
        chargingIcon = findViewById(R.id.ivCharging);

        titleBar.setLeftClick(this::finish);
    }

    private int curBattery = -1;

    private boolean charging = false;

    BatteryConfigHelper batteryController;

    /**
     * Assumes initController ran, since batteryController is created only there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        batteryController.release();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int id) {

    }
}
