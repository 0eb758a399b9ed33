/*
 * Tests the alarm-message screen of a camera and the alarm screen of a sub-device. open sets the
 * data center's current device and then builds the screen with no extras, so the screen shows
 * whichever device was set. The tests cover an empty list, two alarms grouped into one day row,
 * clearing through the confirm dialog, and a push intent switching the open screen to another
 * camera. They also cover a record without its opening brace and a new intent that switches the
 * sub-device.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera's alarm messages, grouped by day, from an empty list to the day's pictures. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessActivityTest {
    private static final String SN = "a1a2a3a4a5a6a7a8";

    private static AlarmMessActivity open() {
        return open(SN);
    }

    private static AlarmMessActivity open(String sn) {
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        AlarmMessActivity screen = Robolectric.buildActivity(AlarmMessActivity.class).setup().get();
        // idle() runs work posted to the main looper, so the list is filled before the screen is
        // returned.
        idle();
        return screen;
    }

    @Test
    public void listsTodaysAlarmsAndOpensThem() {
        logIn("alarm01", "Secret123!");
        addCamera(SN, "Gate");

        AlarmMessActivity screen = open();
        ListView list = screen.findViewById(R.id.alarm_mess);
        // A fresh camera shows no rows and the no-news image.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.image_no_news_iv).isShown());

        FunSDK.triggerAlarm(SN, "appEventHumanDetectAlarm");
        FunSDK.triggerAlarm(SN, "appEventHumanDetectAlarm");
        // A new screen is opened so that it loads the two alarms just triggered.
        screen = open();
        list = screen.findViewById(R.id.alarm_mess);
        // Two alarms give one row, because rows are days. The row text is today's date formatted
        // as yyyy-MM-dd in the US locale.
        assertEquals(1, list.getAdapter().getCount());
        TextView day = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_alarm_mess_time);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), day.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmPicShowActivity.class.getName(), next.getComponent().getClassName());
        // Opening the day hands both of its alarms to the data center for the picture screen.
        assertEquals(2, DataCenter.getInstance().getAlarmInfos().size());
    }

    @Test
    public void clearingRemovesTheDevicesMessages() {
        String sn = "a9a8a7a6a5a4a3a2";
        logIn("alarm02", "Secret123!");
        addCamera(sn, "Garage");
        FunSDK.triggerAlarm(sn, "appEventHumanDetectAlarm");
        AlarmMessActivity screen = open(sn);
        ListView list = screen.findViewById(R.id.alarm_mess);
        assertEquals(1, list.getAdapter().getCount());

        TextView clear = screen.findViewById(R.id.C0); // in the title bar
        assertTrue(clear.isShown());
        clear.performClick();
        // The clear action takes effect only after the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        // A freshly opened screen is also empty, so the clear removed the stored messages and not
        // only the adapter's rows.
        assertEquals(0, open(sn).listView.getAdapter().getCount());
    }

    @Test
    public void aPushForAnotherCameraListsThatCamerasAlarms() {
        String other = "a9a8a7a6a5a4a3a4";
        logIn("alarm03", "Secret123!");
        addCamera(SN, "Gate");
        addCamera(other, "Shed");
        FunSDK.triggerAlarm(other, "appEventHumanDetectAlarm");
        // The screen starts on SN, which has no alarms, while the alarm belongs to the other
        // camera.
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        ActivityController<AlarmMessActivity> screen = Robolectric.buildActivity(AlarmMessActivity.class).setup();
        idle();
        assertEquals(0, screen.get().listView.getAdapter().getCount());

        // A push intent carrying push_notice and sn_val is delivered to the open screen, which
        // must switch its devSn and reload.
        screen.newIntent(new Intent().putExtra("push_notice", true).putExtra("sn_val", other));
        idle();
        assertEquals(other, screen.get().devSn);
        assertEquals(1, screen.get().listView.getAdapter().getCount());
    }

    @Test
    public void aSubDevicesRecordWithoutItsOpeningBraceIsListed() {
        logIn("alarm04", "Secret123!");
        addCamera(SN, "Gate");
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        AlarmDetectionMsg screen = Robolectric.buildActivity(AlarmDetectionMsg.class,
                new Intent().putExtra("subSn", "5e5e0001")).setup().get();
        idle();

        MsgContent reply = new MsgContent();
        reply.arg3 = 1;
        // The payload starts at "ID" without its opening brace and ends in a NUL byte; it is
        // delivered with message id 6003 and arg3 set to 1.
        reply.pData = "\"ID\":\"7\",\"Event\":\"PIRAlarm\",\"LinkCenterExt\":{\"SubSn\":\"5e5e0001\"}}\0"
                .getBytes(StandardCharsets.UTF_8);
        screen.OnFunSDKResult(Message.obtain(null, 6003, 1, 0), reply);
        // The record is still parsed and listed as one alarm.
        assertEquals(1, screen.alarmInfos.size());
    }

    @Test
    public void aPushForAnotherSubDeviceListsThatSubDevice() {
        logIn("alarm05", "Secret123!");
        addCamera(SN, "Gate");
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        ActivityController<AlarmDetectionMsg> screen = Robolectric.buildActivity(AlarmDetectionMsg.class,
                new Intent().putExtra("subSn", "5e5e0001")).setup();
        idle();

        // A new intent with a different subSn must replace the sub-device the screen shows.
        screen.newIntent(new Intent().putExtra("subSn", "5e5e0002"));
        idle();
        assertEquals("5e5e0002", screen.get().subSn);
    }
}
