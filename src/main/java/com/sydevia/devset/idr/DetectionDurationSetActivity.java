/*
 * Shows and edits the two PIR detection time sections of the current device's "Alarm.PIR" config.
 * requestConfig fetches the config, and OnFunSDKResult receives it (message 5128) and keeps the
 * parsed bean plus its two section objects. parseSectionTimes copies them into the hour/minute
 * arrays, week masks and enable flags, and refreshSectionItems shows those values. A section
 * edited in AlarmPeriodActivity comes back through onActivityResult, is written into the shared
 * bean and is sent by saveConfig, which is confirmed as message 5129. finishWithResult hands the
 * current values back to the caller.
 */
package com.sydevia.devset.idr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.loading.LoadingDialog;
import errors.ErrorHandler;
import common.BytesUtils;

public class DetectionDurationSetActivity extends DeviceBaseActivity {

    public ListSelectItem sectionOneItem;
    public ListSelectItem sectionTwoItem;

    /**
     * Enable flag per section: index 0 is section one, index 1 is section two, matching weekMasks.
     */
    public boolean[] sectionEnabled = new boolean[2];
    public AlarmInfoBean alarmInfo;
    public AlarmInfoBean.PirTimeSections.PirTimeSection sectionOne;
    public AlarmInfoBean.PirTimeSections.PirTimeSection sectionTwo;
    /**
     * Indexed [0 = start, 1 = end][0 = hour, 1 = minute]; an end of midnight is kept as hour 24.
     */
    public int[][] sectionOneTimes = new int[2][2];
    public int[][] sectionTwoTimes = new int[2][2];
    public int[] weekMasks = new int[2];

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_detection_duration_set);
        initViews();
        // initData must run after setContentView, because it looks up the title bar to set the
        // intent's title.
        initData();
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        switch (msg.what) {
            // config received from the device
            case 5128: {
                // A negative arg1 means the request failed, so the loading dialog shown by
                // requestConfig is closed here before the error is reported.
                if (msg.arg1 < 0) {
                    LoadingDialog.getInstance(this).dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                    getBarHelper().dismiss();

                    final HandleConfigData handleConfigData = new HandleConfigData();

                    if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        alarmInfo = (AlarmInfoBean) handleConfigData.getObj();

                        final AlarmInfoBean.PirTimeSections pirTimeSections = alarmInfo.PirTimeSection;
                        // These are references into alarmInfo, so later edits to sectionOne and
                        // sectionTwo change the bean that saveConfig sends.
                        sectionOne = pirTimeSections.PirTimeSectionOne;
                        sectionTwo = pirTimeSections.PirTimeSectionTwo;

                        // parseSectionTimes must run before refreshSectionItems, which only
                        // formats the arrays it fills.
                        parseSectionTimes();
                        refreshSectionItems();
                    }
                }
                break;
            }
            // config saved on the device
            case 5129: {
                // The progress bar is closed before the result is checked, so it goes away on
                // failure as well as on success.
                getBarHelper().dismiss();

                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }

        return 0;
    }

    public final void requestConfig() {
        final LoadingDialog loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The reply arrives asynchronously in OnFunSDKResult as message 5128.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
    }

    public final void initData() {
        final Intent intent = getIntent();

        if (intent != null) {
            final String title = intent.getStringExtra("title");
            if (!StringUtils.isStringNULL(title)) {
                final XTitleBar titleBar = findViewById(R.id.xb_duration_set);
                titleBar.setTitleText(title);
            }
        }

        // If sending the request throws, the screen closes instead of staying without data.
        try {
            requestConfig();
        } catch (final Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Requires sectionOne and sectionTwo, which are set only after a successful 5128 reply. A
     * ParseException skips every parse after the failing one, but the week masks and enable flags
     * are still copied.
     */
    public final void parseSectionTimes() {
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        try {
            final Date startTime = timeFormat.parse(sectionOne.StartTime);
            if (startTime != null) {
                sectionOneTimes[0][0] = startTime.getHours();
                sectionOneTimes[0][1] = startTime.getMinutes();
            }

            final Date endTime = timeFormat.parse(sectionOne.EndTime);
            if (endTime != null) {
                // an end time of 00:00 stands for the end of the day
                if (StringUtils.contrast("0", endTime.getHours() + "") &&
                        StringUtils.contrast("0", endTime.getMinutes() + "")) {
                    // Only the hour is set to 24. The minute keeps its previous value, which is 0
                    // on first load, so "00:00" becomes [24, 0] and is shown as "24:00".
                    sectionOneTimes[1][0] = 24;
                } else {
                    sectionOneTimes[1][0] = endTime.getHours();
                    sectionOneTimes[1][1] = endTime.getMinutes();
                }
            }

            final Date startTime2 = timeFormat.parse(sectionTwo.StartTime);
            if (startTime2 != null) {
                sectionTwoTimes[0][0] = startTime2.getHours();
                sectionTwoTimes[0][1] = startTime2.getMinutes();
            }

            final Date endTime2 = timeFormat.parse(sectionTwo.EndTime);
            if (endTime2 != null) {
                if (StringUtils.contrast("0", endTime2.getHours() + "") &&
                        StringUtils.contrast("0", endTime2.getMinutes() + "")) {
                    sectionTwoTimes[1][0] = 24;
                } else {
                    sectionTwoTimes[1][0] = endTime2.getHours();
                    sectionTwoTimes[1][1] = endTime2.getMinutes();
                }
            }
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        weekMasks[0] = sectionOne.WeekMask;
        weekMasks[1] = sectionTwo.WeekMask;
        sectionEnabled[0] = sectionOne.Enable;
        sectionEnabled[1] = sectionTwo.Enable;
    }

    public final void initViews() {
        final XTitleBar titleBar = findViewById(R.id.xb_duration_set);
        titleBar.setLeftClick(this::finishWithResult);

        sectionOneItem = findViewById(R.id.pir_section_one);
        sectionTwoItem = findViewById(R.id.pir_section_two);

        sectionOneItem.setOnClickListener(this);
        sectionTwoItem.setOnClickListener(this);
    }

    public final void refreshSectionItems() {
        // Each section becomes "HH:mm-HH:mm", e.g. start [8, 5] and end [24, 0] give
        // "08:05-24:00".
        final String sectionOneTimeText = String.format("%02d:%02d-%02d:%02d",
                sectionOneTimes[0][0], sectionOneTimes[0][1],
                sectionOneTimes[1][0], sectionOneTimes[1][1]);
        final String sectionTwoTimeText = String.format("%02d:%02d-%02d:%02d",
                sectionTwoTimes[0][0], sectionTwoTimes[0][1],
                sectionTwoTimes[1][0], sectionTwoTimes[1][1]);

        sectionOneItem.setTitle(sectionOneTimeText);
        sectionOneItem.setTip(WeekSelectActivity.getWeekText(weekMasks[0]));
        sectionOneItem.setRightText(sectionEnabled[0] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));

        sectionTwoItem.setTitle(sectionTwoTimeText);
        sectionTwoItem.setTip(WeekSelectActivity.getWeekText(weekMasks[1]));
        sectionTwoItem.setRightText(sectionEnabled[1] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));
    }

    /**
     * Returns both sections to the caller as separate int[] start/end pairs, week masks and enable
     * flags, then closes.
     */
    public final void finishWithResult() {
        final Intent intent = new Intent();
        intent.putExtra("startTime", sectionOneTimes[0]);
        intent.putExtra("endTime", sectionOneTimes[1]);
        intent.putExtra("startTime2", sectionTwoTimes[0]);
        intent.putExtra("endTime2", sectionTwoTimes[1]);
        intent.putExtra("weekMaskOne", weekMasks[0]);
        intent.putExtra("weekMaskTwo", weekMasks[1]);
        intent.putExtra("enable", sectionEnabled[0]);
        intent.putExtra("enable2", sectionEnabled[1]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the whole alarmInfo bean, including any edits applied through sectionOne or
     * sectionTwo. The reply arrives as message 5129.
     */
    public final void saveConfig() {
        getBarHelper().show(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(initFunSdkId(),
                getScreenDevId(),
                "Alarm.PIR",
                HandleConfigData.getSendData(appendIndexSuffix("Alarm.PIR", 0), "0x01", alarmInfo),
                0,
                8000,
                0
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 is section one, as launched from onStatusChanged.
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    if (sectionOne != null) {
                        // The returned arrays replace the previous ones and may be null, which is
                        // why the times are only formatted and saved after the null check below.
                        sectionOneTimes[0] = data.getIntArrayExtra("startTime");
                        sectionOneTimes[1] = data.getIntArrayExtra("endTime");
                        sectionEnabled[0] = data.getBooleanExtra("enable", false);
                        sectionOneItem.setRightText(sectionEnabled[0] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));

                        // A missing week mask becomes 0.
                        weekMasks[0] = data.getIntExtra("weekMask", 0);
                        sectionOneItem.setTip(WeekSelectActivity.getWeekText(weekMasks[0]));

                        sectionOne.WeekMask = weekMasks[0];
                        sectionOne.Enable = sectionEnabled[0];

                        if (sectionOneTimes[0] != null && sectionOneTimes[1] != null) {
                            final String startEndTimeText = String.format("%02d:%02d-%02d:%02d",
                                    sectionOneTimes[0][0], sectionOneTimes[0][1], sectionOneTimes[1][0], sectionOneTimes[1][1]);
                            sectionOneItem.setTitle(startEndTimeText);

                            // The formatted text is split back into the bean's StartTime and
                            // EndTime strings, e.g. "08:30-24:00" gives "08:30" and "24:00".
                            final String[] splitText = startEndTimeText.split("-");
                            if (splitText.length == 2) {
                                sectionOne.StartTime = splitText[0];
                                sectionOne.EndTime = splitText[1];
                            }

                            // A save happens only when both time arrays came back.
                            saveConfig();
                        }
                    }
                }
                break;
            }
            // Request code 2 mirrors case 1 for section two.
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    if (sectionTwo != null) {
                        sectionTwoTimes[0] = data.getIntArrayExtra("startTime");
                        sectionTwoTimes[1] = data.getIntArrayExtra("endTime");
                        sectionEnabled[1] = data.getBooleanExtra("enable", false);
                        sectionTwoItem.setRightText(sectionEnabled[1] ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open"));

                        weekMasks[1] = data.getIntExtra("weekMask", 0);
                        sectionTwoItem.setTip(WeekSelectActivity.getWeekText(weekMasks[1]));

                        sectionTwo.WeekMask = weekMasks[1];
                        sectionTwo.Enable = sectionEnabled[1];

                        if (sectionTwoTimes[0] != null && sectionTwoTimes[1] != null) {
                            final String startEndTimeText = String.format("%02d:%02d-%02d:%02d",
                                    sectionTwoTimes[0][0], sectionTwoTimes[0][1], sectionTwoTimes[1][0], sectionTwoTimes[1][1]);
                            sectionTwoItem.setTitle(startEndTimeText);

                            final String[] splitText = startEndTimeText.split("-");
                            if (splitText.length == 2) {
                                sectionTwo.StartTime = splitText[0];
                                sectionTwo.EndTime = splitText[1];
                            }

                            saveConfig();
                        }
                    }
                }
                break;
            }
            // Request code 3 makes no local changes and only saves the bean as it stands.
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    saveConfig();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A result is returned only once the config has loaded, because the arrays hold meaningful
        // values only after that.
        if (alarmInfo != null) {
            finishWithResult();
        }
        super.onBackPressed();
    }

    @Override
    public void onStatusChanged(final int viewId) {
        if (viewId == R.id.pir_start_end_time_one) {
            StartEndTimeSetActivity.launch(this, getScreenDevId(), sectionOneTimes[0], sectionOneTimes[1], 1);
        } else if (viewId == R.id.pir_week_one) {
            WeekSelectActivity.launch(this, weekMasks[0], 2, 3);
        }

        switch (viewId) {
            // The request code passed here (1 or 2) tells onActivityResult which section to
            // update.
            case R.id.pir_section_one: {
                AlarmPeriodActivity.launch(this, sectionEnabled[0], sectionOneTimes[0], sectionOneTimes[1], weekMasks[0], 1, true);
                break;
            }
            case R.id.pir_section_two: {
                AlarmPeriodActivity.launch(this, sectionEnabled[1], sectionTwoTimes[0], sectionTwoTimes[1], weekMasks[1], 2, true);
                break;
            }
        }
    }

}
