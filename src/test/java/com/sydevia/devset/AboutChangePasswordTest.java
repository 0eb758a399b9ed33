/*
 * Checks the About screen of the device settings for two kinds of camera. The first test logs in,
 * registers a nearby camera and adds it through AddDeviceByBlueToothActivity with the mac and pid
 * read from the nearby list. It then opens About, changes the device login on
 * AboutDevModifyPwdActivity, and checks the stored name and password and that the camera's
 * SystemInfo config can be read. The second test adds a camera with TestAccounts.addCamera and
 * expects the dev_pwd row to be GONE. openAbout takes the user's path: the current serial in
 * DataCenter, then the settings screen, then its general row.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.net.DhcpInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.adddevice.AddDeviceByBlueToothActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.data.DevicePojo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About shows the device's own user and the row that changes its login, and the change logs in afterwards. */
@RunWith(RobolectricTestRunner.class)
public class AboutChangePasswordTest {

    /** About as the device settings open it, laid out. */
    private static DevAboutSettingActivity openAbout(String sn) {
        // The settings screen is built without an intent, so the serial reaches it through
        // DataCenter and must be set first.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        TestAccounts.idle();
        settings.findViewById(R.id.general).performClick();
        // About is built from the intent the general row started, so it receives the extras the
        // settings screen put in it.
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        // Laying out the decor view gives the views real heights, which shown() depends on.
        TestAccounts.layOut(about.getWindow().getDecorView());
        return about;
    }

    /**
     * isShown alone accepts a zero-height view; also requiring a positive height rejects a row
     * that layout collapsed.
     */
    private static boolean shown(View v) {
        return v.isShown() && v.getHeight() > 0;
    }

    private static boolean sameRow(View label, View value) {
        // The cast assumes the shared parent is a LinearLayout; the check holds only when both
        // views sit side by side in a horizontal row.
        return label.getParent() == value.getParent() && ((LinearLayout) value.getParent()).getOrientation() == LinearLayout.HORIZONTAL;
    }

    @Test
    public void aboutChangesTheLoginOfACameraThatMadeItsOwn() throws Exception {
        String sn = "ab0c7a55e0d1e001";
        TestAccounts.logIn("aboutpwd01", "Secret123!");
        // added by Bluetooth: the camera makes up its login and gives a token
        FunSDK.putNearbyDevice(sn, 0, "Study");
        // getNearbyDevices returns a JSON array; the loop keeps the last entry whose sn matches,
        // and if none does, near stays null and building the DevicePojo throws.
        JSONArray all = new JSONArray(FunSDK.getNearbyDevices());
        JSONObject near = null;
        for (int i = 0; i < all.length(); i++) {
            if (sn.equals(all.getJSONObject(i).getString("sn"))) {
                near = all.getJSONObject(i);
            }
        }
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDeviceByBlueToothActivity.class)
                .putExtra("WifiName", "HomeNet").putExtra("password", "Wifi12345").putExtra("wifiDhcp", new DhcpInfo())
                .putExtra("AP_CONFIG_NETWORK_MODE", false).putExtra("fromActivity", RouteSettingActivity.class.getSimpleName())
                .putExtra("isBle", true).putExtra("devicePojo", new DevicePojo(sn, "Study", near.getString("mac"), near.getString("pid"), 0));
        Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, add).setup();
        TestAccounts.settle();
        // Settled twice, so tasks queued while the first settle runs get another round before
        // About opens.
        TestAccounts.settle();

        DevAboutSettingActivity about = openAbout(sn);
        assertTrue(shown(about.findViewById(R.id.about_user)));
        assertTrue(shown(about.findViewById(R.id.dev_pwd)));
        about.findViewById(R.id.dev_pwd).performClick();
        AboutDevModifyPwdActivity change = Robolectric.buildActivity(AboutDevModifyPwdActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        // each label stands beside the value it names, and the new fields say what they take
        assertTrue(sameRow(change.userNameLabel, change.userNameView));
        assertTrue(sameRow(change.pwdLabel, change.userPwdView));
        assertEquals("Enter a new user name", change.newUserNameEdit.getEditView().getHint().toString());
        assertEquals("New password", change.newPwdEdit.getEditView().getHint().toString());
        change.newUserNameEdit.getEditView().setText("studycam");
        change.newPwdEdit.getEditView().setText("Gk4pX9tw");
        change.findViewById(R.id.btn_sure_enter).performClick();
        TestAccounts.settle();
        assertTrue(change.isFinishing());

        // the app keeps the new login and the camera lets it in
        assertEquals("studycam", FunSDK.DevGetLocalUserName(sn));
        assertEquals("Gk4pX9tw", FunSDK.DevGetLocalPwd(sn));
        // A non-null SystemInfo read with the stored login shows the camera accepts the new
        // credentials.
        assertNotNull(deviceConfig(sn, "SystemInfo", -1));
        // A second About, opened fresh, must still offer the change row after the login changed.
        assertTrue(shown(openAbout(sn).findViewById(R.id.dev_pwd)));
    }

    /** A camera added by its serial number keeps the user admin: no row changes its login. */
    @Test
    public void aboutHidesTheChangeRowOfACameraWhoseUserIsAdmin() {
        String sn = "ab0c7a55e0d1e002";
        TestAccounts.logIn("aboutpwd02", "Secret123!");
        TestAccounts.addCamera(sn, "Hall");
        DevAboutSettingActivity about = openAbout(sn);
        assertEquals(View.GONE, about.findViewById(R.id.dev_pwd).getVisibility());
    }
}
