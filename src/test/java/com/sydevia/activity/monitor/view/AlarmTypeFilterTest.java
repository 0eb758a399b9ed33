package com.sydevia.activity.monitor.view;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import alarm.AlarmMsgAdapter;

import devtype.DeviceTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.logInAs;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view's alarm tab: its filter button shows the list of alarm types. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTypeFilterTest {
    private static final String SN = "a42f1a42f1a42f10";
    /** The live view openFilter opened last. */
    private static MonitorActivity monitor;

    /** Opens the device's live view, its alarm tab and the filter; returns the popup laid out on a phone's screen. */
    private static View openFilter(String sn) {
        FunSDK.triggerAlarm(sn, "VideoMotion");
        monitor = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), sn, 0, 0)).setup().get();
        settle();
        monitor.findViewById(R.id.tv_alarm_msg).performClick();
        settle();

        MonitorBottomAlarmMsgFragment alarms = monitor.bottomFragment.alarmFragment;
        alarms.getView().findViewById(R.id.iv_nav_edit).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        return content;
    }

    /** The names of the types the filter offers. */
    private static List<String> offered(View content) {
        GridView types = content.findViewById(R.id.gl_alarm_type);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            View item = types.getAdapter().getView(i, null, types);
            names.add(((TextView) item.findViewById(R.id.tv_alarm_select_type)).getText().toString());
        }
        return names;
    }

    @Test
    public void theFilterShowsTheAlarmTypes() {
        logIn("typefilter42", "Secret123!");
        addCamera(SN, "Porch");
        View content = openFilter(SN);
        // the type list: a row for each type, the first one all types
        GridView types = content.findViewById(R.id.gl_alarm_type);
        assertTrue(types.getChildCount() > 1);
        TextView all = types.getChildAt(0).findViewById(R.id.tv_alarm_select_type);
        assertEquals(FunSDK.TS("TR_All_Info"), all.getText().toString());
        assertTrue(all.getWidth() > 0 && all.getHeight() > 0);
        // a camera's own types, none of a doorbell's; and a confirm button that reads
        List<String> names = offered(content);
        assertTrue(names.contains(FunSDK.TS("Video_Motion")));
        assertTrue(names.contains(FunSDK.TS("Human_Detection")));
        assertFalse(names.contains(FunSDK.TS("IDR_MSG_MISS_CALL")));
        assertEquals(FunSDK.TS("confirm"), ((TextView) content.findViewById(R.id.tv_confirm)).getText().toString());
    }

    @Test
    public void aDoorbellsFilterShowsItsCalls() {
        String bell = "d00rbe11a46b46c3";
        logIn("typefilter46", "Secret123!");
        FunSDK.putNearbyDevice(bell, DeviceTypes.TYPE_DOOR_BELL, "Front door");
        addCamera(bell, "Front door");
        // the account's list, read again on the next login, holds the type the doorbell reports
        logInAs("typefilter46", "Secret123!");
        List<String> names = offered(openFilter(bell));
        assertTrue(names.contains(FunSDK.TS("IDR_MSG_MISS_CALL")));
        assertTrue(names.contains(FunSDK.TS("IDR_MSG_LOITERING")));
        assertFalse(names.contains(FunSDK.TS("Video_Motion")));
        assertFalse(names.contains(FunSDK.TS("Notice_Message_2")));
    }

    /** Chooses "Motion detected" in the filter of a camera with two motion and two human alarms; returns the tab's rows laid out. */
    private static RecyclerView chooseMotion(String sn) {
        addCamera(sn, "Yard");
        FunSDK.triggerAlarm(sn, "appEventHumanDetectAlarm");
        FunSDK.triggerAlarm(sn, "VideoMotion");
        FunSDK.triggerAlarm(sn, "appEventHumanDetectAlarm");
        View content = openFilter(sn);
        GridView types = content.findViewById(R.id.gl_alarm_type);
        for (int i = 0; i < types.getChildCount(); i++) {
            View item = types.getChildAt(i);
            if (FunSDK.TS("Video_Motion").equals(((TextView) item.findViewById(R.id.tv_alarm_select_type)).getText().toString())) {
                item.performClick();
            }
        }
        content.findViewById(R.id.tv_confirm).performClick();
        settle();
        RecyclerView list = monitor.bottomFragment.alarmFragment.recyclerView;
        layOut(list);
        return list;
    }

    /** The event of each message row that the live view shows on a phone's screen. */
    private static List<String> rows(RecyclerView list) {
        View screen = monitor.getWindow().getDecorView();
        layOut(screen);
        List<String> events = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = list.getChildAt(i).findViewById(R.id.tv_alarm_msg_type);
            if (type != null) { // not the list's end row
                events.add(type.getText().toString());
            }
        }
        return events;
    }

    @Test
    public void motionLeavesTheMotionAlarmsWithTheCloudService() {
        logIn("typefilter50", "Secret123!");
        String paid = "c10ud50a50b50c50";
        FunSDK.setCloudService(paid, true);
        RecyclerView list = chooseMotion(paid);
        assertEquals("Alarms: 2", ((TextView) list.getChildAt(0).findViewById(R.id.tvAlarmTimes)).getText().toString());
        List<String> events = rows(list);
        assertEquals(2, events.size());
        for (String e : events) {
            assertEquals(FunSDK.TS("Video_Motion"), e);
        }
        // without the service the server isn't asked again: the list keeps all four
        assertEquals(4, ((AlarmMsgAdapter) chooseMotion("n0c10ud50a50b50c").getAdapter()).getData().size());
    }
}
