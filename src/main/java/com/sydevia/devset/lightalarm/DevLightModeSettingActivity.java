/*
 * Lists light modes for the user to pick one and returns the choice to the caller. The caller
 * passes the modes the device supports as the integer list extra "modes" and the current mode as
 * "curValue". Codes 0 to 6 each map to one radio button and its divider line, which start hidden
 * and are shown only for listed codes. Checking any button finishes the activity at once with
 * RESULT_OK and the extra "mode" set to that code. Leaving through the title bar finishes without
 * a result.
 */
package com.sydevia.devset.lightalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;

public class DevLightModeSettingActivity extends DeviceBaseActivity {

    public XTitleBar titleBar;
    public RadioGroup modeGroup;
    public RadioButton irModeButton;
    public RadioButton fullColorModeButton;
    public RadioButton carModeButton;
    public RadioButton fullColorVersionModeButton;
    public RadioButton blackAndWhiteModeButton;
    public RadioButton smartAlarmModeButton;
    public RadioButton nightVisionModeButton;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // Views must be bound before the options are set. The checked-change listener is attached
        // last, so pre-checking the current mode does not fire it and close the screen straight
        // away.
        setContentView(R.layout.activity_dev_light_mode_setting);
        initViews();
        initModeOptions();
        initListeners();
    }

    public final void initModeOptions() {
        if(getIntent() != null) {
            Intent intent = getIntent();
            // An absent or empty list leaves every option hidden and none checked. Codes outside 0
            // to 6 are ignored.
            ArrayList<Integer> modes = intent.getIntegerArrayListExtra("modes");
            int value = intent.getIntExtra("curValue",0);
            if(modes != null && modes.size() > 0) {
                for (int i = 0; i < modes.size(); i++) {
                    if(modes.get(i) == 0){
                        irModeButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_StarLightInfrared).setVisibility(View.VISIBLE);
                    }else if(modes.get(i) == 1){
                        fullColorModeButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_full_color).setVisibility(View.VISIBLE);
                    }else if(modes.get(i) == 2){
                        blackAndWhiteModeButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_black_and_white).setVisibility(View.VISIBLE);
                    }else if(modes.get(i) == 3){
                        smartAlarmModeButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_smart_alarm_light).setVisibility(View.VISIBLE);
                    }else if(modes.get(i) == 4){
                        fullColorVersionModeButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_full_color_version).setVisibility(View.VISIBLE);
                    }else if(modes.get(i) == 5){
                        nightVisionModeButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_general_night_vision).setVisibility(View.VISIBLE);
                    } else if (modes.get(i) == 6) {
                        carModeButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_car_mode).setVisibility(View.VISIBLE);
                    }
                    // This runs once for every listed mode and checks the button for curValue each
                    // time, even if that mode's button is still hidden. A missing curValue
                    // defaults to 0, the first button.
                    if(value == 0){
                        irModeButton.setChecked(true);
                    }else if(value ==1){
                        fullColorModeButton.setChecked(true);
                    }else if(value == 2){
                        blackAndWhiteModeButton.setChecked(true);
                    }else if(value == 3){
                        smartAlarmModeButton.setChecked(true);
                    } else if (value==4) {
                        fullColorVersionModeButton.setChecked(true);
                    }else if(value ==5){
                        nightVisionModeButton.setChecked(true);
                    } else if (value == 6) {
                        carModeButton.setChecked(true);
                    }

                }
            }
        }
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The ids map back to the same codes used to show the buttons. For example,
                // mode_car_mode returns 6 and mode_full_color_version returns 4, whatever order
                // they appear in.
                switch (i) {
                    case R.id.mode_StarLightInfrared:
                        selectMode(DevLightModeSettingActivity.this, 0);
                        break;
                    case R.id.mode_full_color:
                        selectMode(DevLightModeSettingActivity.this, 1);
                        break;
                    case R.id.mode_car_mode:
                        selectMode(DevLightModeSettingActivity.this, 6);
                        break;
                    case R.id.mode_full_color_version:
                        selectMode(DevLightModeSettingActivity.this, 4);
                        break;
                    case R.id.mode_black_and_white:
                        selectMode(DevLightModeSettingActivity.this, 2);
                        break;
                    case R.id.mode_smart_alarm_light:
                        selectMode(DevLightModeSettingActivity.this, 3);
                        break;
                    case R.id.mode_general_night_vision:
                        selectMode(DevLightModeSettingActivity.this, 5);
                        break;
                }
            }
        });
    }

    public static void selectMode(DevLightModeSettingActivity activity, int mode) {
        activity.finishWithMode(mode);
    }

    /**
     * The result carries only the mode code. The caller reads it with a default of 0 under request
     * code 53.
     */
    public final void finishWithMode(int mode) {
        Intent intent = new Intent();
        intent.putExtra("mode", mode);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    public final void initViews(){
        titleBar = findViewById(R.id.dev_light_mode_title);
        modeGroup = findViewById(R.id.rg_mode_select);
        irModeButton = findViewById(R.id.mode_StarLightInfrared);
        fullColorModeButton = findViewById(R.id.mode_full_color);
        carModeButton = findViewById(R.id.mode_car_mode);
        fullColorVersionModeButton = findViewById(R.id.mode_full_color_version);
        blackAndWhiteModeButton = findViewById(R.id.mode_black_and_white);
        smartAlarmModeButton = findViewById(R.id.mode_smart_alarm_light);
        nightVisionModeButton = findViewById(R.id.mode_general_night_vision);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int id) {
    }
}
