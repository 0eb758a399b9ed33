/*
 * End-to-end test that registers an account, hands the messaging service a token and logs in. It
 * then adds two cameras, turns Notify on for both from the main screen's device list, and runs the
 * push services those taps started. A human-detect alarm is then raised on each camera. It checks
 * the text of every shown notification and the first row of each camera's live-view alarm list.
 * The order matters: the Notify taps come before runPushServices, and both come before the alarms.
 */
package com.sydevia.service.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.xm.csee.MyFireBaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A person alarm on two cameras reads by its name in their notifications and in the rows of their live views' Alarm messages tab. */
@RunWith(RobolectricTestRunner.class)
public class AlarmKindNameTest {
    private static final String FRONT = "b4d1e7a2c9f30661";
    private static final String BACK = "b4d1e7a2c9f30662";

    @Test
    public void aPersonAlarmReadsPersonDetected() {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.register("b4d1kinds", "Secret123!");
        // Delivers a push token through the messaging service's onNewToken before the account logs
        // in.
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onNewToken("fcm-token-b4d1");
        TestAccounts.logInAs("b4d1kinds", "Secret123!");
        TestAccounts.addCamera(FRONT, "Front");
        TestAccounts.addCamera(BACK, "Back");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets pending work run after setup so that tapNotify, which finds rows by serial text,
        // searches the loaded list.
        TestAccounts.settle();
        AlarmPushTwoCamerasTest.tapNotify(main, FRONT);
        AlarmPushTwoCamerasTest.tapNotify(main, BACK);
        // Runs only the AlarmPushService starts queued so far, each with the intent it was started
        // with.
        AlarmPushTwoCamerasTest.runPushServices(app);
        FunSDK.triggerAlarm(FRONT, "appEventHumanDetectAlarm");
        FunSDK.triggerAlarm(BACK, "appEventHumanDetectAlarm");
        TestAccounts.idle();

        int notified = 0;
        // Every shown notification must read "Person detected" and there must be exactly two, one
        // per alarm, so any extra notification fails the count.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            assertEquals("Person detected", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            notified++;
        }
        assertEquals(2, notified);
        for (String sn : new String[]{FRONT, BACK}) {
            // Opens each camera's live view from an intent built for that serial with 0 and 0 as
            // the other two arguments.
            MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class,
                    MonitorActivity.buildIntent(app, sn, 0, 0)).setup().get();
            TestAccounts.settle();
            // Clicking the Alarm messages tab switches the bottom panel to the alarm fragment, and
            // settle then lets its list fill.
            live.findViewById(R.id.tv_alarm_msg).performClick();
            TestAccounts.settle();
            RecyclerView rows = live.bottomFragment.alarmFragment.recyclerView;
            // Lays out the window so the RecyclerView gets a size and creates its row views,
            // without which getChildAt(0) has no row.
            TestAccounts.layOut(live.getWindow().getDecorView());
            assertEquals("Person detected", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_alarm_msg_type)).getText().toString());
        }
    }
}
