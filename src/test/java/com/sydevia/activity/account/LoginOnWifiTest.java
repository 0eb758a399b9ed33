/*
 * Checks whether the login page asks about local mode, depending on the Wi-Fi the phone reports.
 * onWifi makes the system report a connected Wi-Fi with the given SSID and clears the static
 * instance of DeviceNameProvider, and the tests then build the login page and look at the latest
 * dialog through asking. On an ordinary network name, two accounts log in with no dialog. On a
 * name returned by FunSDK.putNearbyApDevice, the page asks with the hotspot name in its tip,
 * including when mobile data stays the active network.
 */
package com.sydevia.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page asks for local mode only on a device's own hotspot; on a home Wi-Fi it logs in at once. */
@RunWith(RobolectricTestRunner.class)
public class LoginOnWifiTest {

    /** The phone joined to the Wi-Fi named ssid, as the system reports it to a fresh start. */
    private static void onWifi(String ssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The active network is reported as a connected Wi-Fi connection, which the later test
        // replaces with mobile data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Field instance = DeviceNameProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance to null drops the provider kept from an earlier test in the
        // same process.
        instance.set(null, null);
    }

    private static boolean asking() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Is false when no dialog has been created yet, as well as when the latest dialog was
        // dismissed.
        return d != null && d.isShowing();
    }

    @Test
    public void onAHomeWifiTheLoginPageAsksNothingAndTwoAccountsLogIn() throws Exception {
        onWifi("HomeNet");
        TestAccounts.register("homewifi01", "Secret123!");
        TestAccounts.register("homewifi02", "Secret123!");
        for (String user : new String[]{"homewifi01", "homewifi02"}) {
            LoginPageActivity login = TestAccounts.logInAs(user, "Secret123!");
            // No dialog, because the network name is not a hotspot name from putNearbyApDevice.
            assertFalse(asking());
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void onACamerasHotspotTheLoginPageAsksAndCancelGoesOnToALogin() throws Exception {
        String hotspot = FunSDK.putNearbyApDevice("a0a0a0a0a0a0a082", 0, "Porch");
        // The tip and the detection depend on the name having this prefix.
        assertTrue(hotspot.startsWith("camera_"));
        onWifi(hotspot);
        TestAccounts.register("apwifi01", "Secret123!");
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        TestAccounts.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The tip is the translated template with the hotspot name filled in, so a different name
        // gives different text.
        assertEquals(String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), hotspot),
                ((TextView) ask.findViewById(R.id.tv_dialog_tip)).getText().toString());
        ask.findViewById(R.id.rl_dialog_negative).performClick();
        assertFalse(ask.isShowing());

        // the login goes on: the button asks again, and Cancel tries the account's login
        ((EditText) login.findViewById(R.id.login_page_username)).setText("apwifi01");
        ((EditText) login.findViewById(R.id.password)).setText("Secret123!");
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        login.findViewById(R.id.login_page_btn_login).performClick();
        TestAccounts.idle();
        // The login button shows the question again; Cancel here goes on to the account's login.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_negative).performClick();
        // Calls settle up to 20 times until some activity starts; peek leaves the intent for the
        // check below.
        for (int i = 0; i < 20 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            TestAccounts.settle();
        }
        assertNotNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void onACamerasHotspotWhileMobileDataStaysActiveTheLoginPageStillAsks() throws Exception {
        String hotspot = FunSDK.putNearbyApDevice("Ea1b2c3d4e5f6a83", 0, "Shed");
        onWifi(hotspot);
        // the hotspot has no internet, so the system keeps mobile data as the active network
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Android uses -1 for a Wi-Fi connection with no network, so giving id 3 keeps the Wi-Fi
        // joined while mobile data is the active network.
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setNetworkId(3);
        PermissionHelper.setPrivacyAgreed(app, true);
        Robolectric.buildActivity(LoginPageActivity.class).setup();
        TestAccounts.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(asking());
        assertEquals(String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), hotspot),
                ((TextView) ask.findViewById(R.id.tv_dialog_tip)).getText().toString());
    }
}
