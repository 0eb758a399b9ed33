/*
 * Follows a push token from Firebase's onNewToken through login, the device list's Notify button
 * and the push service the app starts. Two cameras end up linked for push. Alarms on both must
 * post two notifications, and the push log screen, opened from the logging screen, must list each
 * camera with the token.
 */
package com.sydevia.activity.log;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ListSelectItem;
import com.sydevia.service.push.AlarmPushService;
import com.xm.csee.MyFireBaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The push log lists the cameras linked for push with the phone's push token, and an alarm on each shows its notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushLogTest {

    @Test
    public void linkedCamerasAreListedWithTheTokenAndNotify() {
        // The account exists before the token arrives, and the login comes after it.
        TestAccounts.register("pushloguser", "Secret123!");
        // Firebase hands the new install its token
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onNewToken("fcm-token-42");
        TestAccounts.logInAs("pushloguser", "Secret123!");
        TestAccounts.addCamera("5e4f30219a8b7c6d", "Porch");
        TestAccounts.addCamera("5e4f30219a8b7c6e", "Yard");
        // the camera row's Notify button logs in to the camera, which links it for push
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.idle();
        View screen = main.getWindow().getDecorView();
        // The main window is measured and laid out at 320 by 470 so the device list has rows to
        // click.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        RecyclerView devices = main.findViewById(R.id.recyclerView);
        // Notify is clicked only on row 0, the first camera added.
        devices.getChildAt(0).findViewById(R.id.tvNotify).performClick();
        TestAccounts.settle();
        // the push service the token started, run as Android runs it: it links the other camera
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Other services' starts are skipped; if no AlarmPushService start was recorded, the call
        // returns null and the loop throws on getComponent.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!AlarmPushService.class.getName().equals(started.getComponent().getClassName()));
        // The recorded intent is replayed with flags 0 and start id 1, as the system would deliver
        // it.
        Robolectric.buildService(AlarmPushService.class, started).create().startCommand(0, 1);
        TestAccounts.idle();

        FunSDK.triggerAlarm("5e4f30219a8b7c6d", "VideoMotion");
        FunSDK.triggerAlarm("5e4f30219a8b7c6e", "VideoMotion");
        TestAccounts.idle();
        // One notification per camera shows that both cameras are linked, not only the one whose
        // Notify was clicked.
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        LoggingActivity logging = Robolectric.buildActivity(LoggingActivity.class).setup().get();
        logging.findViewById(R.id.alarm_push_log).performClick();
        // The log screen is built from the intent the button started, so it gets the same extras.
        Intent open = shadowOf(logging).getNextStartedActivity();
        AlarmPushLogActivity log = Robolectric.buildActivity(AlarmPushLogActivity.class, open).setup().get();
        ListView list = log.findViewById(R.id.alarm_push_log);
        // Two rows, one per linked camera, and row 0 is the first camera with the Firebase token.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5e4f30219a8b7c6d", ((ListSelectItem) row.findViewById(R.id.alarm_push_devid)).getRightText());
        assertEquals("fcm-token-42", ((ListSelectItem) row.findViewById(R.id.alarm_push_tokenid)).getRightText());
    }
}
