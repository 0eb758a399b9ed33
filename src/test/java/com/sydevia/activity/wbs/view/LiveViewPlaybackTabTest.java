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

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import sytato.RecordPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live view's Playback tab: a tapped record plays in the live view's window. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewPlaybackTabTest {

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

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
}
