package com.sydevia.activity.wbs.view;

import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimPtz;
import com.sydevia.MainActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.adddevice.SearchDevActivity;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.devset.wbs.devalarm.WbsDevAlarmSetting;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.ui.controls.ButtonCheck;

import org.junit.Test;

import java.io.File;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A two-channel recorder's live view, opened as its row in the device list opens it: one window per channel. */
@RunWith(RobolectricTestRunner.class)
public class RecorderLiveViewTest {
    private static final String SN = "a9b8c7d6e5f4a3b2";

    /** The live view of a two-channel recorder, started as its row in the device list starts it. */
    static ActivityController<WbsMonitorActivity> open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsMonitorActivity.class)
                .putExtra("devIds", new String[]{sn, sn})
                .putExtra("devTypes", new int[]{0, 0})
                .putExtra("devChnIds", new int[]{0, 1})
                .putExtra("devChnStates", new int[]{4, 4})
                .putExtra("chnId", -1);
        return Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup();
    }

    /** The stand-in's plain two-channel recorder. */
    static final int RECORDER = 0x02000001;

    /**
     * A new account adds a two-channel recorder by its serial number (a plain one put nearby, unless
     * the test put another kind there) and taps its row in the device list; the live view the row starts.
     */
    static ActivityController<WbsMonitorActivity> openFromRow(String sn, String name) {
        TestAccounts.logIn("rl" + sn.substring(0, 8), "Secret123!");
        FunSDK.putNearbyDevice(sn, RECORDER, name);
        TestAccounts.addCamera(sn, name);
        return tapRow();
    }

    /** Taps the first row of the account's device list: the live view it starts, one window per channel. */
    private static ActivityController<WbsMonitorActivity> tapRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.idle();
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ivPlayImage).performClick();
        TestAccounts.settle();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(WbsMonitorActivity.class.getName(), live.getComponent().getClassName());
        return Robolectric.buildActivity(WbsMonitorActivity.class, live).setup();
    }

    @Test
    public void twoChannelsOpenInTwoWindows() {
        TestAccounts.addCamera(SN, "Shop");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.open(SN);
        WbsMonitorActivity live = screen.get();
        TestAccounts.idle();
        assertFalse(live.isFinishing());
        assertEquals(2, live.windowPlayers.length);
        assertTrue(live.bottomFragment.isAdded());
        // a tap on the second window selects it
        live.multiWinLayout.setSelected(1);
        TestAccounts.idle();
        assertEquals(1, live.multiWinLayout.getSelectedId());
        // the screen is left, as a user leaves it (its players and timers stop)
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void aRecorderFoundOnTheLanListsItsTwoChannels() {
        String sn = "b3a2f1e0d9c8b7a6";
        TestAccounts.logIn("rl" + sn.substring(0, 8), "Secret123!");
        // the serial-PTZ recorder is plugged in nearby
        FunSDK.putNearbyDevice(sn, 0x03000001, "Dome");
        // the search screen lists it; tapped, it takes a user and password of the user's own
        SearchDevActivity search = Robolectric.buildActivity(SearchDevActivity.class).setup().get();
        TestAccounts.idle();
        ListView list = search.findViewById(R.id.search_dev_list);
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (sn.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ip_sn_tv)).getText().toString())) {
                shadowOf(list).performItemClick(i);
            }
        }
        TestAccounts.idle();
        SetDevPsdActivity psd = Robolectric.buildActivity(SetDevPsdActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ((EditText) psd.findViewById(R.id.etInputUsername)).setText("owner1");
        ((EditText) psd.findViewById(R.id.etInputPassword)).setText("Cam12345!");
        ((EditText) psd.findViewById(R.id.etInputPasswordConfirm)).setText("Cam12345!");
        psd.findViewById(R.id.confirm_psd_btn).performClick();
        TestAccounts.idle();
        // its row lists two channels and opens a window for each
        ActivityController<WbsMonitorActivity> screen = tapRow();
        assertEquals(2, DataCenter.getInstance().getDeviceByMac(sn).getChnCount());
        assertEquals(2, screen.get().windowPlayers.length);
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void carRowShowsForAChannelThatDetectsCars() {
        String sn = "d4c3b2a1f6e5d4c3";
        TestAccounts.addCamera(sn, "Yard");
        // a base station whose second channel detects cars
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction",
                "{\"Name\": \"SystemFunction\", \"SystemFunction\": {\"AlarmFunction\": {\"CarShapeDetection\": true}}}", -1, 5000, 0);
        FunSDK.DevSetConfigByJson(0, sn, "ChannelSystemFunction",
                "{\"Name\": \"ChannelSystemFunction\", \"ChannelSystemFunction\": {\"CarShapeDetection\": [0, 1]}}", -1, 5000, 0);
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.open(sn);
        TestAccounts.settle();
        // the settings of channel 1, as the live view's settings icon sets them
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DataCenter.getInstance().setScreenMode(1);
        WbsDevAlarmSetting alarm = Robolectric.buildActivity(WbsDevAlarmSetting.class).setup().get();
        TestAccounts.idle();
        assertEquals(View.VISIBLE, alarm.carDetectionItem.getVisibility());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void buttonsActOnTheSecondChannel() {
        String sn = "e6f5a4b3c2d1e0f9";
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Gate");
        WbsMonitorActivity live = screen.get();
        TestAccounts.settle();
        live.multiWinLayout.setSelected(1);
        TestAccounts.idle();
        // the PTZ button opens the PTZ panel
        ((ButtonCheck) live.findViewById(R.id.monitor_ptz)).getLayout().performClick();
        TestAccounts.idle();
        assertEquals(View.VISIBLE, live.ptzView.getVisibility());
        // a press on the right of the PTZ control turns channel 1's camera, at the stored speed
        live.ptzView.listener.onDirectionChanged(3, false);
        live.ptzView.listener.onDirectionChanged(3, true);
        TestAccounts.idle();
        List<int[]> moves = SimPtz.moves(sn, 1);
        assertEquals(1, moves.size());
        assertEquals(3, moves.get(0)[0]);
        assertTrue(moves.get(0)[1] > 0);
        // the snapshot button takes a picture of channel 1's playing video and says where it is
        ShadowToast.reset();
        ((ButtonCheck) live.findViewById(R.id.monitor_capture)).getLayout().performClick();
        TestAccounts.idle();
        assertTrue(live.recordPath.contains(sn + "_1_"));
        assertTrue(new File(live.recordPath).isFile());
        assertEquals(FunSDK.TS("snapshot_notice") + " " + live.recordPath, ShadowToast.getTextOfLatestToast());
        // the record control records channel 1 until it is pressed again (after its minimum time)
        live.findViewById(R.id.monitor_montage).performClick();
        for (int i = 0; i < 50 && !live.windowPlayers[1].isRetryExceeded(); i++) {
            TestAccounts.settle();
        }
        live.findViewById(R.id.monitor_montage).performClick();
        TestAccounts.idle();
        assertTrue(live.recordPath.contains(sn + "_1_") && live.recordPath.endsWith(".mp4"));
        assertTrue(new File(live.recordPath).isFile());
        // the speed button opens the speed row, whose buttons show their speeds
        ((ButtonCheck) live.findViewById(R.id.playback_speed)).getLayout().performClick();
        TestAccounts.idle();
        View speeds = live.bottomFragment.getView().findViewById(R.id.playback_speed_layout);
        assertEquals(View.VISIBLE, speeds.getVisibility());
        assertTrue(TestAccounts.withText(speeds, "2x") != null);
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void openingShowsTheSettingsIcon() {
        String sn = "f7e6d5c4b3a2f1e0";
        TestAccounts.addCamera(sn, "Porch");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.open(sn);
        WbsMonitorActivity live = screen.get();
        TestAccounts.idle();
        // the settings icon follows the owner's rights
        assertEquals(View.VISIBLE, live.signalIconView.getVisibility());
        // the Live page holds no preset keypad until its preset panel is opened
        assertTrue(live.findViewById(R.id.recycle_function) != null);
        assertTrue(live.findViewById(R.id.btn_keypad_0) == null);
        // the title bar's settings and share controls are drawn with a size; settings opens the recorder's settings
        RecorderAlarmRowTest.layOut(live);
        assertTrue(live.titleBar.getRightBtn().getWidth() > 0 && live.titleBar.getSecondRightBtn().getWidth() > 0);
        while (shadowOf(live).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        live.titleBar.getRightBtn().performClick();
        assertEquals(WbsDevSettingActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
