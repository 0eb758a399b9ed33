/*
 * Tests MonitorActivity on one camera. Before each test the camera is put nearby, added by typing
 * its serial into SnAddDevActivity and calling addDevice, and the live view is built from
 * MonitorActivity.buildIntent. Each test then drives the live page's buttons, or calls
 * talkTouchListener directly, and checks the activity's state through isPlaying, isRecording and
 * isTalking, the player's handle, or files on disk. Steps are separated by idle, which lets posted
 * work run before the next assertion, and the kept controller lets a test pause and resume the
 * activity.
 */
package com.sydevia.activity.monitor.view;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.adddevice.SnAddDevActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view of a camera: the stream plays, and snapshot, record and talk work on it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    private static final String SN = "a1b2c3d4e5f60718";
    /**
     * The controller is kept, not only the activity, so tests can drive lifecycle calls such as
     * pause and resume.
     */
    private ActivityController<MonitorActivity> controller;
    private MonitorActivity monitor;

    private static void idle() {
        // idleFor advances the main looper's clock by two seconds and runs every task that falls
        // due, so any work posted with a delay longer than that has not run by the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Before
    public void openLiveView() {
        // a camera nearby, added by its serial number, then opened from the device list
        FunSDK.putNearbyDevice(SN, 0, "Garden");
        // The serial is typed into the field and addDevice is called directly, skipping the
        // screen's button.
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.tv_dev_sn)).setText(SN);
        add.addDevice();
        // The add is allowed to finish before the live view opens, so the device is already known
        // when MonitorActivity reads its serial.
        idle();
        controller = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), SN, 0, 0)).setup();
        monitor = controller.get();
        idle();
    }

    private MonitorFragment livePage() {
        return monitor.bottomFragment.monitorFragment;
    }

    @Test
    public void theLiveStreamPlays() {
        assertTrue(monitor.isPlaying());
        assertTrue(livePage().captureButton.isEnabled());
    }

    @Test
    public void leavingTheScreenStopsTheStreamAndComingBackPlaysAgain() {
        controller.pause();
        idle();
        // A play handle of 0 after pause means no stream is left open.
        assertEquals(0, monitor.player.getPlayHandle());
        controller.resume();
        idle();
        assertTrue(monitor.isPlaying());
    }

    @Test
    public void theStreamSwitchesToSdAndPlaysOn() {
        MonitorFragment live = livePage();
        // The stream starts in HD; after one click the label must read SD and isPlaying must hold
        // again, showing that the stream restarted instead of stopping.
        assertEquals("HD", live.streamButton.getText().toString());
        live.streamButton.performClick();
        idle();
        assertEquals("SD", live.streamButton.getText().toString());
        assertTrue(monitor.isPlaying());
    }

    @Test
    public void aSnapshotIsSavedWhereTheAlbumLooks() {
        livePage().captureButton.performClick();
        idle();
        // Only names ending in .jpg and starting with the serial followed by "_" are counted, so
        // exactly one snapshot must come from this click.
        File[] files = new File(MyApplication.getCacheSubDir(SN)).listFiles((d, n) -> n.endsWith(".jpg") && n.startsWith(SN + "_"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertEquals(FunSDK.TS("Snapshot_Success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordingIsWrittenFromStartToStop() {
        MonitorFragment live = livePage();
        live.recordButton.performClick();
        idle();
        assertTrue(monitor.isRecording());
        live.recordButton.performClick();
        idle();
        assertFalse(monitor.isRecording());
        // A single .mp4 file with a non-zero length shows that the second click finished writing
        // the recording.
        File[] files = new File(MyApplication.getMediaSubDir(SN)).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
    }

    @Test
    public void holdingTalkTalksToTheCamera() {
        long t = SystemClock.uptimeMillis();
        // Both events use t as their down time, and the up event below is timed t + 500, a held
        // press; the listener is called directly, not dispatched through the view.
        monitor.talkTouchListener.onTouch(livePage().talkButton, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertTrue(monitor.isTalking());
        monitor.talkTouchListener.onTouch(livePage().talkButton, MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertFalse(monitor.isTalking());
    }

    @Test
    public void aQuickTapOnTalkLeavesNoTalkOpen() {
        long t = SystemClock.uptimeMillis();
        // There is no idle between down and up, so the up arrives only 100 ms later and before any
        // work the down posted has run; the talk must still end up closed.
        monitor.talkTouchListener.onTouch(livePage().talkButton, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        monitor.talkTouchListener.onTouch(livePage().talkButton, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertFalse(monitor.isTalking());
    }

    @Test
    public void aTalkClosedBeforeItOpensStaysClosed() {
        // closeTalk(false) runs right after startTalk, before the looper has run anything
        // startTalk posted, so a late open must not reopen the talk.
        monitor.startTalk();
        monitor.player.closeTalk(false);
        idle();
        assertFalse(monitor.isTalking());
    }
}
