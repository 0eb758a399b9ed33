/*
 * Drives the device-settings flow for moving a camera to the phone's Wi-Fi under Robolectric, then
 * checks each camera's stored configuration. changeWifi makes the phone look connected to a named
 * Wi-Fi network and clears the DeviceNameProvider singleton. It then walks settings, advanced
 * settings, the Wi-Fi form and the result screen, building each screen from the intent the
 * previous one started. The test logs in, adds two cameras and runs changeWifi once per camera. It
 * checks that both flows end by starting MainActivity and that each camera's NetWork.Wifi config
 * holds its own SSID and password.
 */
package com.sydevia.activity.devset;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAdvancedSettingActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.wificonnection.WifiConfigActivity;
import com.sydevia.devset.wificonnection.WifiConfigResultActivity;
import com.sydevia.utils.DeviceNameProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Device settings -> Advanced -> "Wi-Fi connection" moves an own camera to the phone's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectionTest {

    /** The phone on Wi-Fi ssid, the camera sn's "Wi-Fi connection" set with password; the screen the result page opens. */
    private static Intent changeWifi(String sn, String ssid, String password) throws Exception {
        // The shadowed WifiManager reports this info as the current connection, so any screen
        // reading the phone's SSID sees the given name.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Wi-Fi is also reported as the active, connected network (TYPE_WIFI), so connectivity
        // checks see the phone on Wi-Fi rather than offline or on mobile data.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The static field named instance is set to null by reflection, so a value left by an
        // earlier changeWifi call does not carry into this run; setAccessible lets the test write
        // it whatever its access modifier.
        Field helper = DeviceNameProvider.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);

        // DevSettingActivity is built without extras, so the camera it shows follows the current
        // serial set here; switching cameras between calls depends on this line.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        idle();
        // Robolectric only records started activities, so each click is followed by building the
        // next screen from the intent it recorded.
        settings.findViewById(R.id.advanced_set).performClick();
        DevAdvancedSettingActivity advanced = Robolectric.buildActivity(DevAdvancedSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        advanced.findViewById(R.id.lis_wifi_connection).performClick();
        WifiConfigActivity form = Robolectric.buildActivity(WifiConfigActivity.class,
                shadowOf(advanced).getNextStartedActivity()).setup().get();
        // Only the password is typed on the form; the SSID the config later holds is the one faked
        // on the connection above.
        form.pskEdit.setText(password);
        form.routeSetBtn.performClick();
        idle();
        WifiConfigResultActivity result = Robolectric.buildActivity(WifiConfigResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        idle();
        // The intent the result screen started, so callers can check where the flow ends; if none
        // was started, the caller's getComponent call fails.
        return shadowOf(result).getNextStartedActivity();
    }

    @Test
    public void eachOwnCameraJoinsItsNewWifiAndTheScreenEndsOnTheMainPage() throws Exception {
        // Location and nearby-Wi-Fi permissions are granted up front so the flow does not stop at
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES);
        logIn("wificonn01", "Secret123!");
        addCamera("c7d6e5f4a3b2c101", "Hall");
        addCamera("c7d6e5f4a3b2c102", "Yard");

        // Each changeWifi call replaces the shared fake connection and the current device, so the
        // two calls must run one after the other.
        assertEquals(MainActivity.class.getName(), changeWifi("c7d6e5f4a3b2c101", "HomeNet", "Wifi12345").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), changeWifi("c7d6e5f4a3b2c102", "YardNet", "Yard54321").getComponent().getClassName());
        // Both configs are read after both changes, so the check also shows that changing the
        // second camera left the first camera's Wi-Fi settings as they were.
        JSONObject hall = (JSONObject) deviceConfig("c7d6e5f4a3b2c101", "NetWork.Wifi", -1);
        JSONObject yard = (JSONObject) deviceConfig("c7d6e5f4a3b2c102", "NetWork.Wifi", -1);
        // SSID and Keys are joined with a slash so one assertion reports both on failure, for
        // example HomeNet/Wifi12345.
        assertEquals("HomeNet/Wifi12345", hall.getString("SSID") + "/" + hall.getString("Keys"));
        assertEquals("YardNet/Yard54321", yard.getString("SSID") + "/" + yard.getString("Keys"));
    }
}
