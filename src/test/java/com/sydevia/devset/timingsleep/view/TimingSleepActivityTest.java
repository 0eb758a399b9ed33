/*
 * Opens the timed sleep screen for a device registered through FunSDK.putNearbyDevice, switches it
 * on and opens a second screen. That second screen must read the switch as 1 and show the period
 * row with 22:00-07:00. open() builds the screen from device id and channel extras and idles the
 * main looper.
 */
package com.sydevia.devset.timingsleep.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Timed sleep: switched on, it stays on with the camera's sleep period shown. */
@RunWith(RobolectricTestRunner.class)
public class TimingSleepActivityTest {
    private static final String SN = "a1b2c3d4e5f60723";

    private static TimingSleepActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimingSleepActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0);
        TimingSleepActivity a = Robolectric.buildActivity(TimingSleepActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void switchedOnStaysOn() {
        // This test does not log in; the device is registered through putNearbyDevice instead of
        // addCamera.
        FunSDK.putNearbyDevice(SN, 0, "Garden");
        TimingSleepActivity first = open();
        // The switch must start at 0, so the later 1 comes from the click.
        assertEquals(0, first.switchItem.getRightValue());
        first.switchItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The second screen reads the state anew, so a value of 1 shows the switch was kept and
        // not just toggled on the first screen.
        TimingSleepActivity again = open();
        assertEquals(1, again.switchItem.getRightValue());
        assertEquals(View.VISIBLE, again.periodItem.getVisibility());
        assertEquals("22:00-07:00", again.periodItem.getRightText());
    }
}
