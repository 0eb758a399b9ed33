/*
 * Builds its screen in code: two 24-hour pickers, seeded from the caller's arrays or from 00:00
 * and 23:59, plus a confirm button. onStatusChanged reads both pickers and compares their minutes
 * since midnight. It then either shows a toast and stays open, or sets RESULT_OK with the times
 * and finishes. The four static entry points share build, which puts devId and the two arrays into
 * the intent.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;

/**
 * Picks a start and an end time ({hour, minute} each) and returns them as "startTime" and
 * "endTime", with "interDay" when the end is not after the start (the range runs into the next
 * day). Without crossing days allowed, such a range is refused. "enable" and "weekMask" given
 * by the caller are returned as they came.
 */
public class StartEndTimeSetActivity extends DeviceBaseActivity {
    /**
     * Used only by the allowInterDay launcher; the other launcher lets the caller choose its own
     * request code.
     */
    public static final int REQUEST_CODE = 241;

    private TimePicker startPicker;
    private TimePicker endPicker;
    private boolean allowInterDay;

    /** Crossing midnight allowed or not; the result comes back with request code 241. */
    public static void launch(Activity activity, String devId, int[] startTime, int[] endTime, boolean allowInterDay) {
        Intent intent = build(activity, devId, startTime, endTime);
        intent.putExtra("allowInterDay", allowInterDay);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Activity activity, String devId, int[] startTime, int[] endTime, boolean allowInterDay) {
        // Delegates unchanged to launch with the same arguments.
        launch(activity, devId, startTime, endTime, allowInterDay);
    }

    /** Crossing midnight refused; the result comes back with requestCode. */
    public static void launch(Activity activity, String devId, int[] startTime, int[] endTime, int requestCode) {
        // Puts no allowInterDay extra, so onDataLoaded reads the default false and refuses a range
        // that crosses days.
        activity.startActivityForResult(build(activity, devId, startTime, endTime), requestCode);
    }

    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, int requestCode) {
        // Delegates unchanged to the requestCode launch.
        launch(activity, devId, startTime, endTime, requestCode);
    }

    private static Intent build(Activity activity, String devId, int[] startTime, int[] endTime) {
        Intent intent = new Intent(activity, StartEndTimeSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        return intent;
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        int[] start = getIntent().getIntArrayExtra("startTime");
        int[] end = getIntent().getIntArrayExtra("endTime");
        // A missing extra defaults to false, so crossing midnight is refused unless a launcher
        // asked for it.
        allowInterDay = getIntent().getBooleanExtra("allowInterDay", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView startLabel = new TextView(this);
        startLabel.setText(FunSDK.TS("Start_Time"));
        root.addView(startLabel);
        // A missing or short start array falls back to 00:00, while the end falls back to 23:59.
        startPicker = picker(start, 0, 0);
        root.addView(startPicker);
        TextView endLabel = new TextView(this);
        endLabel.setText(FunSDK.TS("End_Time"));
        root.addView(endLabel);
        endPicker = picker(end, 23, 59);
        root.addView(endPicker);
        Button confirm = new Button(this);
        confirm.setId(View.generateViewId());
        confirm.setText(FunSDK.TS("confirm"));
        confirm.setOnClickListener(this);
        root.addView(confirm);
        setContentView(root);
    }

    private TimePicker picker(int[] time, int hour, int minute) {
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        // Each part is taken only if present. For example, picker(new int[]{8}, 23, 59) gives
        // 08:59, and a null array gives 23:59.
        picker.setHour(time != null && time.length > 0 ? time[0] : hour);
        picker.setMinute(time != null && time.length > 1 ? time[1] : minute);
        return picker;
    }

    @Override
    public void onStatusChanged(int id) {
        int[] start = {startPicker.getHour(), startPicker.getMinute()};
        int[] end = {endPicker.getHour(), endPicker.getMinute()};
        // Compares minutes since midnight. For 22:30 to 06:00, 360 <= 1350, so interDay is true.
        // Equal times such as 08:00 to 08:00 also count as crossing days.
        boolean interDay = end[0] * 60 + end[1] <= start[0] * 60 + start[1];
        if (interDay && !allowInterDay) {
            Toast.makeText(this, FunSDK.TS("TR_End_Time_Must_After_Start"), Toast.LENGTH_SHORT).show();
            // Returns with no result set, so the screen stays open and the user can adjust the
            // times.
            return;
        }
        Intent data = new Intent();
        data.putExtra("startTime", start);
        data.putExtra("endTime", end);
        data.putExtra("interDay", interDay);
        // Copied from the incoming intent, but no launcher here puts these extras, so through them
        // the result carries false and 0.
        data.putExtra("enable", getIntent().getBooleanExtra("enable", false));
        data.putExtra("weekMask", getIntent().getIntExtra("weekMask", 0));
        // The result is set before finish so that the caller receives RESULT_OK together with this
        // data.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any FunSDK reply is ignored; this screen uses FunSDK only for translated strings.
        return 0;
    }
}
