package com.sydevia.activity.wbs.view;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.monitor.play.RealPlayPresenter;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimConfig;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorder live view opened from its row: a finger picks a window, and the view goes full screen and back on it, turned or by touch. */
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

    /** The screen laid out at the phone's size as it is turned now. */
    private static void layOutAsShown(WbsMonitorActivity live) {
        DisplayMetrics phone = live.getResources().getDisplayMetrics();
        View decor = live.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(phone.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(phone.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, phone.widthPixels, phone.heightPixels);
    }

    /** The phone turned ("land" or "port"): the same screen takes the new orientation. */
    private static void turn(ActivityController<WbsMonitorActivity> screen, String orientation) {
        WbsMonitorActivity live = screen.get();
        RuntimeEnvironment.setQualifiers("+" + orientation);
        screen.configurationChange();
        TestAccounts.settle();
        assertSame(live, screen.get());
        layOutAsShown(live);
    }

    /** What a person sees under v: each shown view with its words and its mark (a button's value, a selection). */
    private static String shownUnder(View v) {
        if (!v.isShown()) {
            return "";
        }
        StringBuilder seen = new StringBuilder(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName());
        if (v instanceof TextView) {
            seen.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ButtonCheck) {
            seen.append(" value ").append(((ButtonCheck) v).getBtnValue());
        }
        seen.append(v.isSelected() ? " selected\n" : "\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                seen.append(shownUnder(((ViewGroup) v).getChildAt(i)));
            }
        }
        return seen.toString();
    }

    /** A finger on a control a person sees on the screen. */
    private static void touchDrawn(View control) {
        assertTrue(control.isShown() && control.getWidth() > 0 && control.getGlobalVisibleRect(new Rect()));
        TestAccounts.touch(control);
        TestAccounts.settle();
    }

    /** Opened from its row, window 2 chosen by a finger. */
    private static ActivityController<WbsMonitorActivity> openOnWindowTwo(String sn, int kind, String name) {
        FunSDK.putNearbyDevice(sn, kind, name);
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, name);
        TestAccounts.settle();
        touchWindow(screen.get(), 1);
        layOutAsShown(screen.get());
        return screen;
    }

    private static void turnedAndBack(String sn, int kind) {
        ActivityController<WbsMonitorActivity> screen = openOnWindowTwo(sn, kind, "Stairs");
        WbsMonitorActivity live = screen.get();
        View window = live.findViewById(R.id.layout_wnd);
        View portrait = live.findViewById(R.id.wbs_root_layout);
        int height = window.getHeight();
        String controls = shownUnder(portrait);
        assertTrue(portrait.getGlobalVisibleRect(new Rect()) && controls.contains("\"Live\""));
        turn(screen, "land");
        assertTrue(live.isFullScreen);
        // the picture covers the whole screen, the portrait controls are out of sight
        View phone = live.getWindow().getDecorView();
        int[] at = new int[2];
        live.multiWinLayout.getLocationInWindow(at);
        assertTrue(at[0] == 0 && at[1] == 0);
        assertEquals(phone.getWidth(), live.multiWinLayout.getWidth());
        assertEquals(phone.getHeight(), live.multiWinLayout.getHeight());
        assertFalse(portrait.getGlobalVisibleRect(new Rect()));
        turn(screen, "port");
        assertTrue(!live.isFullScreen && live.multiWinLayout.getSelectedId() == 1);
        assertEquals(height, window.getHeight());
        assertEquals(controls, shownUnder(portrait));
        assertEquals(1, live.bottomFragment.monitorFragment.presenter.getChannel());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** The phone turned, the view goes full screen over the whole screen, and back: the same window, controls and marks, still on channel 2. */
    @Test
    public void fullScreenAndBackKeepsTheChannel() {
        turnedAndBack("a78b2c3d4e5f6a83", RecorderLiveViewTest.RECORDER);
        turnedAndBack("a78e1f2a3b4c5d06", 0x03000001);
    }

    private static void fullScreenByTouch(String sn, int kind) {
        ActivityController<WbsMonitorActivity> screen = openOnWindowTwo(sn, kind, "Porch");
        WbsMonitorActivity live = screen.get();
        // the portrait row offers no Full screen control that would do nothing there
        assertFalse(shownUnder(live.findViewById(R.id.wbs_root_layout)).contains("\"Full screen\""));
        touchDrawn(live.fullImage);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, live.getRequestedOrientation());
        turn(screen, "land");
        assertTrue(live.isFullScreen);
        touchDrawn(live.bottomTitleBar.getLeftBtn());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        turn(screen, "port");
        assertTrue(!live.isFullScreen && live.fullImage.isShown());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** A finger on the control over the portrait window takes the view full screen; one on the full-screen title bar's back control brings it back. */
    @Test
    public void touchesTakeTheViewFullScreenAndBack() {
        fullScreenByTouch("a78a9b8c7d6e5f17", RecorderLiveViewTest.RECORDER);
        fullScreenByTouch("a78d7e6f5a4b3c28", 0x03000001);
    }

    /** Low light touched in full screen: its art and the device's Camera.ParamEx follow each touch. */
    private static void lowLightTwice(String sn, int kind) {
        ActivityController<WbsMonitorActivity> screen = openOnWindowTwo(sn, kind, "Garage");
        WbsMonitorActivity live = screen.get();
        turn(screen, "land");
        int[] arts = {R.drawable.starlight_sel, R.drawable.starlight_nor};
        for (int mode = 1; mode >= 0; mode--) {
            touchDrawn(live.lowLuxButton);
            assertSame(live, screen.get());
            assertEquals(arts[1 - mode], shadowOf(live.lowLuxButton.getBackground()).getCreatedFromResId());
            String held = SimConfig.held(sn, "Camera.ParamEx", DataCenter.getInstance().getScreenMode());
            assertTrue(held, held.contains("\"LowLuxMode\":" + mode));
        }
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** On window 2 of a plain and a serial-PTZ recorder, Low light is turned on and off again. */
    @Test
    public void lowLightInFullScreenTurnsOnAndOff() {
        lowLightTwice("a78c4b5a6f7e8d39", RecorderLiveViewTest.RECORDER);
        lowLightTwice("a78f3e4d5c6b7a40", 0x03000001);
    }

    private static int lowLightArt(WbsMonitorActivity live) {
        return shadowOf(live.lowLuxButton.getBackground()).getCreatedFromResId();
    }

    /** Low light left on for window 2 and the screen opened again: in full screen it shows what each chosen window's channel holds, and a touch turns window 2's off. */
    @Test
    public void lowLightShowsWhatTheChosenChannelHolds() {
        String sn = "a78b5c6d7e8f9a51";
        ActivityController<WbsMonitorActivity> screen = openOnWindowTwo(sn, RecorderLiveViewTest.RECORDER, "Shed");
        turn(screen, "land");
        touchDrawn(screen.get().lowLuxButton);
        turn(screen, "port");
        screen.pause().stop().destroy();
        TestAccounts.idle();
        screen = RecorderLiveViewTest.openFromRow(sn, "Shed");
        TestAccounts.settle();
        WbsMonitorActivity live = screen.get();
        // the screen opens on window 2, left chosen
        for (int window : new int[]{1, 0, 1}) {
            if (live.multiWinLayout.getSelectedId() != window) {
                touchWindow(live, window);
            }
            turn(screen, "land");
            assertEquals(window == 1 ? R.drawable.starlight_sel : R.drawable.starlight_nor, lowLightArt(live));
            turn(screen, "port");
        }
        turn(screen, "land");
        touchDrawn(live.lowLuxButton);
        assertEquals(R.drawable.starlight_nor, lowLightArt(live));
        assertTrue(SimConfig.held(sn, "Camera.ParamEx", 1).contains("\"LowLuxMode\":0"));
        turn(screen, "port");
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** Three touches on the portrait Light switch open, close and open the light panel; the box is ticked exactly while the panel shows. */
    @Test
    public void lightSwitchTickFollowsThePanel() {
        FunSDK.putNearbyDevice("a78d2e3f4a5b6c62", RecorderLiveViewTest.RECORDER, "Yard");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow("a78d2e3f4a5b6c62", "Yard");
        TestAccounts.settle();
        WbsMonitorActivity live = screen.get();
        for (boolean open : new boolean[]{true, false, true}) {
            layOutAsShown(live);
            touchDrawn(live.lightSwitch);
            assertEquals(open, live.bottomFragment.isLightVisible());
            assertEquals(open, live.lightSwitch.isChecked());
        }
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** A finger drawn dx pixels sideways across v, quickly. */
    private static void swipe(View v, float dx) {
        assertTrue(v.isShown() && v.getWidth() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        TestAccounts.settle();
    }

    /** The channels the windows show, in order. */
    private static String channelsShown(WbsMonitorActivity live) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < live.windowPlayers.length; i++) {
            shown.append(live.windowPlayers[i].getChannel()).append(' ');
        }
        return shown.toString().trim();
    }

    /** A six-channel recorder in four windows: a swipe to the left shows channels 5 and 6, one to the right channels 1 to 4 again. */
    @Test
    public void swipesPageOneGroupEachWay() {
        String sn = "a55e6b7c8d9e0f12";
        FunSDK.putNearbyDevice(sn, RecorderLiveViewTest.RECORDER, "Mall");
        FunSDK.DevSetConfigByJson(0, sn, "SystemInfo", "{\"Name\": \"SystemInfo\", \"SystemInfo\": {\"VideoInChannel\": 6}}", -1, 5000, 0);
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Mall");
        TestAccounts.settle();
        WbsMonitorActivity live = screen.get();
        assertEquals("0 1 2 3", channelsShown(live));
        TestAccounts.layOut(live.getWindow().getDecorView());
        RealPlayPresenter first = live.windowPlayers[0];
        swipe(live.windowPlayers[0].getVideoWnd().getSurfaceView(0), -300);
        assertEquals("4 5", channelsShown(live));
        // the new group plays, the group left stops
        assertEquals("4 5", channelsPlaying(live));
        assertEquals(0, first.getPlayHandleValue());
        TestAccounts.layOut(live.getWindow().getDecorView());
        swipe(live.windowPlayers[0].getVideoWnd().getSurfaceView(0), 300);
        assertEquals("0 1 2 3", channelsShown(live));
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** The live function-list item that shows this text, scrolled to and tapped as a finger taps it. */
    private static void tapItem(WbsMonitorActivity live, String text) {
        RecyclerView list = live.bottomFragment.monitorFragment.functionRecycler;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestAccounts.layOut(list.getRootView());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            View v = row == null ? null : TestAccounts.withText(row.itemView, text);
            if (v != null) {
                while (!(v instanceof ButtonCheck)) {
                    v = (View) v.getParent();
                }
                ((ButtonCheck) v).getLayout().performClick();
                TestAccounts.settle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The windows that play (hold a play handle), as their channels in order. */
    private static String channelsPlaying(WbsMonitorActivity live) {
        StringBuilder playing = new StringBuilder();
        for (int i = 0; i < live.windowPlayers.length; i++) {
            if (live.windowPlayers[i].getPlayHandleValue() != 0) {
                playing.append(live.windowPlayers[i].getChannel()).append(' ');
            }
        }
        return playing.toString().trim();
    }

    /** A six-channel recorder opened from its row, in four windows. */
    private static ActivityController<WbsMonitorActivity> openSixChannels(String sn) {
        FunSDK.putNearbyDevice(sn, RecorderLiveViewTest.RECORDER, "Depot");
        FunSDK.DevSetConfigByJson(0, sn, "SystemInfo", "{\"Name\": \"SystemInfo\", \"SystemInfo\": {\"VideoInChannel\": 6}}", -1, 5000, 0);
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Depot");
        TestAccounts.settle();
        assertEquals("0 1 2 3", channelsPlaying(screen.get()));
        return screen;
    }

    /** On channel 3 of a six-channel recorder, "1 window" plays channel 3 alone and "9 windows" all six channels. */
    @Test
    public void windowCountItemsPlayTheChannelsAgain() {
        ActivityController<WbsMonitorActivity> screen = openSixChannels("a66f7a8b9c0d1e23");
        WbsMonitorActivity live = screen.get();
        touchWindow(live, 2);
        tapItem(live, "1 window");
        assertEquals("2", channelsShown(live));
        assertEquals("2", channelsPlaying(live));
        tapItem(live, "9 windows");
        assertEquals("0 1 2 3 4 5", channelsShown(live));
        assertEquals("0 1 2 3 4 5", channelsPlaying(live));
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** In nine windows, leaving the screen stops all six channels, and coming back plays them again. */
    @Test
    public void leavingNineWindowsStopsEveryChannel() {
        ActivityController<WbsMonitorActivity> screen = openSixChannels("a67e8f9a0b1c2d34");
        WbsMonitorActivity live = screen.get();
        tapItem(live, "9 windows");
        screen.pause().stop();
        TestAccounts.settle();
        assertEquals("", channelsPlaying(live));
        screen.restart().start().resume();
        TestAccounts.settle();
        assertEquals("0 1 2 3 4 5", channelsPlaying(live));
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
