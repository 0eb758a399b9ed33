/*
 * Adds three cameras, each while the JVM default time zone is set to a different offset, and reads
 * the zone each camera's About screen shows. One camera is added through the Bluetooth add screen
 * at GMT+08:00, one through the quick-config result screen at GMT-05:00, and one through
 * TestAccounts.addCamera at UTC. The default zone is JVM-wide, so it is saved first and restored
 * in finally.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.net.DhcpInfo;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.adddevice.AddDeviceByBlueToothActivity;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.data.DevicePojo;
import com.ui.controls.ListSelectItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** A camera added by Bluetooth or Wi-Fi keeps the phone's time zone, and its About page shows it. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneAfterAddTest {

    /** The extras the router page gives the next add step. */
    private static Intent fromRouterPage(Class<?> next) {
        // Gives both add screens the same Wi-Fi name, password, DHCP info and caller name, with AP
        // mode off.
        return new Intent(RuntimeEnvironment.getApplication(), next).putExtra("WifiName", "HomeNet")
                .putExtra("password", "Wifi12345").putExtra("wifiDhcp", new DhcpInfo())
                .putExtra("AP_CONFIG_NETWORK_MODE", false).putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
    }

    private static void settle(String sn) throws InterruptedException {
        // Polls at most 40 times, 300 ms apart (up to 12 s), until DataCenter finds the device by
        // the serial. The real sleep gives other threads time, and idle runs what they posted to
        // the main thread.
        for (int i = 0; i < 40 && DataCenter.getInstance().getDeviceByMac(sn) == null; i++) {
            Thread.sleep(300);
            TestAccounts.idle();
        }
        // settle runs once more whether the loop found the device or ran out.
        TestAccounts.settle();
    }

    /**
     * Builds the About screen directly by intent and returns the right-hand text of its time zone
     * row.
     */
    private static String aboutTimeZone(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", sn).putExtra("chnId", 0);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        TestAccounts.settle();
        return ((ListSelectItem) about.findViewById(R.id.about_dev_time_zone)).getRightText();
    }

    @Test
    public void camerasAddedAtTwoOffsetsShowTheirOwnAndOneAddedBySerialShowsUtc() throws Exception {
        TimeZone phone = TimeZone.getDefault();
        try {
            TestAccounts.logIn("zoneadd01", "Secret123!");
            // The default zone is set just before each add, because each camera is expected to
            // show the zone that was current when it was added.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            String byBluetooth = "a0a0a0a0a0a0a821";
            FunSDK.putNearbyDevice(byBluetooth, 0, "Shed");
            // The Bluetooth screen needs a DevicePojo with the device's mac and pid, read from the
            // nearby-device JSON list by matching sn. If no entry matches, no add screen is built.
            JSONArray all = new JSONArray(FunSDK.getNearbyDevices());
            for (int i = 0; i < all.length(); i++) {
                JSONObject near = all.getJSONObject(i);
                if (byBluetooth.equals(near.getString("sn"))) {
                    DevicePojo pojo = new DevicePojo(byBluetooth, "Shed", near.getString("mac"), near.getString("pid"), 0);
                    Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, fromRouterPage(AddDeviceByBlueToothActivity.class)
                            .putExtra("isBle", true).putExtra("devicePojo", pojo)).setup();
                }
            }
            settle(byBluetooth);

            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
            String byWifi = "a0a0a0a0a0a0a822";
            FunSDK.putNearbyDevice(byWifi, 0, "Porch");
            // The quick-config screen is given no serial; settle then waits until byWifi is known
            // by its serial.
            Robolectric.buildActivity(QuickConfigResultActivity.class, fromRouterPage(QuickConfigResultActivity.class)).setup();
            settle(byWifi);

            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // The third camera is added by serial, not through an add screen, while the zone is
            // UTC, and is expected to read UTC+00:00.
            TestAccounts.addCamera("a0a0a0a0a0a0a823", "Hall");

            assertEquals("UTC+08:00", aboutTimeZone(byBluetooth));
            assertEquals("UTC-05:00", aboutTimeZone(byWifi));
            assertEquals("UTC+00:00", aboutTimeZone("a0a0a0a0a0a0a823"));
        } finally {
            // Restores the phone's zone so later tests in the same JVM are not shifted.
            TimeZone.setDefault(phone);
        }
    }
}
