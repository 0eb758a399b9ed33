/*
 * Reads and edits a device's PIR alarm settings, held in the "Alarm.PIR" JSON config. onDataLoaded
 * inflates the layout, finds the views, requests the config and binds listeners. The SDK reply
 * comes back through OnFunSDKResult, which parses it into alarmInfo and calls refreshViews.
 * alarmInfo is the shared state: the switch and seek bar listeners change it and call saveConfig,
 * which sends the whole bean back. Detection time sections are edited in a separate activity
 * started with request code 300, and its result is written into alarmInfo's time sections.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.idr.DetectionDurationSetActivity;
import com.sydevia.widget.MySeekBar;

import java.util.HashMap;

import common.BytesUtils;

import errors.ErrorHandler;

public class AovPIRSettingActivity extends DeviceBaseActivity {

    public XTitleBar titleBar;
    /**
     * Stays null until the get-config reply parses, so the switch listener and refreshViews check
     * it before use.
     */
    public AlarmInfoBean alarmInfo;
    public ListSelectItem pirSwitchItem;
    public TextView sensitivityText;
    public MySeekBar sensitivitySeekBar;
    /**
     * Maps PirSensitive levels 1 to 5 to translated labels and is filled in initViews; a level
     * outside 1 to 5 has no entry, so get returns null.
     */
    public HashMap<Integer, String>  sensitivityLabels = new HashMap<>();
    public ConstraintLayout sensitivityLayout;
    public ListSelectItem alarmTimeItem;

    @Override
    public void onStatusChanged(int i) {
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // initViews must run first because the listeners bound afterwards and the refreshViews
        // call made from the later config reply both use these view fields.
        setContentView(R.layout.activity_aov_pir_detect_layout);
        initViews();
        loadConfig();
        bindListeners();
    }
    private void onAlarmTimeClicked(View view) {
        openDetectionDurationSet();
    }

    private void closeActivity() {finish();}

    public final void loadConfig(){
        getBarHelper().show(FunSDK.TS("Getting_Config"));
        // The reply arrives asynchronously in OnFunSDKResult, whose branch for it dismisses the
        // progress bar shown here.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.PIR", 1024,
                0, 8 * 1000, 0);
    }

    public final void bindListeners() {
        pirSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a config has loaded, because a save needs a bean to
                // send.
                if (alarmInfo != null) {
                    // Flips the state between 0 and 1, then reads the new state back to set
                    // Enable.
                    pirSwitchItem.setSwitchState(pirSwitchItem.getSwitchState() == 1 ? 0 : 1);
                    alarmInfo.Enable = pirSwitchItem.getSwitchState() == 1;
                    // Turning off hides both rows directly; turning on goes through refreshViews,
                    // which repeats the device ability checks so a row reappears only if the
                    // device supports it.
                    if (pirSwitchItem.getSwitchState() == 0) {
                        sensitivityLayout.setVisibility(View.GONE);
                        alarmTimeItem.setVisibility(View.GONE);
                    } else {
                        refreshViews();
                    }
                    // Every toggle is saved right away.
                    saveConfig();
                }
            }
        });

        sensitivitySeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.SeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the released position to one of five stops 20 apart and maps it to a
                // level; for example, a release at 35 falls in 30 to 49, so it gives level 3 with
                // the thumb moved to 40. Because max is 80, the final branch covers 70 to 80.
                int progress = seekBar.getProgress();
                if(progress >= 0 && progress < 10) {
                    alarmInfo.PirSensitive = 1;
                    sensitivitySeekBar.setProgress(0);
                }else if(progress >= 10 && progress < 30) {
                    alarmInfo.PirSensitive = 2;
                    sensitivitySeekBar.setProgress(20);
                }
                else if(progress >= 30 && progress < 50) {
                    alarmInfo.PirSensitive = 3;
                    sensitivitySeekBar.setProgress(40);
                }
                else if(progress >= 50 && progress < 70) {
                    alarmInfo.PirSensitive = 4;
                    sensitivitySeekBar.setProgress(60);
                }
                else {
                    alarmInfo.PirSensitive = 5;
                    sensitivitySeekBar.setProgress(80);
                }
                // Saves only on release, since onProgressChanged does nothing while the thumb is
                // dragged.
                saveConfig();
            }
        });

        alarmTimeItem.setOnClickListener(this::onAlarmTimeClicked);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.AovPIRTitle);
        // The title bar's left button closes the screen.
        titleBar.setLeftClick(this::closeActivity);
        pirSwitchItem = findViewById(R.id.lisPIRSwitch);
        sensitivityText = findViewById(R.id.tvPIRSensitivity);
        sensitivitySeekBar = findViewById(R.id.sbSetPIRSensitivitytLevel);
        sensitivitySeekBar.setLeftText(FunSDK.TS("TR_PIR_lowest"));
        sensitivitySeekBar.setRightText(FunSDK.TS("TR_PIR_Hightext"));
        sensitivitySeekBar.setScreenBreathStyle0(true);
        sensitivitySeekBar.setSetPir(true);

        sensitivityLayout = findViewById(R.id.clPIRSensitivity);
        // A max of 80 matches the five stops 0, 20, 40, 60 and 80 used by both the snapping code
        // and updateSensitivityProgress.
        sensitivitySeekBar.setMax(80);
        sensitivityLabels.put(1, FunSDK.TS("TR_PIR_lowest"));
        sensitivityLabels.put(2, FunSDK.TS("TR_PIR_Lower"));
        sensitivityLabels.put(3, FunSDK.TS("TR_PIR_Medium"));
        sensitivityLabels.put(4, FunSDK.TS("TR_PIR_Higher"));
        sensitivityLabels.put(5, FunSDK.TS("TR_PIR_Hightext"));
        alarmTimeItem = findViewById(R.id.lisPIRAlarmTime);
    }

    public final void saveConfig() {
        getBarHelper().show(FunSDK.TS("Saving"));
        // Sends the current alarmInfo bean, so every field edited so far goes out in one request;
        // the reply is handled by the second branch of OnFunSDKResult.
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.PIR",
                HandleConfigData.getSendData(appendIndexSuffix("Alarm.PIR", 0), "0x01", alarmInfo),
                0, 8 * 1000, 0);
    }

    public final void openDetectionDurationSet() {
        Intent intent = new Intent(AovPIRSettingActivity.this, DetectionDurationSetActivity.class);
        intent.putExtra("title", FunSDK.TS("alarm_time"));
        // Request code 300 must match the check in onActivityResult, or the returned time sections
        // are dropped.
        startActivityForResult(intent, 300);
    }

    /**
     * Rebuilds every row from alarmInfo and does nothing while it is null.
     */
    public final void refreshViews(){
        if(alarmInfo != null){
            pirSwitchItem.setSwitchState(alarmInfo.Enable ? 1 :0);

            // The sensitivity row is shown only when the device reports this ability with a value
            // above 0 and the switch is on.
            if(FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportPirSensitive") > 0) {
                if (pirSwitchItem.getSwitchState() == 0) {
                    sensitivityLayout.setVisibility(View.GONE);
                } else {
                    sensitivityLayout.setVisibility(View.VISIBLE);
                }
                // The label comes from sensitivityLabels, keyed by the stored level.
                sensitivityText.setText(FunSDK.TS("TR_Pir_Sensitivity") + "(" + sensitivityLabels.get(alarmInfo.PirSensitive) + ")");
                updateSensitivityProgress();
            }
            else {
                sensitivityLayout.setVisibility(View.GONE);
            }

            // The time row needs both the ability and the switch turned on.
            if(FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportPirTimeSection") > 0 && pirSwitchItem.getSwitchState() == 1) {
                alarmTimeItem.setVisibility(View.VISIBLE);
            }
            else {
                alarmTimeItem.setVisibility(View.GONE);
            }
            alarmTimeItem.setRightText(alarmInfo.PIRCheckTime + FunSDK.TS("s"));
            alarmTimeItem.setRightText(alarmInfo.EventHandler.RecordLatch + FunSDK.TS("s"));
        }
    }

    /**
     * Inverse of the snapping in onStopTrackingTouch: level n moves the thumb to (n - 1) * 20, and
     * any unknown level leaves the progress unchanged.
     */
    public final void updateSensitivityProgress(){
        if(alarmInfo != null){
            switch (alarmInfo.PirSensitive){
                case 1:
                    sensitivitySeekBar.setProgress(0);
                    break;
                case 2:
                    sensitivitySeekBar.setProgress(20);
                    break;
                case 3:
                    sensitivitySeekBar.setProgress(40);
                    break;
                case 4:
                    sensitivitySeekBar.setProgress(60);
                    break;
                case 5:
                    sensitivitySeekBar.setProgress(80);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dispatches on msg.what; a negative arg1 is treated as an error and passed to
        // ErrorHandler.
        switch (msg.what){
            case 5128://获取pir配置返回
                getBarHelper().dismiss();
                if(msg.arg1 < 0){
                    ErrorHandler.getInstance().handleError(msg.what ,msg.arg1 ,msgContent.str,true);
                }else {
                    // Only a reply whose str matches "Alarm.PIR" is used; if parsing fails,
                    // alarmInfo keeps its previous value and the views are not refreshed.
                    if(StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                        HandleConfigData<AlarmInfoBean> infoBeanHandleConfigData = new HandleConfigData<>();
                        // The raw pData bytes are turned into a string and parsed as JSON into
                        // AlarmInfoBean.
                        if(infoBeanHandleConfigData.getDataObj(BytesUtils.dataToString(msgContent.pData), AlarmInfoBean.class)){
                            alarmInfo = infoBeanHandleConfigData.getObj();
                            refreshViews();
                        }
                    }
                }
                break;
            // On success the bar is dismissed only when the reply names "Alarm.PIR"; the label is
            // then rebuilt so it shows the level just saved.
            case 5129:
                if(msg.arg1 < 0){
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what ,msg.arg1 ,msgContent.str,true);
                }else {
                    if(StringUtils.contrast(msgContent.str, "Alarm.PIR")){
                        getBarHelper().dismiss();
                        Toast.makeText(AovPIRSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        sensitivityText.setText(FunSDK.TS("TR_Pir_Sensitivity") + "(" + sensitivityLabels.get(alarmInfo.PirSensitive) + ")");
                    }
                }
                break;
        }
        // Returns 0 for every message, handled or not.
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 300 is applied; anything else leaves alarmInfo untouched.
        if (resultCode == RESULT_OK && requestCode == 300) {
            boolean sectionOneEnable = data.getBooleanExtra("enable", false);
            boolean sectionTwoEnable = data.getBooleanExtra("enable2", false);

            // Each row is replaced by an int array from the extras, read as an hour and a minute.
            int[][] date1 = new int[2][2];
            int[][] date2 = new int[2][2];
            date1[0] = data.getIntArrayExtra("startTime");
            date1[1] = data.getIntArrayExtra("endTime");
            date2[0] = data.getIntArrayExtra("startTime2");
            date2[1] = data.getIntArrayExtra("endTime2");

            // A missing week mask defaults to 0.
            int week1 = data.getIntExtra("weekMaskOne", 0);
            int week2 = data.getIntExtra("weekMaskTwo", 0);

            // Formats each slot as two-digit times; for example, startTime {8, 5} and endTime {17,
            // 30} give "08:05-17:30", which is then split on "-" into "08:05" and "17:30".
            String timeSlot1 = String.format("%02d:%02d-%02d:%02d",
                    date1[0][0], date1[0][1], date1[1][0], date1[1][1]);
            String timeSlot2 = String.format("%02d:%02d-%02d:%02d",
                    date2[0][0], date2[0][1], date2[1][0], date2[1][1]);

            // The values are written into alarmInfo only if a config has loaded and it holds time
            // sections; each section that is null is skipped.
            if(alarmInfo != null) {
                AlarmInfoBean.PirTimeSections sections = alarmInfo.PirTimeSection;
                if (sections != null) {
                    AlarmInfoBean.PirTimeSections.PirTimeSection sectionOne = sections.PirTimeSectionOne;
                    AlarmInfoBean.PirTimeSections.PirTimeSection sectionTwo = sections.PirTimeSectionTwo;

                    if (sectionOne != null) {
                        sectionOne.Enable = sectionOneEnable;
                        sectionOne.WeekMask = week1;
                        String[] times = timeSlot1.split("-");
                        if (times.length == 2) {
                            sectionOne.StartTime = times[0];
                            sectionOne.EndTime = times[1];
                        }
                    }

                    if (sectionTwo != null) {
                        sectionTwo.Enable = sectionTwoEnable;
                        sectionTwo.WeekMask = week2;
                        String[] times = timeSlot2.split("-");
                        if (times.length == 2) {
                            sectionTwo.StartTime = times[0];
                            sectionTwo.EndTime = times[1];
                        }
                    }
                }
            }
        }
    }
}
