package com.sydevia.activity.wbs.view;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Alarm tab's first load of rows (a pull on an empty tab) ends its spinner; a tapped row stays marked after a pull. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTabFirstLoadTest {

    /** Taps the Alarm tab, then pulls once an alarm has come: the rows' first load. */
    static MonitorBottomAlarmMsgFragment firstRows(Activity live, MonitorBottomAlarmMsgFragment alarms, String sn) {
        live.findViewById(R.id.tv_alarm_msg).performClick();
        settle();
        assertTrue(alarms.adapter.getData().isEmpty());
        FunSDK.triggerAlarm(sn, "VideoMotion");
        pull(alarms);
        assertFalse(alarms.refreshLayout.isRefreshing());
        return alarms;
    }

    /** What the spinner does when a pull ends: it turns on and calls the screen's listener. */
    static void pull(MonitorBottomAlarmMsgFragment alarms) {
        alarms.refreshLayout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(alarms.refreshLayout, "mListener").onRefresh();
        settle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void camera() throws InterruptedException {
        String sn = "a58b58c58d58e581";
        logIn("alarmload58", "Secret123!");
        addCamera(sn, "Porch");
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), sn, 0, 0)).setup().get();
        settle();
        MonitorBottomAlarmMsgFragment alarms = firstRows(live, live.bottomFragment.alarmFragment, sn);
        alarms.recyclerView.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        settle();
        // a newer alarm (a second later) comes on top of the tapped one
        Thread.sleep(1100);
        FunSDK.triggerAlarm(sn, "VideoMotion");
        pull(alarms);
        assertFalse(alarms.refreshLayout.isRefreshing());
        assertEquals(1, alarms.adapter.getSelectedPosition());
    }

    @Test
    public void recorder() {
        String sn = "b58a4c3d2e1f0b58";
        WbsMonitorActivity live = RecorderLiveViewTest.openFromRow(sn, "Shop").get();
        settle();
        firstRows(live, live.bottomFragment.alarmMsgFragment, sn);
    }
}
