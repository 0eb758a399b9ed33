/*
 * Adds a camera for a logged-in account, opens DevAboutSettingActivity with devId and chnId
 * extras, and checks that the about_soft row does not show LATEST yet. Tapping the update row and
 * then the dialog's right_btn runs the upgrade. A freshly opened About must then report LATEST.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Looper;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tapping the firmware row of the about screen offers the newer firmware and upgrades the camera. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpgradeRowTest {
    private static final String SN = "b2c3d4e5f6a70205";
    /** the firmware the cloud stand-in offers */
    private static final String LATEST = "V1.000.00000.20261201";

    /**
     * Each call builds a new activity, so the second call reads the version anew instead of
     * reusing the first screen's views.
     */
    private static DevAboutSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    @Test
    public void updateRowRunsTheUpgrade() {
        TestAccounts.logIn("settings01", "Secret123!");
        TestAccounts.addCamera(SN, "Garden");
        DevAboutSettingActivity about = open();
        // The camera has to start below LATEST, or the final check would pass without any upgrade.
        assertNotEquals(LATEST, ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText());
        about.findViewById(R.id.rl_dev_about_video_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // right_btn of the latest dialog accepts the offered firmware.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // opened again, the screen shows the firmware the camera now runs
        ListSelectItem version = open().findViewById(R.id.about_soft);
        assertEquals(LATEST, version.getRightText());
    }
}
