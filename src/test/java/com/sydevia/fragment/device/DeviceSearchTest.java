package com.sydevia.fragment.device;

import com.sydevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

        // the search ignores a tap within 300 ms (wall clock) of the last tap anywhere, the test before's too
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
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
