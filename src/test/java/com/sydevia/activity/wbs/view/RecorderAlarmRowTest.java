package com.sydevia.activity.wbs.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Alarm tab of a two-channel recorder's live view: a tapped row names the recorder and the alarm's channel. */
@RunWith(RobolectricTestRunner.class)
public class RecorderAlarmRowTest {

    /** The recorder's live view at 1080x1920 after an alarm of the event, with that alarm's row tapped on the Alarm tab. */
    static ActivityController<WbsMonitorActivity> tapAlarmRow(String sn, String event) {
        return tapAlarmRow(RecorderLiveViewTest.openFromRow(sn, "Store"), sn, event);
    }

    static ActivityController<WbsMonitorActivity> tapAlarmRow(ActivityController<WbsMonitorActivity> screen, String sn, String event) {
        WbsMonitorActivity live = screen.get();
        FunSDK.triggerAlarm(sn, event);
        TestAccounts.settle();
        layOut(live);
        live.findViewById(R.id.tv_alarm_msg).performClick();
        TestAccounts.settle();
        layOut(live);
        RecyclerView rows = live.bottomFragment.alarmMsgFragment.recyclerView;
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_alarm_msg_type) != null) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.findViewById(R.id.layoutRoot).performClick();
        TestAccounts.settle();
        layOut(live);
        return screen;
    }

    static void layOut(WbsMonitorActivity live) {
        View root = live.getWindow().getDecorView();
        TestAccounts.layOut(root);
    }

    static Rect onScreen(View v) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return new Rect(p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight());
    }

    /** The recorder opened at phone size (360 dp wide), as its row opens it; the Alarm tab's controls under the window. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheAlarmControlsBreakTheirWordsNowhere() {
        String sn = "d7c6b5a4e3f2d7c6";
        TestAccounts.logIn("alarmwords", "Secret123!");
        FunSDK.putNearbyDevice(sn, RecorderLiveViewTest.RECORDER, "Store");
        TestAccounts.addCamera(sn, "Store");
        ActivityController<WbsMonitorActivity> screen = tapAlarmRow(RecorderLiveViewTest.open(sn), sn, "VideoMotion");
        WbsMonitorActivity live = screen.get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.alarm_msg_toPlayback_full).getVisibility());
        ViewGroup row = live.findViewById(R.id.alarm_msg_controls_layout);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView words = ((ButtonCheck) row.getChildAt(i)).bottomText;
            // a line of a control's words ends at a space, never inside a word
            for (int line = 0; row.getChildAt(i).getVisibility() == View.VISIBLE && line < words.getLineCount() - 1; line++) {
                assertEquals(words.getText() + "", ' ', words.getText().charAt(words.getLayout().getLineEnd(line) - 1));
            }
        }
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void anAlarmRowTitlesTheScreenWithItsChannel() {
        String sn = "b5a4c3d2e1f0b5a4";
        ActivityController<WbsMonitorActivity> screen = tapAlarmRow(sn, "VideoMotion");
        WbsMonitorActivity live = screen.get();
        // the recorder's name as the device list holds it, and the alarm's channel (0, shown as 1)
        String name = DataCenter.getInstance().getDeviceByMac(sn).getDevName();
        assertEquals(name + "(" + FunSDK.TS("TR_CHANNEL") + " 1)", live.titleBar.getTitleText());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void aPersonAlarmShowsItsPictureInTheWindow() {
        ActivityController<WbsMonitorActivity> screen = tapAlarmRow("c6b5a4d3e2f1c6b5", "appEventHumanDetectAlarm");
        WbsMonitorActivity live = screen.get();
        // the alarm's picture fills the video window, over it, not at the screen's bottom edge
        Rect window = onScreen(live.findViewById(R.id.layout_wnd));
        Rect picture = onScreen(live.vrImageView);
        assertEquals(View.VISIBLE, live.vrImageView.getVisibility());
        assertTrue(window.contains(picture));
        assertEquals(window.width(), picture.width());
        assertTrue(picture.height() * 2 > window.height());
        // the tip that leads to the alarm's recording stands under the window, above the tab's pages
        Rect tip = onScreen(live.findViewById(R.id.ll_bubble));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_bubble).getVisibility());
        assertTrue(tip.top >= window.bottom && tip.bottom <= onScreen(live.findViewById(R.id.fragment_container)).top);
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
