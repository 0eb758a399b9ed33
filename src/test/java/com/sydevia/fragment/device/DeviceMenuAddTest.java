package com.sydevia.fragment.device;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A new user's empty device list reads how to add one; the "+" menu's "Add device" opens the add screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuAddTest {

    @Test
    public void addDeviceFromTheMenu() throws InterruptedException {
        logIn("h6menu01", "Secret123!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DeviceFragment devices = (DeviceFragment) main.deviceFragment;
        assertNotNull(withText(devices.getView(), "No devices yet. Tap to add one"));

        // the menu and its entries ignore a tap within 500 ms (wall clock) of the last one
        Thread.sleep(550);
        main.findViewById(R.id.ivAddDev).performClick();
        idle();
        View menu = DeviceFragment.getPopupMenu(devices).popupWindow.getContentView();
        assertNotNull(withText(menu, "Scan QR code"));
        Thread.sleep(550);
        withText(menu, "Add device").performClick();
        idle();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(), started.getComponent().getClassName());
    }
}
