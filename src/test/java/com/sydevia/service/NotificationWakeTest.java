/*
 * Robolectric test that posting one of the app's own notifications to the notification listener
 * starts a service the first time and none on an immediate repeat. startedServices drains the
 * shadow application's queue of started-service intents and counts them, so each call reports only
 * the starts since the previous call.
 */
package com.sydevia.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's own notifications wake the push service at most once a minute. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWakeTest {

    /**
     * Each getNextStartedService call removes one intent, so the queue is empty afterwards and a
     * second call right away returns 0.
     */
    private static int startedServices(Application app) {
        int n = 0;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) n++;
        return n;
    }

    @Test
    public void twoNotificationsWithinAMinuteWakeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.logIn("notewake01", "Secret123!");
        // the listener as Android binds it
        XMNotificationListenerService listener = Robolectric.buildService(XMNotificationListenerService.class).create().get();
        // Discards the starts from login and from creating the listener, so the counts below begin
        // at zero.
        startedServices(app);

        Notification note = new Notification.Builder(app, "alarm").build();
        // The notification is posted under the app's own package name, uid and pid, with the
        // current time as its post time.
        StatusBarNotification posted = new StatusBarNotification(app.getPackageName(), app.getPackageName(), 1, null,
                Process.myUid(), Process.myPid(), 0, note, Process.myUserHandle(), System.currentTimeMillis());
        listener.onNotificationPosted(posted);
        assertEquals(1, startedServices(app));
        // The same notification is posted again at once, and no new service start is expected.
        listener.onNotificationPosted(posted);
        assertEquals(0, startedServices(app));
    }
}
