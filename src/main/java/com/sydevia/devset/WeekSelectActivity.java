/*
 * Lets the user tick days of the week and returns them as a seven-bit mask. A caller starts it
 * through launch or one of its wrappers, which put the starting mask and a mode into the intent.
 * onDataLoaded builds one check box per day from that mask, and onStatusChanged rebuilds the mask
 * from the boxes and hands it back with RESULT_OK. getWeekText turns a mask into display text for
 * callers that show the chosen days.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;

/**
 * Picks the days of a week mask (bit 0 Sunday, bit 1 Monday ... bit 6 Saturday) and returns it
 * as "WeekMask". Mode 2 does not accept an empty week.
 */
public class WeekSelectActivity extends DeviceBaseActivity {
    public static final int MODE_ANY = 0;
    public static final int MODE_AT_LEAST_ONE = 2;
    /**
     * Indexed by bit number, so index 0 is Sunday; the display loops and dayBoxes both use this
     * order.
     */
    private static final String[] DAY_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Indexed by bit, not by display position: slot 0 holds the Sunday box even though that box is
     * added to the layout last.
     */
    private final CheckBox[] dayBoxes = new CheckBox[7];
    private int mode;

    public static void launch(Activity activity, int weekMask, int requestCode) {
        launch(activity, weekMask, MODE_ANY, requestCode);
    }

    public static void launch(Activity activity, int weekMask, int mode, int requestCode) {
        Intent intent = new Intent(activity, WeekSelectActivity.class);
        intent.putExtra("WeekMask", weekMask);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int weekMask, int requestCode) {
        launch(activity, weekMask, MODE_ANY, requestCode);
    }

    public static void startForResult(Activity activity, int weekMask, int mode, int requestCode) {
        launch(activity, weekMask, mode, requestCode);
    }

    /** "Every day", "Never", or the selected day names. */
    public static String getWeekText(int weekMask) {
        // Bits above bit 6 are dropped first, so a mask of 0xff also counts as every day.
        weekMask &= 0x7f;
        if (weekMask == 0x7f) {
            return FunSDK.TS("every_day");
        }
        if (weekMask == 0) {
            return FunSDK.TS("Never");
        }
        StringBuilder text = new StringBuilder();
        // Monday first, Sunday last.
        for (int i = 1; i <= 7; i++) {
            // i runs 1..7 and i % 7 maps it to bits 1..6 and then 0, so a mask of 0x03 gives
            // Monday followed by Sunday.
            int bit = i % 7;
            if ((weekMask & (1 << bit)) != 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(FunSDK.TS(DAY_KEYS[bit]));
            }
        }
        return text.toString();
    }

    public static String getWeekDesc(int weekMask) {
        return getWeekText(weekMask);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // With no mask extra all seven bits are set, so every box starts checked.
        int weekMask = getIntent().getIntExtra("WeekMask", 0x7f);
        mode = getIntent().getIntExtra("mode", MODE_ANY);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 1; i <= 7; i++) {
            int bit = i % 7;
            CheckBox box = new CheckBox(this);
            box.setText(FunSDK.TS(DAY_KEYS[bit]));
            box.setChecked((weekMask & (1 << bit)) != 0);
            dayBoxes[bit] = box;
            root.addView(box);
        }
        Button confirm = new Button(this);
        confirm.setId(View.generateViewId());
        confirm.setText(FunSDK.TS("confirm"));
        confirm.setOnClickListener(this);
        root.addView(confirm);
        setContentView(root);
    }

    private int currentMask() {
        int mask = 0;
        for (int bit = 0; bit < 7; bit++) {
            // A null slot counts as unchecked, so the mask is 0 if onDataLoaded has not built the
            // boxes yet.
            if (dayBoxes[bit] != null && dayBoxes[bit].isChecked()) {
                mask |= 1 << bit;
            }
        }
        return mask;
    }

    @Override
    public void onStatusChanged(int id) {
        // The id is not checked, so any call here confirms. In MODE_ANY an empty week is returned
        // as 0, while MODE_AT_LEAST_ONE shows a toast and keeps the screen open.
        int mask = currentMask();
        if (mask == 0 && mode == MODE_AT_LEAST_ONE) {
            Toast.makeText(this, FunSDK.TS("TR_Select_At_Least_One_Day"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("WeekMask", mask);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
