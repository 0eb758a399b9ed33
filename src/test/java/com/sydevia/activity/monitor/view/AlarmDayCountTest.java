/*
 * Raises alarms on a newly added camera, opens its MonitorActivity and switches to the alarm tab.
 * The tab's list is laid out, and the count text in its first row is checked. Two motion alarms
 * give a count of 2, and a single face-recognition alarm gives a count of 1, so face alarms are
 * listed as well.
 */
package com.sydevia.activity.monitor.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;

/** The live view's alarm tab: the first message of a day tells how many alarms the day had. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDayCountTest {
    private static final String SN = "a39d39c39b39a392";

    @Test
    public void theDayShowsItsAlarmCount() {
        logIn("daycount39", "Secret123!");
        addCamera(SN, "Drive");
        // Both alarms are raised right away, on the same day, so the day's count is 2.
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), SN, 0, 0)).setup().get();
        // settle() lets the live view finish its startup work before the tab is clicked.
        settle();

        monitor.findViewById(R.id.tv_alarm_msg).performClick();
        settle();
        // The alarm list belongs to the bottom fragment's alarm fragment, which exists only after
        // the tab click.
        MonitorBottomAlarmMsgFragment alarms = monitor.bottomFragment.alarmFragment;
        // the tab's list, laid out on a phone's screen
        RecyclerView list = alarms.recyclerView;
        // The list is laid out at phone size so that getChildAt(0) returns a row.
        layOut(list);
        // Row 0 is the day's first message, which carries the count.
        TextView count = list.getChildAt(0).findViewById(R.id.tvAlarmTimes);
        assertEquals("Alarms: 2", count.getText().toString());
    }

    @Test
    public void aFaceAlarmIsListed() {
        String sn = "a39d39c39b39a393";
        logIn("facealarm39", "Secret123!");
        addCamera(sn, "Gate");
        // recface is the face alarm type, and only one is raised, so the count is 1.
        FunSDK.triggerAlarm(sn, "recface");
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), sn, 0, 0)).setup().get();
        settle();

        monitor.findViewById(R.id.tv_alarm_msg).performClick();
        settle();
        RecyclerView list = monitor.bottomFragment.alarmFragment.recyclerView;
        layOut(list);
        // the face alarm's row is there, with its day's count
        TextView count = list.getChildAt(0).findViewById(R.id.tvAlarmTimes);
        assertEquals("Alarms: 1", count.getText().toString());
    }
}
