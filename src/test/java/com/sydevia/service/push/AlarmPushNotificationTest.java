/*
 * Logs in and adds one camera, then finds the AlarmPushService start among the queued service
 * intents and runs the service with that intent so it links the camera. A VideoMotion alarm on
 * that camera must then yield exactly one notification, titled with the camera's serial.
 */
package com.sydevia.service.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An alarm raised on a camera linked for push shows its notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushNotificationTest {

    @Test
    public void anAlarmOfALinkedCameraShowsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.logIn("pushuser", "Secret123!");
        TestAccounts.addCamera("9a8b7c6d5e4f3021", "Hall");

        // the push service the login started, run as Android runs it: it links the account's camera
        Intent started;
        // Pops started intents until one targets AlarmPushService, skipping those without a
        // component; assertNotNull fails the test if the queue runs out first.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (started.getComponent() == null || !AlarmPushService.class.getName().equals(started.getComponent().getClassName()));
        // Calls create and then startCommand with flags 0 and start id 1, the way the system
        // delivers a start.
        Robolectric.buildService(AlarmPushService.class, started).create().startCommand(0, 1);
        TestAccounts.idle();

        FunSDK.triggerAlarm("9a8b7c6d5e4f3021", "VideoMotion");
        TestAccounts.idle();
        // getAllNotifications lists every notification currently shown, so the size check also
        // rules out any extra ones.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The title holds the serial, not the camera's name "Hall".
        assertEquals("9a8b7c6d5e4f3021", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
