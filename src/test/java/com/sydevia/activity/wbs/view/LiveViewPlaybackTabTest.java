package com.sydevia.activity.wbs.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.PlayBackFragment;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import sytato.RecordPlayer;

import static com.sydevia.activity.TestAccounts.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The live view's Playback tab: a tapped record plays in the live view's window (its row marked); the Live tab plays live again. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewPlaybackTabTest {

    /** A field of the stand-in's player of this handle (its device, position or speed). */
    private static Object player(int handle, String field) throws Exception {
        Field players = FunSDK.class.getDeclaredField("players");
        players.setAccessible(true);
        Object p = ((Map<?, ?>) players.get(null)).get(handle);
        Field f = p.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(p);
    }

    /** The stand-in plays the device's records from the record's start (a few seconds on at most). */
    private static void assertPlaysTheRecord(int handle, String sn, H264_DVR_FILE_DATA record) throws Exception {
        assertEquals(sn, player(handle, "sn"));
        long begin = record.st_3_beginTime.getDate().getTime() / 1000;
        long pos = (Long) player(handle, "pos");
        assertTrue(pos >= begin && pos <= begin + 5);
    }

    /** Opens the Playback tab of the live view and taps the day's record (its only one); returns the tab. */
    private static PlayBackFragment tapTheRecord(android.app.Activity live, Supplier<PlayBackFragment> tab) {
        layOut(live.getWindow().getDecorView());
        live.findViewById(R.id.tv_playback).performClick();
        TestAccounts.settle();
        layOut(live.getWindow().getDecorView());
        RecyclerView rows = tab.get().binding.rvPlayBackFiles;
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        TestAccounts.idle();
        layOut(live.getWindow().getDecorView());
        // the row of the record is marked as playing
        assertTrue(rows.getChildAt(0).isSelected());
        return tab.get();
    }

    @Test
    public void aTappedRecordPlaysInTheLiveWindow() throws Exception {
        // a camera's live view, as its row opens it
        String cam = "c54a54b54c54d541";
        TestAccounts.logIn("playtab54", "Secret123!");
        TestAccounts.addCamera(cam, "Porch");
        FunSDK.triggerAlarm(cam, "VideoMotion");
        ActivityController<MonitorActivity> camScreen = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), cam, 0, 0)).setup();
        MonitorActivity camLive = camScreen.get();
        TestAccounts.settle();
        PlayBackFragment camTab = tapTheRecord(camLive, () -> camLive.bottomFragment.playbackFragment);
        // the record's player stands in the live picture's place
        assertTrue(camLive.recordPlayer instanceof RecordPlayer);
        assertEquals(0, camLive.player.getPlayHandle());
        assertPlaysTheRecord(camLive.recordPlayer.getPlayHandle(), cam, camTab.files.get(0));
        camScreen.pause().stop().destroy();
        TestAccounts.idle();

        // a two-channel recorder's live view, as its row opens it
        String nvr = "d54e54f54a54b542";
        ActivityController<WbsMonitorActivity> nvrScreen = RecorderLiveViewTest.openFromRow(nvr, "Shop");
        WbsMonitorActivity nvrLive = nvrScreen.get();
        FunSDK.triggerAlarm(nvr, "VideoMotion");
        TestAccounts.settle();
        PlayBackFragment nvrTab = tapTheRecord(nvrLive, () -> nvrLive.bottomFragment.playBackFragment);
        // the record plays in the window the channels' windows leave
        assertTrue(nvrLive.currentPlayer instanceof RecordPlayer);
        assertTrue(nvrLive.monitorLayout.isShown() && nvrLive.monitorLayout.getHeight() > 0);
        assertEquals(View.GONE, nvrLive.multiWinLayout.getVisibility());
        int handle = nvrLive.currentPlayer.getPlayHandle();
        assertPlaysTheRecord(handle, nvr, nvrTab.files.get(0));
        // the Speed button shows while it plays; the slow speed chosen reaches the player
        ButtonCheck speed = nvrLive.findViewById(R.id.playback_speed);
        assertTrue(speed.isShown() && speed.getWidth() > 0);
        speed.getLayout().performClick();
        TestAccounts.idle();
        View speeds = nvrLive.bottomFragment.getView().findViewById(R.id.playback_speed_layout);
        assertEquals(View.VISIBLE, speeds.getVisibility());
        speeds.findViewById(R.id.tv_speed_negative_2x).performClick();
        TestAccounts.idle();
        assertEquals(-1, player(handle, "speed"));
        nvrScreen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** Opens the live view of a new camera with records of alarms a second apart, as its row opens it. */
    private static MonitorActivity openWithRecords(String user, String cam, int records) throws Exception {
        TestAccounts.logIn(user, "Secret123!");
        TestAccounts.addCamera(cam, "Yard");
        for (int i = 0; i < records; i++) {
            Thread.sleep(i * 1100);
            FunSDK.triggerAlarm(cam, "VideoMotion");
        }
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), cam, 0, 0)).setup().get();
        TestAccounts.settle();
        layOut(live.getWindow().getDecorView());
        return live;
    }

    /** Draws the screen (the pager's page scroll ends), lets what that starts finish and lays it out again. */
    private static void drawAndSettle(android.app.Activity live) {
        live.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        TestAccounts.settle();
        layOut(live.getWindow().getDecorView());
    }

    @Test
    public void theRowOfTheRecordPlayingIsMarkedAtEachTap() throws Exception {
        MonitorActivity live = openWithRecords("playmark61", "f61a61b61c61d612", 2);
        live.findViewById(R.id.tv_playback).performClick();
        TestAccounts.settle();
        layOut(live.getWindow().getDecorView());
        PlayBackFragment tab = live.bottomFragment.playbackFragment;
        RecyclerView rows = tab.binding.rvPlayBackFiles;
        assertEquals(2, rows.getChildCount());
        for (int tapped = 0; tapped < 2; tapped++) {
            rows.getChildAt(tapped).performClick();
            TestAccounts.idle();
            assertPlaysTheRecord(live.recordPlayer.getPlayHandle(), "f61a61b61c61d612", tab.files.get(tapped));
            // the tab's page scroll ends and its deferred search brings the day's records again
            drawAndSettle(live);
            assertEquals(tapped == 0, rows.getChildAt(0).isSelected());
            assertEquals(tapped == 1, rows.getChildAt(1).isSelected());
        }
    }

    /** Taps the Live tab: the live stream plays in the window again with no tip over it, and a snapshot is saved. */
    private static void liveAgainAndSnap(MonitorActivity live, String cam, int snapshots) throws Exception {
        live.findViewById(R.id.tv_monitor).performClick();
        TestAccounts.settle();
        assertEquals(null, live.recordPlayer);
        assertTrue(live.isPlaying());
        assertEquals(cam, player(live.player.getPlayHandle(), "sn"));
        assertEquals(true, player(live.player.getPlayHandle(), "live"));
        assertEquals(View.GONE, live.coverView.getVisibility());
        assertEquals(View.GONE, live.tipView.getVisibility());
        live.bottomFragment.monitorFragment.captureButton.performClick();
        TestAccounts.idle();
        File[] files = new File(com.mobile.main.MyApplication.getCacheSubDir(cam)).listFiles((d, n) -> n.endsWith(".jpg") && n.startsWith(cam + "_"));
        assertEquals(snapshots, files.length);
    }

    @Test
    public void theLiveTabPlaysLiveAgainAfterARecord() throws Exception {
        String cam = "a61b61c61d61e613";
        MonitorActivity live = openWithRecords("liveagain61", cam, 1);
        // a Playback-tab row: its record plays in the window
        tapTheRecord(live, () -> live.bottomFragment.playbackFragment);
        assertNotNull(live.recordPlayer);
        liveAgainAndSnap(live, cam, 1);
        // an Alarm-tab row: its picture covers the window, its event as the tip
        live.findViewById(R.id.tv_alarm_msg).performClick();
        TestAccounts.settle();
        layOut(live.getWindow().getDecorView());
        RecyclerView rows = live.bottomFragment.alarmFragment.recyclerView;
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_alarm_msg_type) != null) {
                row = rows.getChildAt(i);
            }
        }
        row.findViewById(R.id.layoutRoot).performClick();
        TestAccounts.settle();
        assertEquals(View.VISIBLE, live.coverView.getVisibility());
        liveAgainAndSnap(live, cam, 2);
    }

    /** Opened at a record of late yesterday evening, the next-day arrow brings today's records. */
    @Test
    public void theNextDayArrowReachesTodayFromLateYesterday() {
        String cam = "ab1c2d3e4f5a6703";
        TestAccounts.logIn("anextday01", "Secret123!");
        TestAccounts.addCamera(cam, "Gate");
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        yesterday.set(java.util.Calendar.HOUR_OF_DAY, 23);
        yesterday.set(java.util.Calendar.MINUTE, 59);
        yesterday.set(java.util.Calendar.SECOND, 59);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        android.content.Intent intent = MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), cam, 0, 0)
                .putExtra("dateTimeStr", format.format(yesterday.getTime())).putExtra("isToPlayBack", true);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        TestAccounts.settle();
        layOut(live.getWindow().getDecorView());
        live.findViewById(R.id.tv_playback).performClick();
        TestAccounts.settle();
        PlayBackFragment tab = live.bottomFragment.playbackFragment;
        assertEquals(format.format(yesterday.getTime()).substring(0, 10), tab.binding.tvPlayBackDate.getText().toString());
        tab.binding.tvPlayBackNextDay.performClick();
        TestAccounts.settle();
        assertEquals(format.format(new java.util.Date()).substring(0, 10), tab.binding.tvPlayBackDate.getText().toString());
    }
}
