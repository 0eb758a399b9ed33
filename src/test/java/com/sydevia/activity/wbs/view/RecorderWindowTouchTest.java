package com.sydevia.activity.wbs.view;

import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The recorder live view opened from its row: a finger picks a window, and the view goes full screen and back on it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderWindowTouchTest {

    /** A finger on the window's picture: the window is chosen, the controls on its channel. */
    private static void touchWindow(WbsMonitorActivity live, int window) {
        TestAccounts.layOut(live.getWindow().getDecorView());
        View picture = live.windowPlayers[window].getVideoWnd().getSurfaceView(0);
        assertTrue(picture.isShown() && picture.getWidth() > 0);
        TestAccounts.touch(picture);
        TestAccounts.settle();
        assertEquals(window, live.multiWinLayout.getSelectedId());
        assertEquals(window, live.bottomFragment.monitorFragment.presenter.getChannel());
    }

    private static void windowsByTouch(String sn, int kind) {
        FunSDK.putNearbyDevice(sn, kind, "Hall");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Hall");
        TestAccounts.settle();
        touchWindow(screen.get(), 1);
        touchWindow(screen.get(), 0);
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void aTouchChoosesWindowTwoThenWindowOne() {
        windowsByTouch("a78c1d2e3f4a5b61", RecorderLiveViewTest.RECORDER);
        windowsByTouch("a78f6e5d4c3b2a72", 0x03000001);
    }

    /** The phone turned, the view goes full screen, and back: the same screen, still on channel 2. */
    @Test
    public void fullScreenAndBackKeepsTheChannel() {
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow("a78b2c3d4e5f6a83", "Stairs");
        WbsMonitorActivity live = screen.get();
        TestAccounts.settle();
        touchWindow(live, 1);
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        TestAccounts.settle();
        assertSame(live, screen.get());
        assertTrue(live.isFullScreen);
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        TestAccounts.settle();
        assertSame(live, screen.get());
        assertTrue(!live.isFullScreen && live.multiWinLayout.getSelectedId() == 1);
        assertEquals(1, live.bottomFragment.monitorFragment.presenter.getChannel());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
