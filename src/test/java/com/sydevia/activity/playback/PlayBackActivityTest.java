/*
 * Tests PlayBackActivity opened with devId and chnId extras. The first test triggers three motion
 * alarms before opening and expects the record list to hold three entries. The second test fills
 * DataCenter's per-minute flags after the screen has opened, scrolls the time strip to the 01:00
 * block, clicks it, and expects the strip's current time to be the first flagged minute in that
 * hour.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.widget.AdapterView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;

/** Playback of a camera's storage: the day's records listed as thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    private static final String SN = "b1b2b3b4b5b6b7b8";

    @Test
    public void listsTheRecordsOfToday() {
        logIn("play01", "Secret123!");
        addCamera(SN, "Yard");
        // Each triggered alarm gives one record for today, which is where the count of 3 comes
        // from.
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");

        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        idle();
        AdapterView<?> records = screen.findViewById(R.id.record_file_fg);
        assertEquals(3, records.getCount());
    }

    @Test
    public void tappingAnHourShowsItsFirstRecordedMinute() {
        logIn("play02", "Secret123!");
        addCamera(SN, "Yard");
        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        idle();
        // a day of minutes, recorded only from 01:03
        TreeMap<Integer, Boolean> minutes = DataCenter.getInstance().getWeekReportFlags();
        for (int i = 0; i < 1440; i++) {
            // A day has 1440 minutes; only minute 63, which is 01:03, is flagged true.
            minutes.put(i, i == 63);
        }
        // the 01:00 block follows the padding cells
        PlayBackByTimeFragment strip = screen.timeFragment;
        // padCount / 2 padding cells come before the 00:00 block, so with padCount 6 the 00:00
        // block sits at position 3 and the 01:00 block at position 4.
        int block = strip.timeLine.padCount / 2 + 1;
        strip.layoutManager.scrollToPosition(block);
        layOut(screen.getWindow().getDecorView());
        // each block takes its share of the strip
        assertEquals(strip.screenWidth / strip.timeLine.padCount, strip.recyclerView.getChildAt(0).getWidth());
        strip.recyclerView.findViewHolderForAdapterPosition(block).itemView.performClick();
        // 63 * 60 = 3780 seconds, the start of minute 01:03.
        assertEquals(63 * 60, strip.getCurrentSeconds());
    }
}
