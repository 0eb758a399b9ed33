/*
 * Shows a light and alarm settings screen whose controls are built by a WhiteLightSettingView
 * presenter into lightAlarmLayout. The capability flags from the launching intent decide what the
 * presenter offers. The presenter calls back into this activity to open a time picker
 * (onPeriodTimeClick), a number-pick dialog (showNumberPicker) or the light-mode list
 * (onLightModeClick). The picker confirms a start time (periodType 1) or an end time (periodType
 * 2) as an HHMM integer. startTime and endTime are kept so that a start time and an end time can
 * never be the same. The chosen mode comes back through onActivityResult with request code 53 and
 * is handed to the presenter.
 */
package com.sydevia.devset.lightalarm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base2.LightAlarmView;
import app.base2.WhiteLightSettingView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.utils.DeviceUtils;

import listeners.ModeCallback;
import listeners.NumberPickListener;

public class DevLightAlarmActivity extends DeviceBaseActivity implements LightAlarmView, ModeCallback, NumberPickListener {
    public View backgroundView;
    public TextView selectedText;
    public NumberPicker hourPicker, minutePicker;
    public NumberPickDialog timePickDialog;

    public RelativeLayout timePickLayout;
    public LinearLayout lightAlarmLayout;
    public TextView errorTip;
    public TextView sureText;
    public TextView cancelText;
    public WhiteLightSettingView presenter;
    /**
     * Set by onPeriodTimeClick before the picker opens. A value of 1 means start time and 2 means
     * end time.
     */
    public int periodType;
    public XTitleBar titleBar;
    /**
     * Last accepted times as HHMM integers, for example 07:05 is stored as 705. An end time of
     * 00:00 is stored as 2400. Both start at 0 until a time is confirmed.
     */
    public int startTime;
    public int endTime;
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // The title bar has to be dropped before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dev_light_alarm);
        lightAlarmLayout = findViewById(R.id.ll_light_alarm);
        titleBar = findViewById(R.id.dev_light_alarm_title);
        presenter = new WhiteLightSettingView(this,getScreenDevId(),this);
        if(getIntent()!=null) {
            Intent intent = getIntent();
            presenter.setWhiteLightDurationSupported(intent.getBooleanExtra("isSupportControlWhiteLightDuration", false));
            presenter.setFullColorPeriodSupported(intent.getBooleanExtra("isSupportFullColorLightWorkPeriod", false));
            presenter.setLightModeSupported(intent.getBooleanExtra("isSupportListCameraDayLightModes", false));
            presenter.setFullColorBrightnessSupported(intent.getBooleanExtra("isSupportFullColorManualAdjustLightBrightness", false));
        }
        // Devices whose type is recognised, or which have several channels, are attached with the
        // current channel. All others are attached without one.
        if(DeviceUtils.isKnownType(DataCenter.getInstance().getDeviceByMac(getScreenDevId()).st_7_nType)
                ||DeviceUtils.hasMultipleChannels(this,getScreenDevId())){
            presenter.attachToAt(lightAlarmLayout,null,getCurrentChannel());
        }
        else{
            presenter.attachTo(lightAlarmLayout,null);
        }

        // The callback and listener are registered after attaching, and then initViews binds the
        // picker views that these callbacks use.
        presenter.setCallback(this);
        presenter.setListener(this);
        timePickDialog = new NumberPickDialog();
        timePickDialog.setListener(this);

        initViews();
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public void showNumberPicker(int minute, int hour, boolean isAM) {
        // The isAdded guard stops a second tap from showing the fragment again while it is already
        // up. The initial selection is set right after show is called.
        if(!timePickDialog.isAdded()) {
            timePickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            timePickDialog.setInitialSelection(minute, hour, isAM);
        }
    }

    @Override
    public void onNumberPicked(int time0, int time1, boolean isAM) {
        // The presenter receives the picked values first, and only then is the dialog closed.
        presenter.handleResult(time0,time1,isAM);
        timePickDialog.dismiss();
    }

    /**
     * Loads the current minute and hour into the pickers, then opens or closes the panel through
     * toggleTimePicker.
     */
    public void setPickerValues(int min, int hour) {
        minutePicker.setValue(min);
        hourPicker.setValue(hour);
        toggleTimePicker();
    }

    public final void hideTimePicker() {
        // INVISIBLE rather than GONE keeps the panel's space in the layout. Nothing happens if the
        // panel is already hidden.
        if (timePickLayout.getVisibility() == View.VISIBLE) {
            timePickLayout.setVisibility(View.INVISIBLE);
            Animation pop = AnimationUtils.loadAnimation(this,
                    R.anim.pophidden_anim);
            timePickLayout.setAnimation(pop);
        }
    }
    public final void initViews(){
        timePickLayout = findViewById(R.id.alarm_setting_buttom_timepick);
        backgroundView = findViewById(R.id.background_view);
        backgroundView.setOnClickListener(this);
        hourPicker = findViewById(R.id.numpicker_hour);
        minutePicker = findViewById(R.id.numpicker_min);
        cancelText = findViewById(R.id.tv_cancel);
        sureText = findViewById(R.id.tv_sure);
        errorTip = findViewById(R.id.error_tip);
        selectedText = findViewById(R.id.tv_selected);
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // 使光标失效
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        initPickers();
    }

    public final void initPickers() {
        // Zero-padded labels: index 7 gives "07" and 15 gives "15". Each array is indexed by the
        // picker value, from 0 to 23 and from 0 to 59.
        String[] str = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                str[i] = "0" + i;
            } else {
                str[i] = i +"";
            }
        }
        String[] min = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                min[i] = "0" + i;
            } else {
                min[i] = i+"";
            }
        }
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(str);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(min);

        hourPicker.setisNeedhangeColor(true);
        minutePicker.setisNeedhangeColor(true);
        minutePicker.getmInputText().setTextColor(Color.BLACK);
        hourPicker.getmInputText().setTextColor(Color.BLACK);
    }

    /**
     * Joins the padded hour and minute and parses the result. For example, 9 and 30 give "0930",
     * which becomes 930. A start time equal to a saved non-zero end time, or an end time equal to
     * the saved start time, shows the repeat error and leaves the panel open.
     */
    public final void confirmTimePeriod() {
        int hour = hourPicker.getValue();
        int min = minutePicker.getValue();
        String hourStr = String.valueOf(hour).length() < 2 ? "0"
                + String.valueOf(hour) : String.valueOf(hour);
        String minStr = String.valueOf(min).length() < 2 ? "0"
                + String.valueOf(min) : String.valueOf(min);

        if (periodType == 1) {
            // The comparison with endTime is skipped while endTime is 0, which means no end time
            // has been confirmed yet.
            int sTime = Integer.parseInt(hourStr+minStr);
            if (endTime != 0 && sTime == endTime) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            } else {
                presenter.setStartTime(hourStr,minStr);
                startTime = sTime;
            }
        }
        if (periodType == 2) {
            int eTime = Integer.parseInt(hourStr+minStr);
            // an end time of 00:00 is stored as 24:00
            if (eTime == 0) {
                hourStr = "24";
                minStr = "00";
                eTime = Integer.parseInt(hourStr+minStr);
            }
            // After the 2400 conversion, an end time of 00:00 never clashes with a start time of
            // 00:00 (0).
            if (eTime == startTime) {

                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            } else {
                presenter.setEndTime(hourStr,minStr);
                endTime = eTime;
            }
        }
        hideTimePicker();
    }


    public final void toggleTimePicker() {
        // Any periodType other than 1, including the initial 0, shows the end-time prompt.
        String textTip = "";
        if (periodType == 1) {
            textTip = "TR_Alarm_Period_Select_Start_Time";
        } else {
            textTip ="TR_Alarm_Period_Select_End_Time";
        }
        selectedText.setText(FunSDK.TS(textTip));
        // A stale repeat-time error is cleared each time the panel opens or closes.
        errorTip.setVisibility(View.INVISIBLE);
        if (timePickLayout.getVisibility() == View.VISIBLE) {
            timePickLayout.setVisibility(View.INVISIBLE);
        } else {
            timePickLayout.setVisibility(View.VISIBLE);
            Animation pop = AnimationUtils.loadAnimation(this,
                    R.anim.popshow_anim);
            timePickLayout.setAnimation(pop);
        }
    }

    @Override
    public void onPeriodTimeClick(int type, int min, int hour) {
        periodType = type;
        setPickerValues(min,hour);
    }

    @Override
    public void onLightModeClick() {
        // The mode screen opens only when the presenter has at least one mode to offer.
        if(presenter.getModeList() != null&& presenter !=null&&presenter.getModeList().size() != 0) {
            Intent intent = new Intent(this, DevLightModeSettingActivity.class);
            intent.putIntegerArrayListExtra("modes",presenter.getModeList());
            intent.putExtra("curValue",presenter.getCurrentMode());
            startActivityForResult(intent,53);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the mode screen finishes without a result, so data is null and the
        // current mode stays as it is.
        if(requestCode == 53 && data!= null) {
            int mode = data.getIntExtra("mode",0);
            presenter.setMode(mode);
        }
    }

    @Override
    public void onStatusChanged(int id) {
        // Routes clicks by view id: a tap on the dimmed background or on cancel closes the picker
        // without saving, and sure validates and saves.
        if (id == R.id.background_view || id == R.id.tv_cancel) {
            hideTimePicker();
        } else if (id == R.id.tv_sure) {
            confirmTimePeriod();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
