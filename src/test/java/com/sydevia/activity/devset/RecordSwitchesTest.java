/*
 * A Robolectric test of the record settings screen for a registered camera: the sound item must
 * show, the all-day record label must be non-empty, and a click must toggle the sound switch.
 */
package com.sydevia.activity.devset;

import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevRecordSettingActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The record settings show the sound switch they read, and the record modes by name. */
@RunWith(RobolectricTestRunner.class)
public class RecordSwitchesTest {
    private static final String SN = "d1d2d3d4d5d6d7d8";

    @Test
    public void theSoundSwitchShowsAndTurnsOff() {
        logIn("recset01", "Secret123!");
        addCamera(SN, "Garage");
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        DevRecordSettingActivity screen = Robolectric.buildActivity(DevRecordSettingActivity.class).setup().get();
        idle();
        ListSelectItem sound = screen.findViewById(R.id.ad_video_audio);
        assertEquals(View.VISIBLE, sound.findViewById(R.id.I).getVisibility());
        assertFalse(((TextView) screen.findViewById(R.id.tvAllDayRecord)).getText().toString().isEmpty());

        // The assertion takes the value as 0 or 1 and expects the click to flip it: 1 before gives
        // 0 after.
        int before = sound.getRightValue();
        sound.performClick();
        idle();
        assertEquals(1 - before, sound.getRightValue());
    }
}
