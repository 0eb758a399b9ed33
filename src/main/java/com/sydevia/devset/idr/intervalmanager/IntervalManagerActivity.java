/*
 * Shows and edits a device's interval settings in four rows: an on/off switch, a start time, an
 * interval and a wake-up mode. The presenter built in createPresenter loads the config and fills
 * the rows through the view callbacks such as setTimeText, setTimeInterval and setWakeUpMode. User
 * edits go through a time dialog or one of two fragments, and each of these calls back into this
 * activity. The edit paths in onRightClick, onDateSelected, onTimeIntervalSelected and
 * onReserveFlagsChanged end in saveSettings, which rebuilds the whole config by parsing the rows'
 * displayed text. So that text is the shared state, and its format must match what the parsers
 * expect.
 */
package com.sydevia.devset.idr.intervalmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.idr.reservation.CallModeFragment;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import app.presenter.BasePresenterActivity;
import app.reserve.ReserveStateListener;

import interval.IntervalManagerPresenter;
import interval.IntervalManagerPresenterImpl;
import interval.MediaController;
import interval.IntervalManagerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间间隔管理界面
 * */
public class IntervalManagerActivity extends BasePresenterActivity<IntervalManagerPresenter> implements IntervalManagerView, ListSelectItem.OnRightClickListener, DateNumberPickDialog.DateSelectListener, ReserveStateListener, MediaController {

    /**
     * Row views found in initViews; their right-side text and value hold the current settings
     * between load and save.
     */
    public ListSelectItem functionItem;
    public ListSelectItem setTimeItem;
    public ListSelectItem intervalItem;
    public ListSelectItem wakeUpItem;

    /**
     * Hour in index 0 and minute in index 1 of the start time; filled by setTimeText,
     * onDateSelected and saveSettings, and used to seed the time dialog.
     */
    public int[] selectedTime = new int[2];
    /**
     * Created on first use in onClick and reused afterwards, as are the two fragments below.
     */
    public TimePickBottomDialog timePickDialog;
    public CallModeFragment callModeFragment;
    public IntervalTimeSetFragment timeSetFragment;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_interval_manager);
        initViews();
    }

    /**
     * Must run after setContentView in initLayout, because it looks up rows in that layout. The
     * three editable rows send both right-side taps and whole-row taps here; onRightClick turns
     * right-side taps into row clicks, so both end up in onClick.
     */
    public final void initViews() {
        XTitleBar titleBar = this.findViewById(R.id.interval_manager_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                IntervalManagerActivity.this.onBackPressed();
            }
        });
        functionItem = this.findViewById(R.id.adv_interval_function);
        setTimeItem = this.findViewById(R.id.ls_interval_settime);
        intervalItem = this.findViewById(R.id.ls_interval_time);
        wakeUpItem = this.findViewById(R.id.ls_wakeup_mode);

        functionItem.setOnRightClick(this);
        setTimeItem.setOnRightClick(this);
        setTimeItem.setOnClickListener(this);
        intervalItem.setOnRightClick(this);
        intervalItem.setOnClickListener(this);
        wakeUpItem.setOnRightClick(this);
        wakeUpItem.setOnClickListener(this);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh(boolean flag) {
        // Reloads the config for the current device; the presenter then refills the rows through
        // the view callbacks.
        presenter.getConfig(this.getScreenDevId(), 0);
    }

    @Override
    public void onStateChanged(boolean flag) {
        super.onStateChanged(flag);
    }

    @Override
    public void setIntervalFunctionEnable(boolean enable) {
        // Sets the switch to 1 or 0 and shows or hides the block of detail rows to match.
        functionItem.setRightImage(enable ? 1 : 0);
        setViewVisibility(R.id.ll_interval_function_item, enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRightClick(ListSelectItem listSelectItem, View view) {
        // The switch shows or hides the detail rows from its current value and saves at once.
        if (listSelectItem == functionItem) {
            int visibility =  functionItem.getRightValue() == 1 ? View.VISIBLE : View.GONE;
            setViewVisibility(R.id.ll_interval_function_item , visibility);
            saveSettings();
        } else if (listSelectItem == wakeUpItem || listSelectItem == intervalItem || listSelectItem == setTimeItem) {
            listSelectItem.performClick();
        }
    }

    @Override
    public IntervalManagerPresenter createPresenter() {
        return new IntervalManagerPresenterImpl(this, this);
    }

    @Override
    public void showIntervalFunction() {
        functionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTimeText(String time) {
        String timeStr = time;
        // The presenter supplies a full date-time, and only hour and minute are kept. If parsing
        // fails, the raw text is shown and selectedTime keeps its old values, which saveSettings
        // then uses unless that text splits into exactly two parts on ':'.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = format.parse(time);
            selectedTime[0] = parse.getHours();
            selectedTime[1] = parse.getMinutes();

            // For example a time part of 07:05:00 gives hour 7, minute 5 and the text "07:05",
            // which saveSettings splits back on the colon.
            timeStr = String.format("%02d:%02d", selectedTime[0], selectedTime[1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setTimeItem.setRightText(timeStr);
    }

    @Override
    public void setTimeInterval(int minuteTime) {
        // Values of 60 or more that are whole hours show in hours. Others show in minutes, so 90
        // shows as "90" plus the minute label, and saveSettings reads that back as 90.
        if (minuteTime < 60 || minuteTime % 60 != 0) {
            intervalItem.setRightText(minuteTime + FunSDK.TS("minute"));
        } else {
            intervalItem.setRightText(minuteTime / 60 + FunSDK.TS("hour"));
        }
    }

    @Override
    public void setWakeUpMode(boolean pushMsg, boolean record, boolean capture, boolean bell) {
        String str = buildWakeUpModeText(pushMsg, record, capture, bell);
        wakeUpItem.setRightText(str);
    }

    /**
     * Joins the translated labels of the enabled modes with "/" in the fixed order bell, capture,
     * push, record. With bell and record set, the result is the Bell label, a slash, then the
     * Records label; with all false it is empty. saveSettings finds each mode in this text by
     * substring match.
     */
    public final String buildWakeUpModeText(boolean push, boolean record, boolean capture, boolean doorBell) {
        StringBuffer sb = new StringBuffer();
        if (doorBell) {
            sb.append(FunSDK.TS("Bell"));
        }
        if (capture) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(FunSDK.TS("Capture"));
        }
        if (push) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(FunSDK.TS("Alarm_message_push"));
        }
        if (record) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(FunSDK.TS("Records"));
        }
        return sb.toString();
    }

    @Override
    public void onReserveIdsChanged(int[] ints) {

    }

    @Override
    public void onReserveFlagsChanged(boolean bell, boolean capture, boolean push, boolean record) {
        // The callback's flag order differs from buildWakeUpModeText's parameter order; they are
        // matched by name here.
        String str = buildWakeUpModeText(push, record,  capture, bell);
        wakeUpItem.setRightText(str);
        saveSettings();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == setTimeItem) {
            // The dialog opens at the last known start time held in selectedTime.
            if (timePickDialog == null) {
                timePickDialog = new TimePickBottomDialog();
                timePickDialog.setPickListener(this);
            }
            if (selectedTime == null) {
                Calendar calendar = Calendar.getInstance();
                timePickDialog.setInitialTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                timePickDialog.setInitialTime(selectedTime[0], selectedTime[1]);
            }
            timePickDialog.show(getSupportFragmentManager(), "intervalSetTime");
        } else if (view == intervalItem) {
            // The fragment is reused. Its selection is set from the row text after the commit is
            // queued, and the list reads selectedInterval each time it draws a row.
            if (timeSetFragment == null) {
                timeSetFragment = IntervalTimeSetFragment.newInstance();
            }
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out)
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, timeSetFragment, "intervalTimeSetFragment")
                    .commit();
            // Converts the row text back to minutes, e.g. "2" plus the hour label gives 120. Text
            // with neither label leaves 0, which matches no preset.
            int timeInterval = 0;
            String str = intervalItem.getRightText();
            if (str.contains(FunSDK.TS("minute"))) {
                timeInterval = Integer.parseInt(str.replace(FunSDK.TS("minute"), ""));
            } else if (str.contains(FunSDK.TS("hour"))) {
                timeInterval = Integer.parseInt(str.replace(FunSDK.TS("hour"), "")) * 60;
            }
            timeSetFragment.setSelectedInterval(timeInterval);
        } else if (view == wakeUpItem) {
            // The title is set once, when the fragment is created; each open then hands it the
            // current wake-up text.
            if (callModeFragment == null) {
                callModeFragment = CallModeFragment.newInstance();
                callModeFragment.setTitle(FunSDK.TS("WakeUpMode"));
            }
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out)
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, callModeFragment, "callModeFragment")
                    .commit();
            callModeFragment.parseSettings(wakeUpItem.getRightText());
        }
        // Every click also reaches the base class, after the cases above.
        super.onClick(view);
    }

    @Override
    public void onDateSelected(String day, String month, String week, String hour, String minute, int time) {
        // Only the hour and minute strings are used, and the other picker fields are ignored. Both
        // must be numeric or parseInt throws.
        selectedTime[0] = Integer.parseInt(hour);
        selectedTime[1] = Integer.parseInt(minute);
        String timeStr = String.format("%02d:%02d", selectedTime[0], selectedTime[1]);
        setTimeItem.setRightText(timeStr);
        saveSettings();
    }

    @Override
    public void onTimeIntervalSelected(int timeInterval) {
        // Presets of 60 or more are whole hours, so dividing by 60 loses nothing; 120 shows as "2"
        // with the hour label.
        if (timeInterval < 60) {
            intervalItem.setRightText(timeInterval + FunSDK.TS("minute"));
        } else {
            intervalItem.setRightText(timeInterval / 60 + FunSDK.TS("hour"));
        }
        saveSettings();
    }

    /**
     * Builds the full config from all rows on every call, not just the field that changed.
     * timeInterval is left out when the interval row is empty. Each wake-up flag is written only
     * as true when its label is present, so a mode that is off has no key at all.
     */
    public final void saveSettings() {
        Bundle bundle = new Bundle();
        boolean enable = functionItem.getRightValue() == 1;
        bundle.putBoolean("intervalFunctionEnable", enable);

        String timeStr = intervalItem.getRightText();
        // Interval text with neither unit label is saved as 0.
        int timeInterval = 0;
        if (!StringUtils.isStringNULL(timeStr)) {
            String num = "";
            if (timeStr.contains(FunSDK.TS("minute"))) {
                num = timeStr.replace(FunSDK.TS("minute"), "");
                timeInterval = Integer.parseInt(num);
            } else if (timeStr.contains(FunSDK.TS("hour"))) {
                num = timeStr.replace(FunSDK.TS("hour"), "");
                timeInterval = Integer.parseInt(num) * 60;
            }

            bundle.putInt("timeInterval", timeInterval);
        }

        timeStr = setTimeItem.getRightText();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Start time text in "HH:mm" form updates selectedTime; any other form keeps the previous
        // values. The time is saved on the current date at that hour and minute with seconds
        // zeroed, so 07:05 ends in 07:05:00.
        String[] split = timeStr.split(":");
        if (split != null && split.length == 2) {
            selectedTime[0] = Integer.parseInt(split[0]);
            selectedTime[1] = Integer.parseInt(split[1]);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, selectedTime[0]);
        calendar.set(Calendar.MINUTE, selectedTime[1]);
        calendar.set(Calendar.SECOND, 0);
        String timeText = format.format(calendar.getTime());
        bundle.putString("intervalSetTime", timeText);
        String wakeUpText = wakeUpItem.getRightText();
        if (!StringUtils.isStringNULL(wakeUpText)) {
            if (wakeUpText.contains(FunSDK.TS("Bell"))) {
                bundle.putBoolean("intervalDoorBellEnable", true);
            }
            if (wakeUpText.contains(FunSDK.TS("Capture"))) {
                bundle.putBoolean("intervalSnapEnable", true);
            }
            if (wakeUpText.contains(FunSDK.TS("Alarm_message_push"))) {
                bundle.putBoolean("intervalPushMsgEnable", true);
            }
            if (wakeUpText.contains(FunSDK.TS("Records"))) {
                bundle.putBoolean("intervalRecordEnable", true);
            }
        }

        // Uses the same 0 argument as the getConfig call in onRefresh.
        presenter.saveConfig(this.getScreenDevId(), 0, bundle);
    }

}
