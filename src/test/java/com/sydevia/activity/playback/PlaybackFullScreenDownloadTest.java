/*
 * Tests the download path from playback's full-screen mode at a 360 dp configuration. Two motion
 * alarms more than a second apart give two records. The test touches Full screen, checks the
 * requested landscape orientation, and applies it by changing qualifiers and calling
 * configurationChange. It then touches Download, Select and Download in that order, runs each
 * started VideoDownLoadService by hand, and opens DownloadTaskActivity from the screen's next
 * started intent to count this device's tasks. touch lays out the decor view at the given size
 * before each touch, so controls are found at the current orientation's positions.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.service.VideoDownLoadService;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback's Full screen, the phone turned: the full-screen row's Download, then Select and Download, download the day's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlaybackFullScreenDownloadTest {

    /** The screen laid out w x h, and a finger on the control (drawn with a size). */
    private static void touch(PlayBackActivity screen, int id, int w, int h) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // The decor view is measured exactly w by h, 1080 by 1920 before the turn and 1920 by 1080
        // after it, so each control sits where that orientation places it.
        decor.layout(0, 0, w, h);
        // A ButtonCheck is touched through its getLayout view, which must be shown with a width,
        // or the touch would miss.
        View control = ((ButtonCheck) screen.findViewById(id)).getLayout();
        assertTrue(control.isShown() && control.getWidth() > 0);
        TestAccounts.touch(control);
        TestAccounts.idle();
    }

    @Test
    public void fullScreenDownloadsTwoRecords() throws Exception {
        String sn = "a78d3e4f5a6b7c94";
        TestAccounts.logIn("a78full01", "Secret123!");
        TestAccounts.addCamera(sn, "Barn");
        FunSDK.triggerAlarm(sn, "VideoMotion");
        // A pause of 1100 ms, just over a second, places the second alarm in a later second than
        // the first.
        Thread.sleep(1100); // a second record, a second later
        FunSDK.triggerAlarm(sn, "VideoMotion");
        ActivityController<PlayBackActivity> controller = Robolectric.buildActivity(PlayBackActivity.class,
                new Intent().putExtra("devId", sn).putExtra("chnId", 0)).setup();
        PlayBackActivity screen = controller.get();
        TestAccounts.idle();
        touch(screen, R.id.bc_playback_full, 1080, 1920);
        // the video window fills its frame
        assertEquals(screen.findViewById(R.id.layout_wnd).getWidth(), screen.mpChrDemoPlayer.getVideoWnd().getWidth());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        // Robolectric does not turn the device on its own, so the landscape qualifier is added and
        // the change delivered by hand.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        TestAccounts.idle();
        // configurationChange would give a new activity if the screen were recreated; assertSame
        // requires the same instance to handle the turn.
        assertSame(screen, controller.get());
        touch(screen, R.id.playback_download_scr, 1920, 1080);
        touch(screen, R.id.edit_select, 1920, 1080);
        touch(screen, R.id.edit_download, 1920, 1080);
        Intent request;
        // Robolectric only records started services, so each recorded intent is run through a
        // built VideoDownLoadService until none is left.
        while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(VideoDownLoadService.class, request).create().startCommand(0, 1);
        }
        TestAccounts.idle();
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestAccounts.idle();
        // Only tasks for this serial are counted, since the list can hold other devices'
        // downloads.
        assertEquals(2, tasks.downloadList.stream().filter(info -> sn.equals(info.getDevId())).count());
        // deleted again as the list's Delete does, so the list is left as it was found
        for (int i = tasks.downloadList.size() - 1; i >= 0; i--) {
            if (sn.equals(tasks.downloadList.get(i).getDevId())) {
                tasks.deleteItem(i);
            }
        }
    }
}
