/*
 * Opens DevRecordSettingActivity for a camera, changes one record setting, then opens a fresh
 * screen for the same serial and checks that its views show the saved choice. open registers the
 * serial as nearby and idles the looper before returning. Each test uses its own serial, so a
 * change made by one test never sets the starting state of the other.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record settings: what the user picks is saved to the camera and read back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class DevRecordSettingActivityTest {
    /** Each test has its own camera: the stand-in keeps its devices for the whole run. */
    private static DevRecordSettingActivity open(String sn) {
        // Called again on the second open with the same serial, so the new screen must read what
        // the first one saved.
        FunSDK.putNearbyDevice(sn, 0, "Garden");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevRecordSettingActivity.class)
                .putExtra("devId", sn).putExtra("chnId", 0);
        DevRecordSettingActivity a = Robolectric.buildActivity(DevRecordSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void alarmRecordingIsKeptByTheCamera() {
        DevRecordSettingActivity first = open("a1b2c3d4e5f60725");
        // the camera records all day until told otherwise
        assertTrue(first.findViewById(R.id.tvAllDayRecord).isSelected());
        // The save goes out when the looper runs, so the idle has to come before the screen is
        // reopened.
        first.findViewById(R.id.tvAlarmRecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DevRecordSettingActivity again = open("a1b2c3d4e5f60725");
        assertTrue(again.findViewById(R.id.tvAlarmRecord).isSelected());
        assertFalse(again.findViewById(R.id.tvAllDayRecord).isSelected());
        // With alarm recording chosen, the record options block is visible.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_record_config).getVisibility());
    }

    @Test
    public void recordingSwitchedOffStaysOff() {
        DevRecordSettingActivity first = open("a1b2c3d4e5f60719");
        // A right value of 1 means recording starts switched on.
        assertEquals(1, first.recordSwitchItem.getRightValue());
        // switching off asks first
        first.recordSwitchItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the confirm button of that dialog carries the switch-off through.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DevRecordSettingActivity again = open("a1b2c3d4e5f60719");
        assertEquals(0, again.recordSwitchItem.getRightValue());
        // With recording off, the record options block is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.ll_record_config).getVisibility());
    }
}
