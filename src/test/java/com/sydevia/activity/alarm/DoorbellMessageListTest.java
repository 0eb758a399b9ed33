/*
 * Robolectric tests of the doorbell path: given the doorbell devType, the alarm days list opens
 * MessageNotificationActivity instead of the picture grid. Alarms are fired, the day row is
 * clicked, and the started intent builds the message screen, whose RecyclerView is measured and
 * laid out so its rows can be counted and clicked.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import devtype.DeviceTypes;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A doorbell's day of alarm messages opens as a list of its messages. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellMessageListTest {
    private static final String SN = "b2c3d4e5f6a70207";

    @Test
    public void doorbellMessagesAreListed() {
        logIn("h2bell01", "Secret123!");
        addCamera(SN, "Front door");
        FunSDK.triggerAlarm(SN, "appEventHumanDetectAlarm");
        FunSDK.triggerAlarm(SN, "appEventHumanDetectAlarm");

        DataCenter.getInstance().setCurrentDeviceSn(SN);
        // This devType steers the days screen to the doorbell message list checked below.
        Intent open = new Intent().putExtra("devType", DeviceTypes.TYPE_DOOR_BELL);
        AlarmMessActivity days = Robolectric.buildActivity(AlarmMessActivity.class, open).setup().get();
        idle();
        ListView list = days.findViewById(R.id.alarm_mess);
        // Both alarms fall on one day, so the list has a single row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(days).getNextStartedActivity();
        assertEquals(MessageNotificationActivity.class.getName(), next.getComponent().getClassName());

        MessageNotificationActivity messages = Robolectric.buildActivity(MessageNotificationActivity.class, next).setup().get();
        idle();
        RecyclerView rows = messages.recyclerView;
        // measure(0, 0) gives both dimensions an unspecified spec; the layout then sizes the list
        // so each message gets a row, two here.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void twoMessagesDeletedOneAfterTheOtherLeaveTheThird() {
        String sn = "b2c3d4e5f6a70209";
        logIn("h2bell02", "Secret123!");
        addCamera(sn, "Back door");
        FunSDK.triggerAlarm(sn, "appEventHumanDetectAlarm");
        FunSDK.triggerAlarm(sn, "appEventHumanDetectAlarm");
        FunSDK.triggerAlarm(sn, "appEventHumanDetectAlarm");

        DataCenter.getInstance().setCurrentDeviceSn(sn);
        Intent open = new Intent().putExtra("devType", DeviceTypes.TYPE_DOOR_BELL);
        AlarmMessActivity days = Robolectric.buildActivity(AlarmMessActivity.class, open).setup().get();
        idle();
        shadowOf((ListView) days.findViewById(R.id.alarm_mess)).performItemClick(0);
        MessageNotificationActivity messages = Robolectric.buildActivity(MessageNotificationActivity.class,
                shadowOf(days).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView rows = messages.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(3, rows.getChildCount());
        // The id is kept because the deletes shift the indexes.
        String third = messages.alarmInfoList.get(2).getId();

        // the first row's delete, then the second's before the first answer came
        rows.getChildAt(0).findViewById(R.id.btDelete).performClick();
        rows.getChildAt(1).findViewById(R.id.btDelete).performClick();
        idle();
        // Of three messages only the third remains.
        assertEquals(1, messages.alarmInfoList.size());
        assertEquals(third, messages.alarmInfoList.get(0).getId());
    }
}
