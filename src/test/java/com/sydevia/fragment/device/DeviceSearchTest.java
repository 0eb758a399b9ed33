package com.sydevia.fragment.device;

import android.os.Looper;

import com.sydevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The device list's search finds a camera by part of its name, also after the list resumes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {
    private static final String SN = "b2c3d4e5f6a70208";

    @Test
    public void findsACameraByPartOfItsName() {
        logIn("h2search01", "Secret123!");
        addCamera(SN, "Garden Shed");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        DeviceFragment devices = (DeviceFragment) controller.get().deviceFragment;

        // the app's tap limiters are static; the test before may have tapped at this same simulated time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        devices.searchInput.performClick();
        idle();
        DevSearchFragment search = devices.searchFragment;
        assertNotNull(search);
        // a camera added by serial number is named by it
        search.searchEdit.setText("F6A702");
        idle();
        assertEquals(1, search.deviceAdapter.getItemCount());
        assertEquals(SN, search.deviceAdapter.getItem(0).getSN());

        controller.pause().resume();
        idle();
        search.searchEdit.setText("a70208");
        idle();
        assertEquals(1, search.deviceAdapter.getItemCount());
    }
}
