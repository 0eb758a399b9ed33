/*
 * Checks that adding two cameras one after another by quick config starts exactly one password
 * screen for each camera, and that the device list then holds both cameras. quickConfig plugs a
 * camera in nearby, moves one long-lived MainActivity controller to the background, and runs the
 * config screen for about 3.6 s. It then drains every activity the application started, keeps the
 * devIds of the password screens, and brings the same main screen back. The test reuses that
 * controller for both cameras, so the second pass runs on the state the first one left.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.net.DhcpInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Two cameras added by quick config one after another: each asks for its password once and both are listed. */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigTwoCamerasTest {

    /** A camera plugged in nearby, then the router page's next step (RouteSettingActivity.jumpToActivity); the devIds of the password screens it opens. */
    private static List<String> quickConfig(ActivityController<MainActivity> main, String sn, String name) throws InterruptedException {
        // The camera is plugged in before the config screen below is set up, so it is already
        // nearby when that screen starts its work.
        FunSDK.putNearbyDevice(sn, 0, name);
        // The main screen is paused and stopped, as it would be under a new screen; the newIntent,
        // restart and resume below return it in the matching order.
        main.pause().stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("WifiName", "HomeNet").putExtra("password", "Wifi12345")
                .putExtra("wifiDhcp", new DhcpInfo()).putExtra("AP_CONFIG_NETWORK_MODE", false)
                .putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup();
        // Twelve 300 ms sleeps, each followed by idle(), give about 3.6 s of wall-clock time and
        // run main-looper work posted from other threads.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(300);
            idle();
        }
        List<String> asked = new ArrayList<>();
        // The starts are read from the application's shadow rather than one activity's, so screens
        // started by any activity are drained. The loop ends on null, which leaves the queue empty
        // for the next call. Other screens are skipped, so only password screens count.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && SetDevPsdActivity.class.getName().equals(next.getComponent().getClassName())) {
                asked.add(next.getStringExtra("devId"));
            }
        }
        // The same MainActivity instance comes back to the foreground, because the final row count
        // is read from it.
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).restart().resume();
        idle();
        return asked;
    }

    @Test
    public void eachCameraAsksForItsPasswordOnceAndBothAreListed() throws Exception {
        // cameras that other tests of this run left in configuration mode join a network first
        FunSDK.DevStartWifiConfig(-1, "", "OtherNet", "Wifi12345", -1);
        logIn("quicktwo01", "Secret123!");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        String first = "b5c4d3e2f1a0b001";
        String second = "b5c4d3e2f1a0b002";
        // A singleton list means the first camera asked for its password exactly once and no other
        // camera asked. A repeat request would show up here as a second entry.
        assertEquals(Collections.singletonList(first), quickConfig(main, first, "Den"));
        assertEquals(Collections.singletonList(second), quickConfig(main, second, "Patio"));
        assertEquals(2, ((RecyclerView) main.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
