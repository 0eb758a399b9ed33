package com.sydevia.devset;

import android.content.Intent;
import android.os.Looper;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ButtonCheck;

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
        assertTrue(copy.leftText.getText().toString().endsWith("0722"));
    }
}
