/*
 * Adds a camera by each of the app's Wi-Fi set-up paths and checks that it joins the account with
 * the Wi-Fi password the router page handed on. The paths are quick config, Bluetooth pairing, a
 * search for the camera's hotspot, and configuration on that hotspot. Each test logs in its own
 * account, places cameras in FunSDK's nearby list, and builds a screen with the extras from
 * fromRouterPage. It then waits with settle and checks DataCenter by serial number, with
 * keptPassword reading back Wifi12345. The remaining tests cover failures: a refused login change,
 * leaving mid-pairing, missing extras, an already added camera, a camera on another Wi-Fi, and a
 * Bluetooth link left behind. DataCenter, FunSDK's nearby list and DeviceNameProvider's static
 * instance carry state between steps; several tests clear the last of these by reflection.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.utils.DeviceNameProvider;

import app.util.PreferenceHelper;
import ble.BleCallback;
import ble.BleManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Collections;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.touch;
import static com.sydevia.activity.TestAccounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera nearby joins the phone's Wi-Fi by quick config, Bluetooth or its own hotspot, and is added with that Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWifiJobsTest {

    /** Waits for work the screens hand to other threads, letting the main looper run. */
    private static void settle(int rounds) throws InterruptedException {
        // Each round sleeps 300 ms so work on other threads can move on, then idles the main
        // looper so replies they posted are handled; 12 rounds wait at least 3.6 s.
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(300);
            idle();
        }
    }

    /** The Wi-Fi password the added camera keeps, as its wireless settings screen shows it. */
    private static String keptPassword(String sn) {
        // The wireless settings screen is built without an intent, so the camera it shows is the
        // one made current here.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevWirelessNetWorkSettingActivity wifi = Robolectric.buildActivity(DevWirelessNetWorkSettingActivity.class).setup().get();
        idle();
        // Read from the screen's field, so the check covers what that screen displays.
        return wifi.wifi_psd.getText().toString();
    }

    /** The extras the router page (RouteSettingActivity.jumpToActivity) gives the next step. */
    private static Intent fromRouterPage(Intent intent) {
        // AP_CONFIG_NETWORK_MODE is false by default; a later putExtra with the same key replaces
        // it, as the hotspot configuration test does.
        return intent.putExtra("WifiName", "HomeNet").putExtra("password", "Wifi12345")
                .putExtra("wifiDhcp", new DhcpInfo()).putExtra("AP_CONFIG_NETWORK_MODE", false)
                .putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
    }

    @Test
    public void aSecondCameraAddedByQuickConfigKeepsTheWifiPasswordAndTheFirstStaysListed() throws Exception {
        String sn = "a0a0a0a0a0a0a001";
        logIn("wifiadd01", "Secret123!");
        // A first camera already on the account, so that the main screen's list should hold two
        // after the add.
        addCamera("a0a0a0a0a0a0a000", "Hall");
        // The main screen exists before the add; it is paused and stopped as if covered by the
        // config screen, then brought back at the end as the flow returns to it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        FunSDK.putNearbyDevice(sn, 0, "Porch");
        main.pause().stop();
        Robolectric.buildActivity(QuickConfigResultActivity.class,
                fromRouterPage(new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class))).setup();
        settle(12);
        // The camera is looked up by its serial number through getDeviceByMac.
        assertNotNull(DataCenter.getInstance().getDeviceByMac(sn));
        assertEquals("Wifi12345", keptPassword(sn));

        // the add flow ends on the main screen, which lists both cameras
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).restart().resume();
        settle(3);
        // Two items: the Hall camera added first and the Porch camera added by quick config.
        assertEquals(2, ((RecyclerView) main.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void cameraAddedByBluetoothKeepsTheWifiPassword() throws Exception {
        String sn = "a0a0a0a0a0a0a002";
        logIn("wifiadd02", "Secret123!");
        FunSDK.putNearbyDevice(sn, 0, "Shed");
        // The nearby list is JSON; the entry whose sn matches supplies the mac and pid that the
        // Bluetooth screen needs, and if none matches, near stays null and the next line throws.
        JSONArray all = new JSONArray(FunSDK.getNearbyDevices());
        JSONObject near = null;
        for (int i = 0; i < all.length(); i++) {
            if (sn.equals(all.getJSONObject(i).getString("sn"))) {
                near = all.getJSONObject(i);
            }
        }
        DevicePojo pojo = new DevicePojo(sn, "Shed", near.getString("mac"), near.getString("pid"), 0);
        Intent intent = fromRouterPage(new Intent(RuntimeEnvironment.getApplication(), AddDeviceByBlueToothActivity.class))
                .putExtra("isBle", true).putExtra("devicePojo", pojo);
        Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, intent).setup();
        settle(12);
        assertNotNull(DataCenter.getInstance().getDeviceByMac(sn));
        assertEquals("Wifi12345", keptPassword(sn));
    }

    @Test
    public void cameraInApModeIsFoundAndAdded() throws Exception {
        String sn = "a0a0a0a0a0a0a003";
        logIn("wifiadd03", "Secret123!");
        // Places a camera broadcasting its own hotspot and returns that hotspot's SSID, which the
        // fake scan result below then carries.
        String hotspot = FunSDK.putNearbyApDevice(sn, 0x11110001, "Garage");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is turned on, with the network provider, alongside Wi-Fi as the phone's state
        // for the search.
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult seen = new ScanResult();
        seen.SSID = hotspot;
        seen.BSSID = "02:00:00:00:00:01";
        // The capabilities list only [ESS], with no security flags, so the scan result is an open
        // network.
        seen.capabilities = "[ESS]";
        // The scan shows this single network, the camera's hotspot.
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));

        // the app as it starts: its Wi-Fi helper made on this run's application
        Field helper = DeviceNameProvider.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The static instance is cleared, so the next request makes a new helper on this test's
        // application instead of reusing one from an earlier test.
        helper.set(null, null);
        ActivityController<SearchDevApActivity> controller = Robolectric.buildActivity(SearchDevApActivity.class).setup();
        settle(15);
        // The hotspot from the scan must appear in the search screen's list.
        assertTrue(controller.get().wifiAdapter.getItemCount() > 0);

        // the phone joins the hotspot and comes back to the screen
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(hotspot);
        shadowOf(wifi).setConnectionInfo(joined);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The phone reports Wi-Fi connected, on the hotspot set just above.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Pause then resume plays the person coming back from the phone's Wi-Fi settings, so the
        // screen sees the new connection.
        controller.pause().resume();
        settle(10);
        assertNotNull(DataCenter.getInstance().getDeviceByMac(sn));
    }

    @Test
    public void cameraConfiguredOnItsHotspotJoinsTheWifiAndIsAdded() throws Exception {
        String sn = "a0a0a0a0a0a0a004";
        logIn("wifiadd04", "Secret123!");
        FunSDK.putNearbyDevice("a0a0a0a0a0a0a005", 0, "Attic");
        String hotspot = FunSDK.putNearbyApDevice(sn, 0x11110001, "Gate");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(net).setActiveNetworkInfo(connected);
        WifiInfo onHotspot = ShadowWifiInfo.newInstance();
        shadowOf(onHotspot).setSSID(hotspot);
        shadowOf(wifi).setConnectionInfo(onHotspot);
        Field helper = DeviceNameProvider.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);

        // the add screen's AP choice, then the router page's next step, the phone on the camera's hotspot
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("add_dev_type", 4);
        Intent intent = fromRouterPage(new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class))
                .putExtra("AP_CONFIG_NETWORK_MODE", true).putExtra("connectSn", sn);
        Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup();
        settle(5);

        // the phone is back on the home Wi-Fi
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(home);
        // The broadcast tells listeners that the network changed, now that the connection info
        // names the home Wi-Fi.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        // Polls for up to 40 rounds of about 300 ms each, stopping as soon as the camera appears,
        // so a fast add does not wait out the whole time.
        for (int i = 0; i < 40 && DataCenter.getInstance().getDeviceByMac(sn) == null; i++) {
            settle(1);
        }
        assertNotNull(DataCenter.getInstance().getDeviceByMac(sn));
        assertEquals("Wifi12345", keptPassword(sn));
    }

    /** The camera nearby as the Bluetooth scan lists it (sn, name, mac, pid). */
    private static DevicePojo nearbyPojo(String sn, String name) throws Exception {
        // Same lookup as in the Bluetooth test, but it returns null instead of throwing when the
        // serial number is not nearby.
        JSONArray all = new JSONArray(FunSDK.getNearbyDevices());
        for (int i = 0; i < all.length(); i++) {
            if (sn.equals(all.getJSONObject(i).getString("sn"))) {
                return new DevicePojo(sn, name, all.getJSONObject(i).getString("mac"), all.getJSONObject(i).getString("pid"), 0);
            }
        }
        return null;
    }

    /** The list of the Bluetooth devices found, as the quick config screen shows it. */
    private static ListView foundList(View v) {
        // A depth-first search that returns the first ListView found, or null when there is none;
        // a view that is not a ViewGroup ends the loop at once.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = foundList(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void aRefusedLoginChangeKeepsTheCameraLogin() throws Exception {
        String sn = "a0a0a0a0a0a0a006";
        logIn("wifiadd06", "Secret123!");
        FunSDK.putNearbyDevice(sn, 0, "Barn");
        Intent intent = fromRouterPage(new Intent(RuntimeEnvironment.getApplication(), AddDeviceByBlueToothActivity.class))
                .putExtra("isBle", true).putExtra("devicePojo", nearbyPojo(sn, "Barn"));
        AddDeviceByBlueToothActivity ble = Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, intent).setup().get();
        settle(12);
        // The login the camera holds after the add, kept so the check can show that a failed
        // change left it alone.
        String user = FunSDK.DevGetLocalUserName(sn);
        String pwd = FunSDK.DevGetLocalPwd(sn);

        // the camera goes out of reach while its login is being changed, so the change fails
        FunSDK.unplugNearbyDevices();
        ble.changeRandomAccount(sn, "newuser1", "NewPass123456789");
        settle(3);
        // The user name and password must be unchanged after the failed change.
        assertEquals(user, FunSDK.DevGetLocalUserName(sn));
        assertEquals(pwd, FunSDK.DevGetLocalPwd(sn));
    }

    @Test
    public void quickConfigOpenedWithoutTheWifiDetailsClosesTheScreen() throws Exception {
        logIn("wifiadd07", "Secret123!");
        // Unlike fromRouterPage, this intent has no wifiDhcp and no AP mode extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("WifiName", "HomeNet").putExtra("password", "Wifi12345")
                .putExtra("fromActivity", "DevWirelessNetWorkSettingActivity");
        QuickConfigResultActivity config = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        idle();
        // The screen must close itself at once when these details are missing.
        assertTrue(config.isFinishing());
    }

    /**
     * A camera still on another network, which only Bluetooth pairing reaches: the quick config
     * screen lists it and the person picks it.
     */
    private static ActivityController<QuickConfigResultActivity> pickOverBluetooth(String sn, String name) throws Exception {
        // Only this camera stays nearby, so the Bluetooth list shows it at position 0.
        FunSDK.unplugNearbyDevices();
        FunSDK.putNearbyDevice(sn, 0, name);
        // Points the camera at a network other than the phone's, so only Bluetooth pairing can
        // reach it.
        FunSDK.DevStartWifiConfig(-1, sn, "OtherNet", "Wifi12345", -1);
        // The Bluetooth permissions are granted and the adapter is enabled before the screen
        // starts, so the screen can scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
        ActivityController<QuickConfigResultActivity> config = Robolectric.buildActivity(QuickConfigResultActivity.class,
                fromRouterPage(new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class))).setup();
        settle(3);
        ListView list = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first ListView among all shown dialogs is kept; later dialogs are not searched
            // once one is found.
            list = list != null ? list : foundList(dialog.getWindow().getDecorView());
        }
        // Picks the first found device; if no dialog held a list, list is null and this throws.
        list.performItemClick(null, 0, 0);
        return config;
    }

    @Test
    public void leavingDuringBluetoothPairingAddsNothing() throws Exception {
        String sn = "a0a0a0a0a0a0a008";
        logIn("wifiadd08", "Secret123!");
        ActivityController<QuickConfigResultActivity> config = pickOverBluetooth(sn, "Loft");

        // the camera answers over Bluetooth; the screen takes its login, then the person leaves
        for (int i = 0; i < 400 && "admin".equals(FunSDK.DevGetLocalUserName(sn)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse("admin".equals(FunSDK.DevGetLocalUserName(sn)));
        // The screen is destroyed after the login was taken but before the add finishes.
        config.pause().stop().destroy();
        settle(5);
        // After leaving, the camera must be neither on the account nor named in FunSDK's string
        // attribute 29.
        assertNull(DataCenter.getInstance().getDeviceByMac(sn));
        assertFalse(FunSDK.GetFunStrAttr(29).contains(sn));
    }

    @Test
    public void aRefusedLoginChangeKeepsTheLoginOfACameraPairedOverBluetooth() throws Exception {
        String sn = "a0a0a0a0a0a0a009";
        logIn("wifiadd09", "Secret123!");
        QuickConfigResultActivity config = pickOverBluetooth(sn, "Cellar").get();
        settle(12);
        String user = FunSDK.DevGetLocalUserName(sn);
        String pwd = FunSDK.DevGetLocalPwd(sn);

        // the camera goes out of reach while its login is being changed, so the change fails
        FunSDK.unplugNearbyDevices();
        // The same failed change as the Bluetooth screen test, here through the quick config
        // screen's Bluetooth task.
        config.blueConfigTask.changeRandomUser(sn, "newuser1", "NewPass123456789");
        settle(3);
        assertEquals(user, FunSDK.DevGetLocalUserName(sn));
        assertEquals(pwd, FunSDK.DevGetLocalPwd(sn));
    }

    @Test
    public void aCameraAlreadyOnTheAccountPairedAgainOverBluetoothIsNotKeptAsAFailedPairing() throws Exception {
        String sn = "b7c1e2d3f4a5b601";
        logIn("wifiadd12", "Secret123!");
        // The camera is put on the account before it is paired again.
        addCamera(sn, "Deck");
        ActivityController<QuickConfigResultActivity> config = pickOverBluetooth(sn, "Deck");
        settle(12);

        // the account answers that it already has the camera, which counts as added
        assertFalse(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getString("config_failed_dev", "").contains(sn));
        config.pause().stop().destroy();
    }

    @Test
    public void aCameraOnAnotherWifiOffersThePhonesWifiSettingsAndTheyComeToTheFront() throws Exception {
        String sn = "b7c1e2d3f4a5b602";
        logIn("wifiadd13", "Secret123!");
        FunSDK.unplugNearbyDevices();
        // A single nearby camera, so it is the first item in the add screen's list.
        FunSDK.putNearbyDevice(sn, 0, "bullet_Yard");
        FunSDK.DevStartWifiConfig(-1, sn, "OtherNet", "Wifi12345", -1);
        // the phone is on its home Wi-Fi
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(home);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Field helper = DeviceNameProvider.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Cleared for the same reason as in the hotspot search test.
        helper.set(null, null);

        // the camera's icon in the add screen's list
        ActivityController<AddDeviceWithWifiBaseStationActivity> add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class).setup();
        settle(3);
        // Laid out before the touch, so the list item has a size and position to receive it.
        layOut(add.get().getWindow().getDecorView());
        RecyclerView list = add.get().findViewById(R.id.find_dev_recycler);
        touch(list.getChildAt(0).findViewById(R.id.iv_device));
        settle(5);

        // the person takes the offer to switch the phone's Wi-Fi: the settings are in front
        String offer = FunSDK.TS("TR_Dev_Wifi_Different_Tips") + "\n" + sn + ": OtherNet / HomeNet";
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing and holds exactly that text gets its confirm
            // button tapped.
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), offer) != null) {
                layOut(dialog.getWindow().getDecorView());
                touch(withText(dialog.getWindow().getDecorView(), FunSDK.TS("confirm")));
            }
        }
        idle();
        // peek, unlike get, leaves the intent in place; the Wi-Fi settings screen must be the next
        // one started.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(add.get()).peekNextStartedActivity().getAction());
        add.pause().stop().destroy();
    }

    /** The Bluetooth pairing screen for the camera nearby. */
    private static Intent pairOverBluetooth(DevicePojo pojo) {
        return fromRouterPage(new Intent(RuntimeEnvironment.getApplication(), AddDeviceByBlueToothActivity.class))
                .putExtra("isBle", true).putExtra("devicePojo", pojo);
    }

    @Test
    public void leavingBeforeTheCameraConnectsLeavesNoBluetoothLink() throws Exception {
        String sn = "a0a0a0a0a0a0a00b";
        logIn("wifiadd11", "Secret123!");
        FunSDK.putNearbyDevice(sn, 0, "Porch");
        DevicePojo pojo = nearbyPojo(sn, "Porch");

        // the person leaves while the Bluetooth connect's answer is on its way, then waits past the 15 s reconnect
        ActivityController<AddDeviceByBlueToothActivity> ble = Robolectric.buildActivity(AddDeviceByBlueToothActivity.class,
                pairOverBluetooth(pojo)).create().start().resume();
        Thread.sleep(500);
        ble.pause().stop().destroy();
        settle(3);
        Thread.sleep(16000);
        // Held in an array so the callback can write to it; 0 stays if the callback never runs,
        // which also fails the check.
        int[] sent = {0};
        BleManager.getInstance().sendWifi(pojo.getMac(), "HomeNet", "Wifi12345", "0", new BleCallback() {
            @Override
            public void onWifiSent(String mac, int code) {
                sent[0] = code;
            }
        });
        // Idles the main looper so a callback posted to it is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // -1 is the failure code the callback is expected to report when no Bluetooth link is left
        // to send on.
        assertEquals(-1, sent[0]);
    }
}
