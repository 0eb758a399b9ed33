/*
 * Edits an alarm period (an on/off switch, a start and end time set with hour and minute pickers,
 * and a set of weekdays) and returns it as the activity result. initData picks one of two data
 * shapes through lowPower. One is a TimeItem from "alarmTimeInfo", whose times sit in timeParts as
 * "HH:MM". The other is the launch extras, whose times sit in startTime and endTime as {hour,
 * minute}. Both are mirrored as HHMM ints that confirmTime compares. Weekdays travel as a bit
 * mask, unpacked by buildDayItems and packed by computeWeekMask. Back and the title bar run
 * saveResult, which finishes only after its checks pass.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.WeekDayAdapter;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AlarmPeriodActivity extends DeviceBaseActivity {

    /**
     * Order matters: Monday to Sunday with Sunday last, which buildDayItems and computeWeekMask
     * rely on when mapping Sunday to bit 0 and the other days to bits 1 to 6. The names are
     * translated once, when the class is loaded.
     */
    public static String[] WEEKDAY_NAMES = new String[]{
            FunSDK.TS("Monday"), FunSDK.TS("Tuesday"), FunSDK.TS("Wednesday"),
            FunSDK.TS("Thursday"), FunSDK.TS("Friday"), FunSDK.TS("Saturday"), FunSDK.TS("Sunday")
    };

    public XTitleBar titleBar;

    // 数据适配器
    public WeekDayAdapter adapter;
    // 选择器
    public NumberPicker hourPicker, minutePicker;

    /**
     * True when editing the launch arrays rather than a TimeItem; it decides which time fields are
     * read and written everywhere below.
     */
    public boolean lowPower;
    public boolean enabled;//判断：电池相机是否选中了周期
    /**
     * {hour, minute} pairs from the launch extras, edited in place by confirmTime and returned as
     * they stand; used only when lowPower is true.
     */
    public int[] startTime, endTime;
    /**
     * Bit 0 is Sunday and bits 1 to 6 are Monday to Saturday.
     */
    public int weekMask;
    // 星期布局
    public RecyclerView dateList;
    /**
     * One Bundle per weekday with "name" and "selected", Monday first and Sunday at index 6. The
     * adapter shows and toggles these same objects.
     */
    public List<Bundle> dayItems;

    // 是否开启布防
    public ListSelectItem alarmSwitch;
    // 开始时间设置
    public ListSelectItem startTimeItem;
    // 结束时间设置
    public ListSelectItem endTimeItem;
    // timePick
    public RelativeLayout pickerLayout, timePickerLayout;
    public TextView cancelView, sureView, selectedTip, errorTip;
    // timePick背景
    public View backgroundView;
    // 存Item
    public TimeItem timeItem;

    /**
     * Start and end as "HH:MM" strings split from the TimeItem time; used only when lowPower is
     * false.
     */
    public String[] timeParts = new String[2];

    /**
     * Hour and minute last loaded into the pickers from the tapped time row.
     */
    public int pickedHour, pickedMinute;
    // 标记项点击：列表点击，服务器下设置的时间
    public int position;
    //标记 开始时间 结束时间
    public int pickingMode, startTimeValue, endTimeValue;

    /**
     * 启动新的Activity
     */
    public static void launch(Activity from, boolean enable, int[] startTime, int[] endTime,
            int weekMask, int requestCode,boolean isLowPower) {
        // launch never sets "alarmTimeInfo", so initData takes the lowPower path. Callers
        // therefore get "weekMask", "startTime", "endTime" and "enable" back. Each time array
        // needs at least two entries, hour then minute.
        Intent intent = new Intent(from, AlarmPeriodActivity.class);
        intent.putExtra("enable", enable);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("weekMask", weekMask);
        intent.putExtra("isLowPower",isLowPower);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarm_period);

        // The order is required: initData fills views found by findViews and sets ranges on the
        // pickers bound by bindPickers, and bindListeners needs all those views in place.
        findViews();
        bindPickers();
        initData();
        bindListeners();
    }

    /**
     * Minute comes before hour in the parameters; after both are loaded, showPicker toggles the
     * panel.
     */
    public void setPickerValues(int minute, int hour) {
        minutePicker.setValue(minute);// 分钟
        hourPicker.setValue(hour); // 小时
        showPicker();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Hides only when visible, so a second call does not replay the hide animation.
     */
    public final void hidePicker() {
        if (pickerLayout.getVisibility() == View.VISIBLE) {
            pickerLayout.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            pickerLayout.setAnimation(anim);
        }

    }

    public final void bindPickers() {
        hourPicker = findViewById(R.id.numpicker_hour);
        minutePicker = findViewById(R.id.numpicker_min);
        cancelView = findViewById(R.id.tv_cancel);
        sureView = findViewById(R.id.tv_sure);
        errorTip = findViewById(R.id.error_tip);
        selectedTip = findViewById(R.id.tv_selected);
        backgroundView = findViewById(R.id.background_view);
        // 数字输入框不获取焦点
        hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    }


    public final void initData() {

            final Intent intent = getIntent();
            if(intent != null) {
            	timeItem = (TimeItem) intent.getSerializableExtra("alarmTimeInfo");
                // Defaults to -1 without a "position" extra; it is echoed back as "mPosition".
                position = intent.getIntExtra("position", -1);
                // A missing TimeItem forces lowPower, so the else branch below then needs the
                // "startTime" and "endTime" arrays.
                lowPower = timeItem == null || intent.getBooleanExtra("isLowPower", false);
            }
            if (timeItem != null && !lowPower) {
            	weekMask = timeItem.getWeekMask();// 周期数字
                // The TimeItem time is expected as "HH:MM-HH:MM"; for example, "08:00-18:30" gives
                // "08:00" and "18:30".
                timeParts = timeItem.getTime().split("-");
                // 开关
                if (timeItem.isOpen()) {
                    alarmSwitch.setRightImage(1);
                } else {
                    alarmSwitch.setRightImage(0);
                }
                // 起始时间设置
                startTimeItem.setTitle(FunSDK.TS("set_start")+":   " + timeParts[0]);
                // 结束时间设置
                endTimeItem.setTitle(FunSDK.TS("set_finish")+":   " + timeParts[1]);
            }else {
                // A missing "weekMask" gives -1, whose bits are all set, so every day starts
                // selected.
                weekMask   = intent.getIntExtra("weekMask", -1);
                enabled    = intent.getBooleanExtra("enable", false);
                alarmSwitch.setRightImage(enabled?1:0);
                startTime  = intent.getIntArrayExtra("startTime");
                endTime    = intent.getIntArrayExtra("endTime");
                // %02d pads each field, so {8, 5} shows as "08:05".
                final String start    = String.format("%02d:%02d",startTime[0],startTime[1]);
                final String end      = String.format("%02d:%02d",endTime[0],endTime[1]);
                startTimeItem.setTitle(FunSDK.TS("set_start")+":   " +start);
                endTimeItem.setTitle(FunSDK.TS("set_finish")+":   " +end);
            }

        // Both read weekMask and the time fields filled above, so they must follow the branch.
        buildDayItems();
        parseTimeValues();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dateList.getLayoutParams();
        dateList.setLayoutParams(params);
        dateList.setLayoutManager(layoutManager);
        adapter = new WeekDayAdapter(this, dayItems);

        adapter.setOnItemClickListener(new WeekDayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Toggles the shared Bundle in place, so computeWeekMask later sees the change;
                // the whole list is then redrawn.
                Bundle bundle = dayItems.get(position);
                boolean selected = bundle.getBoolean("selected");
                selected = !selected;
                bundle.putBoolean("selected", selected);
                adapter.notifyDataSetChanged();
            }
        });
        dateList.setAdapter(adapter);

        // pickedHour and pickedMinute are still 0 here, so the pickers open at 00:00 until a time
        // row is tapped.
        setupPickerRanges();
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                AlarmPeriodActivity.this.saveResult();
            }
        });

        // These views register this activity as their click listener; onStatusChanged handles the
        // same view ids.
        alarmSwitch.setOnClickListener(this);
        startTimeItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
    }

    public final void setupPickerRanges() {

        // Labels are zero-padded, so 7 shows as "07". The minimum is 0, so the picker value equals
        // the hour or minute itself.
        String[] hours = new String[24];
        for (int i = 0; i < 24; ++i) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = "" + i;
            }
        }

        String[] minutes = new String[60];
        for (int i = 0; i < 60; ++i) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = "" + i;
            }
        }

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(pickedHour);

        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(pickedMinute);

        hourPicker.setisNeedhangeColor(true);
        minutePicker.setisNeedhangeColor(true);

        //当前设置为黑色
        minutePicker.getmInputText().setTextColor(Color.BLACK);
        hourPicker.getmInputText().setTextColor(Color.BLACK);
    }

    public final void parseTimeValues() {
        if(timeItem != null && !lowPower) {
            // Both branches give the HHMM form that confirmTime builds. "08:30" loses its colon
            // and becomes 830, and {8, 30} gives 8 * 100 + 30 = 830.
            startTimeValue = Integer.parseInt(timeParts[0].replace(":", ""));
            endTimeValue = Integer.parseInt(timeParts[1].replace(":", ""));
        }else {
            // HHMM, as the picker compares it
            startTimeValue = startTime[0] * 100 + startTime[1];
            endTimeValue   = endTime[0] * 100 + endTime[1];
        }
    }

    public final void findViews() {
        titleBar = findViewById(R.id.alarm_period_title);

        dateList = findViewById(R.id.rl_date);
        alarmSwitch = findViewById(R.id.lsi_alarm_time_switch);
        startTimeItem = findViewById(R.id.lsi_start_time);
        endTimeItem = findViewById(R.id.lsi_end_time);

        pickerLayout = findViewById(R.id.alarm_setting_buttom_timepick);
        pickerLayout.setOnClickListener(this);

        timePickerLayout = findViewById(R.id.timepicker_rl);
        timePickerLayout.setOnClickListener(this);

    }

    /**
     * Unpacks weekMask into rows: Monday to Saturday read bits 1 to 6 and Sunday reads bit 0. With
     * weekMask 3 (binary 11), only Sunday and Monday start selected.
     */
    public final void buildDayItems() {
        dayItems = new ArrayList<Bundle>();
        // Stops before the last name so that Sunday can be mapped to bit 0 separately.
        for (int i = 0; i < WEEKDAY_NAMES.length - 1; i++) {
            Bundle day = new Bundle();
            day.putString("name", WEEKDAY_NAMES[i]);
            day.putBoolean("selected", ((weekMask >> (i + 1)) & 0x01) == 1);
            dayItems.add(day);
        }
        Bundle sunday = new Bundle();
        sunday.putString("name", WEEKDAY_NAMES[WEEKDAY_NAMES.length - 1]);
        sunday.putBoolean("selected", ((weekMask >> 0) & 0x01) == 1);
        dayItems.add(sunday);
    }

    /**
     * While a check fails, a toast is shown and the screen stays open with no result set. With the
     * switch on, at least one weekday must be picked; with it off, an empty day set is accepted.
     * In the TimeItem path, the start and end strings first go through StringUtils.contrast, and a
     * true result rejects the save.
     */
    public final void saveResult() {
        if (!lowPower) {
            String start_time_value = timeParts[0];
            String end_time_value = timeParts[1];
            if (StringUtils.contrast(start_time_value, end_time_value)) {
                Toast.makeText(this, FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_SHORT)
                        .show();
            } else {
                boolean gotAnyWeek = false;
                for (Bundle bundle : dayItems) {
                    boolean selected = bundle.getBoolean("selected");
                    if (selected) {
                        gotAnyWeek = true;
                        break;
                    }
                }
                if (!gotAnyWeek && alarmSwitch.getRightValue() == 1) {
                    Toast.makeText(this, FunSDK.TS("please_select_week"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    computeWeekMask();
                    // The item from the launching intent is updated and sent back under
                    // "timeInfo", with the row index under "mPosition".
                    timeItem.setTime(start_time_value + "-" + end_time_value);
                    timeItem.setOpen(alarmSwitch.getRightValue() == 1);
                    timeItem.setWeekMask(weekMask);

                    Intent intent = new Intent();
                    intent.putExtra("timeInfo", timeItem);
                    intent.putExtra("mPosition", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }else {
        	//电池相机保存数据
            boolean gotAnyWeek = false;
            for (Bundle bundle : dayItems) {
                boolean selected = bundle.getBoolean("selected");
                if (selected) {
                    gotAnyWeek = true;
                    break;
                }
            }
            if(!gotAnyWeek && alarmSwitch.getRightValue() == 1){
                Toast.makeText(this, FunSDK.TS("please_select_week"), Toast.LENGTH_SHORT).show();
            }else {
                computeWeekMask();
                Intent intent = new Intent();
                // The arrays go back as confirmTime left them; for example, an end picked as 00:00
                // returns as {24, 0}.
                intent.putExtra("weekMask",weekMask);
                intent.putExtra("startTime",startTime);
                intent.putExtra("endTime",endTime);
                enabled = alarmSwitch.getRightValue() == 1;
                intent.putExtra("enable",enabled);
                setResult(RESULT_OK,intent);
                finish();
            }
        }

    }

    /**
     * Inverse of buildDayItems: rows 0 to 5 (Monday to Saturday) set bit i + 1 and row 6 (Sunday)
     * sets bit 0, so Monday and Sunday give 2 | 1 = 3. It starts from 0, so unselected days clear
     * bits from the incoming mask, including the all-set -1 default. It assumes exactly seven
     * rows.
     */
    public final void computeWeekMask() {
        weekMask = 0;
        for (int i = 0; i < dayItems.size() - 1; i++) {
            if (dayItems.get(i).getBoolean("selected", false)) {
                weekMask |= (int) Math.pow(2, i + 1);
            }
        }
        if (dayItems.get(6).getBoolean("selected", false)) {
            weekMask |= (int) Math.pow(2, 0);
        }
    }

    /**
     * Builds an HHMM int from the pickers and stores it as the start (pickingMode 1) or end
     * (pickingMode 2), but only while start stays strictly before end. On a clash it shows
     * errorTip and returns early, leaving the picker open for another try.
     */
    public final void confirmTime() {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();
        String seletedHour, selectedMinute;
        // Pads single digits so the joined string parses as HHMM, e.g. 9 and 5 give "0905" and
        // then 905.
        if (String.valueOf(hour).length() < 2) {
            seletedHour = "0" + String.valueOf(hour);
        } else {
            seletedHour = String.valueOf(hour);
        }
        if (String.valueOf(minute).length() < 2) {
            selectedMinute = "0" + String.valueOf(minute);
        } else {
            selectedMinute = String.valueOf(minute);
        }
        if (pickingMode == 1) {// 保存起始时间
            int start_time_value = Integer.parseInt(seletedHour + selectedMinute);

            // The start is checked against the current end; for example, 19:00 against an end of
            // 1830 gives 1900 > 1830 and is refused.
            if (start_time_value == endTimeValue) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            } else if (start_time_value > endTimeValue) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Start_Time_Can_Not_Great_Than_Or_Equal_To_End_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            } else {
                // 赋值
                startTimeItem
                        .setTitle(FunSDK.TS("set_start")+":   " + seletedHour + ":" + selectedMinute);
                if(!lowPower) {
                    timeParts[0] = seletedHour + ":" + selectedMinute;
                }else {
                    startTime[0] = Integer.parseInt(seletedHour);
                    startTime[1] = Integer.parseInt(selectedMinute);
                }
                startTimeValue = start_time_value;
            }
        }
        if (pickingMode == 2) {// 保存结束时间
            int end_time_value = Integer.parseInt(seletedHour + selectedMinute);
            // An end of 00:00 is read as the close of the day: 0 becomes 2400, which is above any
            // start, and is stored as "24:00" or {24, 0}.
            if (end_time_value == 000) {
                seletedHour = "24";
                selectedMinute = "00";
                end_time_value = Integer.parseInt(seletedHour + selectedMinute);
            }

            if (end_time_value == startTimeValue) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }else if(end_time_value < startTimeValue){
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_End_Time_Can_Not_Less_Than_Or_Equal_To_Start_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }else{
                // 结束时间赋值
                endTimeItem.setTitle(FunSDK.TS("set_finish")+":   " + seletedHour + ":"
                        + selectedMinute);
                if(!lowPower) {
                    timeParts[1] = seletedHour + ":" + selectedMinute;
                }else {
                    endTime[0] = Integer.parseInt(seletedHour);
                    endTime[1] = Integer.parseInt(selectedMinute);
                }
                endTimeValue = end_time_value;
            }
        }
        // Reached only when the chosen value was accepted and stored.
        hidePicker();
    }

    /**
     * Toggles the panel: an already visible panel is hidden without animation, otherwise it is
     * shown with the pop-in animation. The hint text follows pickingMode, and any earlier error is
     * cleared.
     */
    public final void showPicker() {
        selectedTip.setText(pickingMode == 1 ? FunSDK.TS("TR_Alarm_Period_Select_Start_Time") : FunSDK.TS("TR_Alarm_Period_Select_End_Time"));
        errorTip.setVisibility(View.INVISIBLE);

        if (pickerLayout.getVisibility() == View.VISIBLE) {
            pickerLayout.setVisibility(View.INVISIBLE);
        } else {
            pickerLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            pickerLayout.setAnimation(anim);
        }
    }

    @Override
    public void onBackPressed() {
        saveResult();
    }

    /**
     * The switch row flips between 1 and 0. The time rows set pickingMode, load that time into the
     * pickers and open them. In the TimeItem path the string must be "HH:MM" with a two-digit
     * hour: the hour is read from characters 0 to 2 and the minute from character 3 on, so "07:45"
     * gives 7 and 45.
     */
    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.lsi_alarm_time_switch:
                if (alarmSwitch.getRightValue() == 1) {
                    alarmSwitch.setRightImage(0);
                } else {
                    alarmSwitch.setRightImage(1);
                }
                break;
            case R.id.lsi_start_time:
                pickingMode = 1;
                if(lowPower){
                    pickedMinute = startTime[1];
                    pickedHour =   startTime[0];
                }else {
                    pickedMinute = Integer.parseInt(timeParts[0].trim().substring(3));
                    pickedHour   = Integer.parseInt(timeParts[0].trim().substring(0, 2));
                }
                setPickerValues(pickedMinute, pickedHour);
                break;
            case R.id.lsi_end_time:
                pickingMode = 2;
                if(lowPower) {
                    pickedMinute = endTime[1];
                    pickedHour   = endTime[0];
                }else {
                    pickedMinute = Integer.parseInt(timeParts[1].trim().substring(3));
                    pickedHour   = Integer.parseInt(timeParts[1].trim().substring(0, 2));
                }
                setPickerValues(pickedMinute, pickedHour);
                break;
            case R.id.tv_sure:
                confirmTime();
                break;
            // Tapping the backdrop acts like cancel, and the picked values are dropped.
            case R.id.background_view:
            case R.id.tv_cancel:
                hidePicker();
                break;
            default:
                break;
        }
    }
}
