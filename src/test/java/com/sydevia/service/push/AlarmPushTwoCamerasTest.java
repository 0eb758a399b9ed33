package com.sydevia.service.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.xm.csee.MyFireBaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.sydevia.activity.TestAccounts.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two cameras with Notify on each notify their alarms; after one is turned off only the other one's do. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTwoCamerasTest {
    private static final String FRONT = "6a5b4c3d2e1f0a46";
    private static final String BACK = "6a5b4c3d2e1f0a47";

    /** Taps Notify on the device list's row showing this serial (the rows' order may change as the devices answer). */
    static void tapNotify(MainActivity main, String sn) {
        View screen = main.getWindow().getDecorView();
        layOut(screen);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestAccounts.withText(list.getChildAt(i), sn) != null) {
                list.getChildAt(i).findViewById(R.id.tvNotify).performClick();
            }
        }
        TestAccounts.settle();
        try {
            Thread.sleep(600); // the next tap is not a fast click
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the push services started so far, as Android runs them. */
    static void runPushServices(Application app) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() != null && AlarmPushService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(AlarmPushService.class, started).create().startCommand(0, 1);
            }
        }
        TestAccounts.idle();
    }

    /** The devices (notification titles) of the notifications that the alarms on both cameras show. */
    private static List<String> alarmOnBoth(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = shadowOf(manager).getAllNotifications(); // kept by id, not in order
        FunSDK.triggerAlarm(FRONT, "VideoMotion");
        FunSDK.triggerAlarm(BACK, "VideoMotion");
        TestAccounts.idle();
        List<String> titles = new ArrayList<>();
        List<Notification> all = shadowOf(manager).getAllNotifications();
        for (Notification n : all) {
            if (!before.contains(n)) titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    @Test
    public void onlyCamerasWithNotifyOnNotify() {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.register("twopushuser", "Secret123!");
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onNewToken("fcm-token-46");
        TestAccounts.logInAs("twopushuser", "Secret123!");
        TestAccounts.addCamera(FRONT, "Front");
        TestAccounts.addCamera(BACK, "Back");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.settle();

        tapNotify(main, FRONT);
        tapNotify(main, BACK);
        runPushServices(app);
        List<String> shown = alarmOnBoth(app);
        assertEquals(2, shown.size());
        assertTrue(shown.contains(FRONT) && shown.contains(BACK));

        // Notify off on the front camera's row; the app opened again refreshes its devices and starts the push services
        tapNotify(main, FRONT);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestAccounts.settle();
        runPushServices(app);
        shown = alarmOnBoth(app);
        assertEquals(1, shown.size());
        assertEquals(BACK, shown.get(0));
    }
}
