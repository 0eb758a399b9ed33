/*
 * Lets the user pick a per-device turn-around speed (slow, medium or high) and keeps the choice in
 * preferences under SPEED_KEY plus the device id. onDataLoaded inflates the layout and calls
 * initSpeedOptions, which fills the spinner and restores the stored index. The spinner's item
 * listener writes each new selection back under the same key. The title bar's back button closes
 * an open spinner before it leaves the screen.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import app.util.PreferenceHelper;
import app.select.SelectListAdapter;

/**
 * Pantilt设置
 */
public class PantiltSettingActivity extends DeviceBaseActivity  {

    public ListSelectItem speedItem;
    public ExtraSpinner speedSpinner;
    public Integer speedValues[];
    public String [] speedLabels;
    public XTitleBar titleBar;

    /**
     * Static accessor that the anonymous item listener in initSpeedOptions uses to reach the
     * spinner of the enclosing activity.
     */
    public static ExtraSpinner getSpeedSpinner(PantiltSettingActivity activity) {
        return activity.speedSpinner;
    }

    @Override
    public void onDataLoaded(Bundle dataBundle) {
        setContentView(R.layout.activity_setting_pantilt);
        speedItem = findViewById(R.id.lsi_speed_turn_round);
        titleBar = findViewById(R.id.xtb_title);

        initSpeedOptions();
        speedItem.setOnClickListener(this);
        titleBar.setLeftClick(() -> handleBackPress());
        // Reads the same per-device key with the same default as initSpeedOptions and shows that
        // label, replacing the right text set there.
        speedItem.setRightText(speedLabels[PreferenceHelper.getInstance(getApplicationContext()).getInt(SPEED_KEY + getScreenDevId(), SPEED_MIDDLE)]);
    }

    /**
     * Default stored index 1 selects the "medium_speed" label when the device has no saved value.
     */
    static final int SPEED_MIDDLE = 1;
    /**
     * Prefix joined with getScreenDevId(), so each device gets its own key, for example
     * "turn_around_speed" followed by the id.
     */
    static final String SPEED_KEY = "turn_around_speed";
    public void initSpeedOptions() {
        speedItem.setVisibility(View.VISIBLE);
        String speedNames[] = {FunSDK.TS("slow_speed"),
                FunSDK.TS("medium_speed"),
                FunSDK.TS("high_speed")};
        speedLabels = speedNames;
        // Each value equals its position, so a stored value works directly as an index into
        // speedLabels and as the spinner value.
        speedValues = new Integer[] {0, 1, 2};
        speedSpinner = speedItem.getExtraSpinner();
        speedSpinner.setData(speedNames, speedValues);
        // Falls back to SPEED_MIDDLE when nothing is stored yet for this device.
        int toSelect = PreferenceHelper.getInstance(getApplicationContext())
                .getInt(SPEED_KEY + getScreenDevId(), SPEED_MIDDLE);
        // out-of-range stored values fall back to the first option
        if (toSelect >= speedValues.length) {
            toSelect = 0;
        }
        speedSpinner.setValue(toSelect);
        speedItem.setRightText(speedNames[toSelect]);
        speedItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int pos, String value, Integer extra) {
                // Reads the saved value from the spinner's current selection rather than from pos,
                // then stores it under the per-device key so the next launch restores it.
                Integer v = (Integer) getSpeedSpinner(PantiltSettingActivity.this).getSelectedValue();
                PreferenceHelper.getInstance(getApplicationContext())
                        .putInt(SPEED_KEY + getScreenDevId(), v);
                Toast.makeText(PantiltSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void handleBackPress() {
        // While the spinner's extra panel is shown, back only collapses it; a second press
        // finishes.
        if (speedItem.isExtraShown()) {
            speedItem.updateRightState(true);
        } else {
            finish();
        }
    }
    public static void launch(Context context) {
        Intent intent = new Intent(context, PantiltSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int viewId) {
        // Redraws the speed row's right side when that row reports a status change; other ids are
        // ignored.
        if (viewId == R.id.lsi_speed_turn_round) {
            speedItem.refreshRight();
        }
    }
}
