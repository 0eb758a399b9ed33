/*
 * Tests the device password screen reached from device settings. openPasswordScreen logs in, adds
 * a camera, makes it current, opens DevSettingActivity, clicks the password row and builds
 * DevPsdManageActivity from the intent that click started. One test submits a matching new
 * password and checks that the camera's System.ExUserMap holds a single admin user whose Password
 * is the encodePassword form of it. The other test checks the two validation toasts.
 */
package com.sydevia.activity.devsetting;

import android.content.Intent;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device password changed from the settings: the camera's user map then holds the user with the new password. */
@RunWith(RobolectricTestRunner.class)
public class DevPasswordTest {
    private static final String SN = "d1e2b3a4c5d6e701";

    /** Opens the password screen from the device settings, as the app does. */
    private static DevPsdManageActivity openPasswordScreen(String user, String sn) {
        // Each test passes its own user and serial so their accounts and cameras stay apart.
        TestAccounts.logIn(user, "Secret123!");
        TestAccounts.addCamera(sn, "Hall");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        TestAccounts.idle();
        // The password screen is built from the intent this click started, so it receives the same
        // extras the app gives it.
        settings.findViewById(R.id.psd_manage).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(DevPsdManageActivity.class, next).setup().get();
    }

    @Test
    public void aChangedPasswordReachesTheUserMap() throws Exception {
        DevPsdManageActivity psd = openPasswordScreen("devpsd01", SN);
        // The old password field is left as opened; only the new and confirm fields are filled,
        // both with the same value.
        psd.newPwdEdit.getEditView().setText("Gk4pX9tw");
        psd.surePwdEdit.getEditView().setText("Gk4pX9tw");
        psd.findViewById(R.id.modify_ok_btn).performClick();
        // The save is allowed to settle before the user map is read back from the camera's config.
        TestAccounts.settle();

        JSONArray users = ((JSONObject) deviceConfig(SN, "System.ExUserMap", -1)).getJSONArray("User");
        assertEquals(1, users.length());
        assertEquals("admin", users.getJSONObject(0).getString("Name"));
        // The expected value is encodePassword of the typed text, so the map must hold the encoded
        // form rather than the plain string.
        assertEquals(AppUtils.encodePassword("Gk4pX9tw"), users.getJSONObject(0).getString("Password"));
    }

    /** The two mistakes the screen checks say what they are in English. */
    @Test
    public void theTwoMistakesSayWhatIsWrong() {
        // Old and new passwords are equal, so the first check fires even though confirm matches
        // new.
        DevPsdManageActivity psd = openPasswordScreen("devpsd02", "d1eb9b025bcba3a1");
        psd.oldPwdEdit.getEditView().setText("Gk4pX9tw");
        psd.newPwdEdit.getEditView().setText("Gk4pX9tw");
        psd.surePwdEdit.getEditView().setText("Gk4pX9tw");
        psd.findViewById(R.id.modify_ok_btn).performClick();
        assertEquals("The new password must differ from the old one", ShadowToast.getTextOfLatestToast());

        // Emptying the old password gets past the same-as-old check, and confirm now differs from
        // new in its last character, so the mismatch message is the one that appears.
        psd.oldPwdEdit.getEditView().setText("");
        psd.surePwdEdit.getEditView().setText("Gk4pX9tx");
        psd.findViewById(R.id.modify_ok_btn).performClick();
        assertEquals("The two new passwords don't match", ShadowToast.getTextOfLatestToast());
    }
}
