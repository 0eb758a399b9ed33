/*
 * Opens the portrait playback screen the way the alarm picture screen does, with date and time
 * extras for the current moment, taken right after a VideoMotion alarm on a newly added camera. It
 * then lays the screen out and clicks the record ring under the video. Finally it checks that the
 * playback manager is recording and that the ring's running flag is set.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.widget.RingProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertTrue;

/** Portrait playback opened from an alarm: the record control under the video records what plays. */
@RunWith(RobolectricTestRunner.class)
public class PortraitPlaybackRecordTest {
    private static final String SN = "d47e47f47a47b471";

    @Test
    public void theRecordControlRecordsTheAlarmRecord() {
        logIn("portrec47", "Secret123!");
        addCamera(SN, "Porch");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        // The time is read after the alarm is triggered, so the extras name that moment or one
        // just after it. Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
        Calendar now = Calendar.getInstance();
        // the extras the alarm picture screen passes
        Intent intent = new Intent()
                .putExtra("year", now.get(Calendar.YEAR)).putExtra("month", now.get(Calendar.MONTH))
                .putExtra("day", now.get(Calendar.DAY_OF_MONTH)).putExtra("hour", now.get(Calendar.HOUR_OF_DAY))
                .putExtra("min", now.get(Calendar.MINUTE)).putExtra("sec", now.get(Calendar.SECOND))
                .putExtra("devId", SN).putExtra("chnId", 0).putExtra("fromActivity", "AlarmPicViewActivity")
                .putExtra("is_activity_destroy_sleep_dev", false).putExtra("devType", 0);
        PlayBackPortraitActivity screen = Robolectric.buildActivity(PlayBackPortraitActivity.class, intent).setup().get();
        settle();
        View root = screen.getWindow().getDecorView();
        layOut(root);

        // The record control must be a RingProgressView, because its public running field is read
        // after the click.
        RingProgressView record = screen.findViewById(R.id.playback_montage);
        assertTrue(record.getWidth() > 0 && record.getHeight() > 0);
        record.performClick();
        settle();
        // Both the manager's recording state and the ring's own flag must change; either one alone
        // does not pass.
        assertTrue(screen.playbackManager.isRecording());
        assertTrue(record.running);
    }
}
