/*
 * Sets up a doorbell and a camera with Notify on, then raises a LocalAlarm on each. pressOn
 * empties the started-activity queue, triggers the alarm, and returns the first intent started for
 * IDRVisitorActivity, or null if there is none. For the doorbell, that intent must carry its
 * serial as "sn". Clicking Answer on the call screen built from it must then start an activity
 * whose "devIds" array begins with the serial. The camera's alarm must start no call screen.
 */
package com.sydevia.service.push;

import android.app.Application;
import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.xm.csee.MyFireBaseMessagingService;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devtype.DeviceTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A doorbell's LocalAlarm push opens the call screen, whose Answer opens its live view; a camera's doesn't. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellCallTest {
    private static final String BELL = "d00rbe11c0a11050";
    private static final String CAM = "6a5b4c3d2e1f0a50";

    /** The call screen a LocalAlarm of this device starts, or null. */
    private static Intent pressOn(Application app, String sn) {
        // Empties the queue so only activities started by this alarm are examined, and a call
        // screen from an earlier alarm can't be returned.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before
        }
        FunSDK.triggerAlarm(sn, "LocalAlarm");
        TestAccounts.idle();
        // Any other activity the alarm started is popped and skipped.
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (started.getComponent() != null && IDRVisitorActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // Null also covers an alarm that started no activity at all.
        return null;
    }

    @Test
    public void doorbellPressOpensCallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.register("bellcall50", "Secret123!");
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onNewToken("fcm-token-50");
        TestAccounts.logInAs("bellcall50", "Secret123!");
        // Puts the doorbell among the nearby devices with the doorbell type before it is added to
        // the account.
        FunSDK.putNearbyDevice(BELL, DeviceTypes.TYPE_DOOR_BELL, "Porch");
        TestAccounts.addCamera(BELL, "Porch");
        TestAccounts.addCamera(CAM, "Garden");
        // the account's list, read again on the next login, holds the type the doorbell reports
        TestAccounts.logInAs("bellcall50", "Secret123!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.settle();
        AlarmPushTwoCamerasTest.tapNotify(main, BELL);
        AlarmPushTwoCamerasTest.tapNotify(main, CAM);
        AlarmPushTwoCamerasTest.runPushServices(app);

        Intent call = pressOn(app, BELL);
        assertNotNull(call);
        assertEquals(BELL, call.getStringExtra("sn"));
        // Builds the call screen from the exact intent the alarm produced, so it gets the same
        // "sn" extra.
        IDRVisitorActivity visitor = Robolectric.buildActivity(IDRVisitorActivity.class, call).setup().get();
        // Finds the Answer control by its text as returned by FunSDK.TS, then clicks it.
        TestAccounts.withText(visitor.getWindow().getDecorView(), FunSDK.TS("Answer")).performClick();
        // shadowOf(visitor) reports the activities that the call screen itself started.
        Intent live = shadowOf(visitor).getNextStartedActivity();
        assertNotNull(live);
        assertEquals(BELL, live.getStringArrayExtra("devIds")[0]);

        // The camera is checked after the doorbell; pressOn empties the queue first, so the
        // doorbell's earlier starts can't make this non-null.
        assertNull(pressOn(app, CAM));
    }
}
