/*
 * Edits one timer entry: a name, an hour and minute from two pickers, and a weekday mask chosen in
 * WeekSelectActivity. In modify mode the fields are filled from intent extras; otherwise the
 * pickers show the current time. Saving checks the name and the mask and returns all four values
 * to the caller in a result intent. The time is sent as a full "yyyy-MM-dd HH:mm:ss" string.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.WeekSelectActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import common.BytesUtils;

public class AddTimerActivity extends DeviceBaseActivity {
    private EditText nameEdit;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private ListSelectItem weekItem;
    /**
     * 0x7f sets the seven low bits; a mask of 0 means no day is chosen and blocks saving. New
     * timers keep this default, although the week item shows no text for it.
     */
    private int weekMask = 0x7f;
    /**
     * Passed back unchanged in the result, so the caller can tell an edit from a new timer.
     */
    private boolean isModify;

    @Override
    public void onDataLoaded(Bundle config) {
        setContentView(R.layout.activity_add_timer);

        final XTitleBar xtb = findViewById(R.id.xb_add_timer_title);
        nameEdit = findViewById(R.id.et_timer_name);
        hourPicker = findViewById(R.id.numpicker_h);
        minutePicker = findViewById(R.id.numpicker_m);
        weekItem = findViewById(R.id.lsi_timer_week);

        xtb.setLeftClick(this::finish);
        xtb.setRightTvClick(this::saveTimer);
        weekItem.setOnClickListener(this);
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        initPickers();
    }

    /**
     * A missing intent closes the screen. In modify mode the name, mask and time come from the
     * extras. Otherwise only a non-empty name is copied, and the time is the current one.
     */
    private void initPickers() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        isModify = intent.getBooleanExtra("isModify", false);
        String weekStr = intent.getStringExtra("weekMask");
        String dateTime = intent.getStringExtra("dateTime");
        String timerName = intent.getStringExtra("timerName");
        int hour;
        int minute;
        if (isModify) {
            nameEdit.setText(timerName);
            weekMask = BytesUtils.toInt(weekStr);
            weekItem.setRightText(WeekSelectActivity.getWeekText(weekMask));
            // Expects "yyyy-MM-dd HH:mm:ss", the same format saveTimer writes. Only the hour and
            // minute are used, and a parse failure falls back to the current time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = dateFormat.parse(dateTime);
                Calendar tempData = Calendar.getInstance();
                tempData.setTime(date);
                hour = tempData.get(Calendar.HOUR_OF_DAY);
                minute = tempData.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
                Calendar tempData = Calendar.getInstance();
                hour = tempData.get(Calendar.HOUR_OF_DAY);
                minute = tempData.get(Calendar.MINUTE);
            }
        } else {
            if (!StringUtils.isStringNULL(timerName)) {
                nameEdit.setText(timerName);
            }
            Calendar tempData = Calendar.getInstance();
            hour = tempData.get(Calendar.HOUR_OF_DAY);
            minute = tempData.get(Calendar.MINUTE);
        }
        // Labels are zero-padded to two digits, so index 7 shows "07". Because the minimum is 0,
        // each picker value equals its array index.
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = i + "";
            }
        }
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = i + "";
            }
        }
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hour);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minute);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * The name is trimmed before the check, so a name made only of spaces counts as empty.
     */
    private void saveTimer() {
        String timerName = nameEdit.getText().toString().trim();
        if (StringUtils.isStringNULL(timerName)) {
            Toast.makeText(this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (weekMask == 0) {
            Toast.makeText(this, FunSDK.TS("please_select_week"), Toast.LENGTH_SHORT).show();
            return;
        }
        final int hour = hourPicker.getValue();
        final int minute = minutePicker.getValue();
        // Only hour, minute and second are set, so the result carries today's date. For example,
        // picking 7 and 5 gives today at 07:05:00.
        Calendar tempData = Calendar.getInstance();
        tempData.set(Calendar.HOUR_OF_DAY, hour);
        tempData.set(Calendar.MINUTE, minute);
        tempData.set(Calendar.SECOND, 0);
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tempData.getTime());
        Intent intent = new Intent();
        intent.putExtra("isModify", isModify);
        // The mask goes back as an int extra, although it arrives as a string extra.
        intent.putExtra("weekMask", weekMask);
        intent.putExtra("timerName", timerName);
        intent.putExtra("dateTime", dateTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                weekMask = data.getIntExtra("WeekMask", 0);
                if (weekMask == 0) {
                    weekItem.setRightText("");
                } else {
                    weekItem.setRightText(WeekSelectActivity.getWeekText(weekMask));
                }
            }
        }
    }

    /**
     * A click on the week item opens WeekSelectActivity with the current mask and request code
     * 100.
     */
    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.lsi_timer_week) {
            WeekSelectActivity.start(this, weekMask, 100);
        }
    }
}
