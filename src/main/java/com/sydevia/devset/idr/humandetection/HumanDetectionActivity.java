/*
 * Shows and edits a device's detection alarm settings for the current device and channel, acting
 * as the view of a presenter made in createPresenter. The presenter pushes device values in
 * through the view callbacks (alarm switch, duration, time sections, alarm type, sensitivity,
 * detect switch), and each user edit first updates the presenter and then calls submitSettings,
 * which sends the alarm switch and duration with the device id and channel. The time range and
 * week rows open picker activities with request codes 1 to 4, and onActivityResult writes the
 * picked values back into the shared arrays and week mask fields. The detect switch is saved on
 * its own through saveHumanDetection, and for special device types a keep-alive helper runs
 * between onResume and onStop.
 */
package com.sydevia.devset.idr.humandetection;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;
import com.sydevia.utils.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.presenter.BasePresenterActivity;

import detection.HumanDetectionPresenter;
import detection.HumanDetectionPresenterImpl;
import detection.HumanDetectionView;

import app.device3.RemoteKeepAlive;

public class HumanDetectionActivity extends BasePresenterActivity<HumanDetectionPresenter> implements HumanDetectionView {

    /**
     * Right value 1 means on; submitSettings reads it on every save, and initViews disables the
     * row until onAlarmSwitchChanged re-enables it with the device's state.
     */
    public ListSelectItem alarmSwitch;
    /**
     * The extra seek bar's progress is an index into durationValues, not a count of seconds.
     */
    public ListSelectItem durationItem;
    // 时间段1
    public ListSelectItem timeSectionOne;
    public ListSelectItem startEndTimeOne;
    // 时间段2
    public ListSelectItem timeSectionTwo;
    public ListSelectItem startEndTimeTwo;
    public ListSelectItem weekOne;
    public ListSelectItem weekTwo;
    public ListSelectItem alarmTypeItem;
    public ListSelectItem sensitiveItem;
    public ExtraSpinner<Integer> alarmTypeSpinner;
    public ExtraSpinner<Integer> sensitiveSpinner;
    /**
     * Row [0] is the start and row [1] the end, each as {hour, minute}; filled from the device in
     * showTimeSections, replaced by picker results in onActivityResult, and handed to the picker
     * in onStatusChanged.
     */
    public int[][] timeSectionOneTimes;// 时间段1
    public int[][] timeSectionTwoTimes;// 时间段2
    /**
     * Week masks of the two sections are kept here because the week rows hold only display text;
     * they go to the presenter with the enable flag and time text.
     */
    public int weekMask1, weekMask2;
    public ListSelectItem detectSwitch;
    /**
     * Created only for special device types in initLayout, so it stays null otherwise and the
     * lifecycle methods check for null.
     */
    public RemoteKeepAlive sensorHelper;
    // 侦测时长值
    public float[] durationValues = {0.6f, 1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f, 15f, 20f, 25f, 30f, 40f, 50f, 60f, 70f, 80f, 90f, 100f, 120f, 140f, 160f, 180f};

    /**
     * Toggle rows and the week rows send their right-side clicks here; the alarm and time section
     * branches end in submitSettings, while the detect switch uses its own save call.
     */
    public ListSelectItem.OnRightClickListener itemClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            // 移动侦测报警
            if (listSelectItem == alarmSwitch) {
                // The alarm detail block follows the toggle's new value; submitSettings then reads
                // that same value to send the enable flag.
                HumanDetectionActivity.this.setViewVisibility(R.id.detection_alarm_ll,
                        alarmSwitch.getRightValue() == 1 ? View.VISIBLE : View.GONE);
                HumanDetectionActivity.this.submitSettings();
            }
            // 时间段1
            else if (listSelectItem == timeSectionOne) {
                if (timeSectionOne.getRightValue() == 1) {
                    startEndTimeOne.setVisibility(View.VISIBLE);
                    weekOne.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeOne.setVisibility(View.GONE);
                    weekOne.setVisibility(View.GONE);
                }
                // The presenter gets the row's display text, such as "08:00-18:00", not the int
                // arrays.
                presenter.setTimeSectionOne(timeSectionOne.getRightValue() == 1, startEndTimeOne.getRightText(), weekMask1);
                submitSettings();
            }
            // 时间段2
            else if (listSelectItem == timeSectionTwo) {
                if (timeSectionTwo.getRightValue() == 1) {
                    startEndTimeTwo.setVisibility(View.VISIBLE);
                    weekTwo.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeTwo.setVisibility(View.GONE);
                    weekTwo.setVisibility(View.GONE);
                }
                presenter.setTimeSectionTwo(timeSectionTwo.getRightValue() == 1, startEndTimeTwo.getRightText(), weekMask2);
                submitSettings();
            } else if (listSelectItem == startEndTimeOne || listSelectItem == startEndTimeTwo
            || listSelectItem == weekOne || listSelectItem == weekTwo) {
                // The time and week rows open their pickers through onStatusChanged, and the result
                // comes back in onActivityResult.
                HumanDetectionActivity.this.onStatusChanged(listSelectItem.getId());
            } else if (listSelectItem == detectSwitch) {
                // The detect switch is not part of submitSettings, so it is stored in the
                // presenter and saved with saveHumanDetection after showing a saving bar.
                presenter.setDetectEnable(detectSwitch.getRightValue() == 1);
                HumanDetectionActivity.this.getBarHelper().show(FunSDK.TS("Saving"));
                presenter.saveHumanDetection(getScreenDevId(), getCurrentChannel());
            }
        }
    };

    @Override
    public void initLayout() {
        // setContentView must run before initViews so findViewById can find the rows, and
        // initTimeArrays must run before showTimeSections writes into the arrays.
        super.initLayout();

        setContentView(R.layout.idrset_human_detection_act);
        initViews();
        initTimeArrays();
        // Special device types hide the top line of the first section row and get the keep-alive
        // helper.
        if (DeviceUtils.isSpecialCode(DataCenter.getInstance().getDeviceNType(getScreenDevId()))) {
            timeSectionOne.setShowTopLine(false);
            sensorHelper = new RemoteKeepAlive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorHelper != null) {
            // The keep-alive runs only while the activity is in the foreground, from here until
            // onStop.
            sensorHelper.startKeepAlive(getScreenDevId(), getCurrentChannel());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sensorHelper != null) {
            sensorHelper.stopKeepAlive();
        }
    }

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        // Adds nothing to the base behaviour.
        super.onUserVisible(isVisibleToUser);

    }

    @Override
    public void onAlarmSwitchChanged(boolean alarmSwitchState) {
        // Re-enables the switch that initViews disabled, now that the device state is known.
        alarmSwitch.setEnabled(true);
        alarmSwitch.setRightImage(alarmSwitchState ? 1 : 0);
        setViewVisibility(R.id.detection_alarm_ll, alarmSwitchState ? View.VISIBLE : View.GONE);
    }

    @Override
    public HumanDetectionPresenter createPresenter() {
        return new HumanDetectionPresenterImpl(this);
    }

    @Override
    public void onAlarmTypeChanged(int alarmType) {
        // Rebuilds the spinner data and listener on each call, then selects the value and shows
        // its label; for example, 2 selects the microwave alarm entry.
        initAlarmTypeSpinner();
        alarmTypeSpinner.setValue(alarmType);
        alarmTypeItem.setRightText(alarmTypeSpinner.getSelectedName());
    }

    @Override
    public void onSensitivityChanged(int sensitivity) {
        // Sensitivity values 1 to 5 map to Low through High, so 3 shows the TR_Medium label.
        initSensitivitySpinner();
        sensitiveSpinner.setValue(sensitivity);
        sensitiveItem.setRightText(sensitiveSpinner.getSelectedName());
    }

    /**
     * The value comes from the Integer array given in initSensitivitySpinner; it is stored in the
     * presenter before submitSettings sends the save.
     */
    private void onSensitivitySelected(int position, String name, Object value) {
        sensitiveItem.setRightText(name);
        sensitiveItem.updateRightState(true);
        presenter.setSensitivity((Integer) value);
        submitSettings();
    }

    private void onSensitivityClicked(View v) {
        sensitiveItem.refreshRight();
    }

    @Override
    public void showTimeSections(AlarmInfoBean.PirTimeSections pirTimeSections) {
        // Both section rows become visible even when pirTimeSections is null; in that case the
        // detail rows keep whatever visibility they had.
        timeSectionOne.setVisibility(View.VISIBLE);
        timeSectionTwo.setVisibility(View.VISIBLE);
        if (pirTimeSections != null) {
            if (pirTimeSections.PirTimeSectionOne != null) {
                timeSectionOne.setRightImage(pirTimeSections.PirTimeSectionOne.Enable ? 1 : 0);
                startEndTimeOne.setVisibility(pirTimeSections.PirTimeSectionOne.Enable ? View.VISIBLE : View.GONE);
                weekOne.setVisibility(pirTimeSections.PirTimeSectionOne.Enable ? View.VISIBLE : View.GONE);
                // The row text uses the raw strings, while the parse below fills the arrays so the
                // picker opens at those times; "08:00" and "18:30" give "08:00-18:30", [0] = {8,
                // 0} and [1] = {18, 30}.
                String text = pirTimeSections.PirTimeSectionOne.StartTime + "-" + pirTimeSections.PirTimeSectionOne.EndTime;
                startEndTimeOne.setRightText(text);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date date = simpleDateFormat.parse(pirTimeSections.PirTimeSectionOne.StartTime);
                    if (date != null) {
                        timeSectionOneTimes[0][0] = date.getHours();
                        timeSectionOneTimes[0][1] = date.getMinutes();
                    }
                    date = simpleDateFormat.parse(pirTimeSections.PirTimeSectionOne.EndTime);
                    if (date != null) {
                        timeSectionOneTimes[1][0] = date.getHours();
                        timeSectionOneTimes[1][1] = date.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The week mask is taken from the device whether or not the times parsed.
                weekMask1 = pirTimeSections.PirTimeSectionOne.WeekMask;
                weekOne.setRightText(WeekSelectActivity.getWeekText(weekMask1));
            }
            // Section two follows the same steps as section one, writing into its own fields.
            if (pirTimeSections.PirTimeSectionTwo != null) {
                timeSectionTwo.setRightImage(pirTimeSections.PirTimeSectionTwo.Enable ? 1 : 0);
                startEndTimeTwo.setVisibility(pirTimeSections.PirTimeSectionTwo.Enable ? View.VISIBLE : View.GONE);
                weekTwo.setVisibility(pirTimeSections.PirTimeSectionTwo.Enable ? View.VISIBLE : View.GONE);
                String text = pirTimeSections.PirTimeSectionTwo.StartTime + "-" + pirTimeSections.PirTimeSectionTwo.EndTime;
                startEndTimeTwo.setRightText(text);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date date = simpleDateFormat.parse(pirTimeSections.PirTimeSectionTwo.StartTime);
                    if (date != null) {
                        timeSectionTwoTimes[0][0] = date.getHours();
                        timeSectionTwoTimes[0][1] = date.getMinutes();
                    }
                    date = simpleDateFormat.parse(pirTimeSections.PirTimeSectionTwo.EndTime);
                    if (date != null) {
                        timeSectionTwoTimes[1][0] = date.getHours();
                        timeSectionTwoTimes[1][1] = date.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                weekMask2 = pirTimeSections.PirTimeSectionTwo.WeekMask;
                weekTwo.setRightText(WeekSelectActivity.getWeekText(weekMask2));
            }
        }
    }

    @Override
    public void showDuration(float duration) {
        // The duration row is hidden and disabled until the device's duration arrives here.
        durationItem.setVisibility(View.VISIBLE);
        sensitiveItem.setShowTopLine(true);
        durationItem.setEnabled(true);

        SeekBar seekBar = durationItem.getExtraSeekbar();
        // With 26 values the max is 25, so every progress from 0 to 25 names one entry.
        seekBar.setMax(durationValues.length - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Index 0 holds 0.6 and keeps its decimal; later values are cast to int so 15f
                // shows as "15" instead of "15.0".
                if(progress == 0) {
                    durationItem.setRightText(durationValues[progress] + FunSDK.TS("s"));
                } else {
                    durationItem.setRightText((int) durationValues[progress] + FunSDK.TS("s"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The save runs only when the user lets go of the bar, not on every progress step.
                submitSettings();
            }
        });
        // findDurationIndex maps the device's seconds to a bar position; the text is set again
        // below because the SeekBar does not call onProgressChanged when the progress is
        // unchanged.
        int index = findDurationIndex(duration);
        seekBar.setProgress(index);
        if (index == 0) {
            durationItem.setRightText(durationValues[index] + FunSDK.TS("s"));
        } else {
            durationItem.setRightText((int) durationValues[index] + FunSDK.TS("s"));
        }
    }

    public final void submitSettings() {
        // Converts the bar position back to seconds, so progress 11 sends 15f.
        float duration = durationValues[durationItem.getExtraSeekbar().getProgress()];
        presenter.saveAlarmConfig(getScreenDevId(), getCurrentChannel(), alarmSwitch.getRightValue() == 1, duration);
    }

    @Override
    public void showDetectSwitch(boolean isShow, HumanDetectionBean humanDetectionBean) {
        // A null bean leaves the toggle's state unchanged and only sets visibility.
        if(detectSwitch != null) {
            detectSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (humanDetectionBean != null) {
                detectSwitch.setRightImage(humanDetectionBean.isEnable() ? 1 : 0);
            }
        }
    }

    @Override
    public void showSaveSuccess(String message) {
        // Shows the fixed translated save message.
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDetectRefresh(boolean isSuccess) {
        // Reloads the whole config after a detection refresh, whatever isSuccess is.
        presenter.requestConfig(getScreenDevId(), getCurrentChannel());
    }

    /**
     * Returns the first index whose range (previous value, this value] holds duration; 12 falls in
     * (10, 15] and gives 11, 0.5 falls in (0, 0.6] and gives 0, and 0, a negative value or
     * anything above 180 gives 0.
     */
    public final int findDurationIndex(float duration) {// 侦测时长对应的刻度位置
        float last = 0.0f;
        for (int i = 0; i < durationValues.length; i++) {
            if (duration > last && duration <= durationValues[i]) {
                return i;
            }
            last = durationValues[i];
        }
        return 0;
    }

    public final void initTimeArrays() {
        // Each array is 2x2: rows are start and end, columns are hour and minute.
        timeSectionOneTimes = new int[2][2];
        timeSectionTwoTimes = new int[2][2];
    }

    public final void initAlarmTypeSpinner() {
        alarmTypeItem.setVisibility(View.VISIBLE);
        alarmTypeSpinner = alarmTypeItem.getExtraSpinner();
        // Labels and values are parallel arrays, so the selected position yields values 1 to 4.
        alarmTypeSpinner.setData(
                new String[]{FunSDK.TS("TR_PIR_Alarm"), FunSDK.TS("TR_Microwave_Alarm"),
                        FunSDK.TS("TR_Sensitive_Trigger"),
                        FunSDK.TS("TR_Precise_Trigger")},
                new Integer[]{1, 2, 3, 4});
        alarmTypeSpinner.setOnExtraSpinnerItemListener(
                (position, name, value) -> {
                    alarmTypeItem.setRightText(name);
                    alarmTypeItem.updateRightState(true);
                    presenter.setAlarmType(value);
                    submitSettings();
                });
        alarmTypeItem.setOnClickListener(v -> alarmTypeItem.refreshRight());
    }

    public final void initSensitivitySpinner() {
        sensitiveItem.setVisibility(View.VISIBLE);
        sensitiveSpinner = sensitiveItem.getExtraSpinner();
        // Labels Low to High pair with values 1 to 5 by position.
        sensitiveSpinner.setData(new String[]{FunSDK.TS("TR_Low"), FunSDK.TS("TR_Medium_Low"), FunSDK.TS("TR_Medium"), FunSDK.TS("TR_Medium_High"), FunSDK.TS("TR_High")}, new Integer[]{1, 2, 3, 4, 5});
        sensitiveSpinner.setOnExtraSpinnerItemListener(this::onSensitivitySelected);
        sensitiveItem.setOnClickListener(this::onSensitivityClicked);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title))
                .setLeftClick(new XTitleBar.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        HumanDetectionActivity.this.onBackPressed();
                    }
                });
        alarmSwitch = findViewById(R.id.detection_alarm);
        durationItem = findViewById(R.id.detection_duration);
        timeSectionOne = findViewById(R.id.pir_time_section_one);
        // The title is the translated text with the section number appended.
        timeSectionOne.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + 1);
        timeSectionTwo = findViewById(R.id.pir_time_section_two);
        timeSectionTwo.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + 2);
        startEndTimeOne = findViewById(R.id.pir_start_end_time_one);
        startEndTimeTwo = findViewById(R.id.pir_start_end_time_two);
        weekOne = findViewById(R.id.pir_week_one);
        weekTwo = findViewById(R.id.pir_week_two);
        alarmTypeItem = findViewById(R.id.lsi_pir_alarm_type);
        sensitiveItem = findViewById(R.id.detection_sensitive);
        // These rows use the activity as their click listener; their ids are the ones
        // onStatusChanged handles.
        durationItem.setOnClickListener(this);
        weekOne.setOnClickListener(this);
        weekTwo.setOnClickListener(this);
        startEndTimeTwo.setOnClickListener(this);
        startEndTimeOne.setOnClickListener(this);

        // Both rows stay disabled until the device values arrive in onAlarmSwitchChanged and
        // showDuration.
        alarmSwitch.setEnabled(false);
        durationItem.setEnabled(false);
        alarmSwitch.setOnRightClick(itemClickListener);
        timeSectionOne.setOnRightClick(itemClickListener);
        timeSectionTwo.setOnRightClick(itemClickListener);
        // The week rows take both plain and right-side clicks, and both routes reach
        // onStatusChanged.
        weekOne.setOnRightClick(itemClickListener);
        weekTwo.setOnRightClick(itemClickListener);
        detectSwitch = findViewById(R.id.lsi_detect_switch);
        detectSwitch.setOnRightClick(itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the ones passed in onStatusChanged: 1 and 2 are the time ranges of
        // sections one and two, and 3 and 4 are their week masks.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker's arrays replace the stored ones; {8, 5} and {17, 30} format as
                    // "08:05-17:30".
                    timeSectionOneTimes[0] = data
                            .getIntArrayExtra("startTime");
                    timeSectionOneTimes[1] = data
                            .getIntArrayExtra("endTime");
                    if (timeSectionOneTimes[0] != null && timeSectionOneTimes[1] != null) {
                        String time = String.format("%02d:%02d-%02d:%02d",
                                timeSectionOneTimes[0][0], timeSectionOneTimes[0][1],
                                timeSectionOneTimes[1][0], timeSectionOneTimes[1][1]);
                        startEndTimeOne.setRightText(time);
                    }
                    // The presenter is updated even when the text was not changed, using the row's
                    // current text and mask.
                    presenter.setTimeSectionOne(timeSectionOne.getRightValue() == 1, startEndTimeOne.getRightText(), weekMask1);
                    submitSettings();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    timeSectionTwoTimes[0] = data
                            .getIntArrayExtra("startTime");
                    timeSectionTwoTimes[1] = data
                            .getIntArrayExtra("endTime");
                    if (timeSectionTwoTimes[0] != null && timeSectionTwoTimes[1] != null) {
                        String time = String.format("%02d:%02d-%02d:%02d",
                                timeSectionTwoTimes[0][0], timeSectionTwoTimes[0][1],
                                timeSectionTwoTimes[1][0], timeSectionTwoTimes[1][1]);
                        startEndTimeTwo.setRightText(time);
                    }
                    presenter.setTimeSectionTwo(timeSectionTwo.getRightValue() == 1, startEndTimeTwo.getRightText(), weekMask2);
                    submitSettings();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // A missing extra gives a mask of 0; the row shows the text that getWeekText
                    // builds from the mask.
                    weekMask1 = data.getIntExtra("WeekMask", 0);
                    weekOne.setRightText(WeekSelectActivity.getWeekText(weekMask1));
                    presenter.setTimeSectionOne(timeSectionOne.getRightValue() == 1, startEndTimeOne.getRightText(), weekMask1);
                    submitSettings();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    weekMask2 = data.getIntExtra("WeekMask", 0);
                    weekTwo.setRightText(WeekSelectActivity.getWeekText(weekMask2));
                    presenter.setTimeSectionTwo(timeSectionTwo.getRightValue() == 1, startEndTimeTwo.getRightText(), weekMask2);
                    submitSettings();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the base class.
        super.onBackPressed();
    }

    @Override
    public void onStatusChanged(int id) {
        // Routes a row id to its action; the time pickers get the current arrays and request codes
        // 1 and 2, and the week pickers get the current mask and codes 3 and 4, all handled in
        // onActivityResult.
        if (id == R.id.detection_duration) {
            durationItem.refreshRight();
        } else if (id == R.id.pir_start_end_time_one) {
            StartEndTimeSetActivity.startForResult(HumanDetectionActivity.this, getScreenDevId(),
                    timeSectionOneTimes[0], timeSectionOneTimes[1], 1);
        } else if (id == R.id.pir_start_end_time_two) {
            StartEndTimeSetActivity.startForResult(HumanDetectionActivity.this, getScreenDevId(),
                    timeSectionTwoTimes[0], timeSectionTwoTimes[1], 2);
        } else if (id == R.id.pir_week_one) {
            // The second argument 2 is passed through unchanged; request code 3 is the one case 3
            // of onActivityResult expects.
            WeekSelectActivity.startForResult(HumanDetectionActivity.this, weekMask1, 2, 3);
        } else if (id == R.id.pir_week_two) {
            WeekSelectActivity.startForResult(HumanDetectionActivity.this, weekMask2, 2, 4);
        }
    }
}
