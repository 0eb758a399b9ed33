/*
 * Opens DevAboutSettingActivity for a camera added to a logged-in account and reads values from
 * its views. One test compares the serial on the copy button with AppUtils.formatSerialNo. The
 * other writes General.Location with DSTRule "On" through DevSetConfigByJson before the screen
 * opens, and expects the time-zone row to end with the translated summer-time label in
 * parentheses.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Looper;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;

import app.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen shows the serial number the camera reports, on the button that copies it. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {
    private static final String SN = "a1b2c3d4e5f60722";

    @Test
    public void showsTheCamerasSerialNumber() {
        TestAccounts.logIn("settings01", "Secret123!");
        TestAccounts.addCamera(SN, "Garden");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonCheck copy = about.findViewById(R.id.btn_dev_info_sn);
        // shown in the app's masked serial form
        assertEquals(AppUtils.formatSerialNo(SN), copy.leftText.getText().toString());
        // Whatever the masking hides, the shown form must still end in the serial's last four
        // characters, 0722.
        assertTrue(copy.leftText.getText().toString().endsWith("0722"));
    }

    /** A camera with summer time on shows it beside its time zone. */
    @Test
    public void showsSummerTimeBesideTheTimeZone() {
        String sn = "aa1b2c3d4e5f6702";
        TestAccounts.logIn("asummer01", "Secret123!");
        TestAccounts.addCamera(sn, "Porch");
        // A callback that ignores every reply is enough, because the test only needs the write to
        // land.
        int user = FunSDK.RegUser((msg, ex) -> 0);
        // The config is written before the screen is built, so the screen finds DSTRule On when it
        // loads.
        FunSDK.DevSetConfigByJson(user, sn, "General.Location", "{\"DSTRule\": \"On\"}", -1, 8000, 0);
        TestAccounts.settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", sn).putExtra("chnId", 0);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        TestAccounts.settle();
        String zone = ((ListSelectItem) about.findViewById(R.id.about_dev_time_zone)).getRightText();
        // The zone text doubles as the failure message, so a mismatch reports what the row
        // displayed.
        assertTrue(zone, zone.endsWith("(" + FunSDK.TS("Summer_Time") + ")"));
    }
}
