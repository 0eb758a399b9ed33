package com.sydevia.devset.lightalarm;

import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The light settings of a camera show its light mode, with the modes it offers to pick from. */
@RunWith(RobolectricTestRunner.class)
public class DevLightAlarmActivityTest {
    private static final String SN = "a1b2c3d4e5f60724";

    @Test
    public void showsTheCamerasLightMode() {
        TestAccounts.logIn("settings01", "Secret123!");
        TestAccounts.addCamera(SN, "Garden");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("TR_StarLightInfrared"), light.presenter.controlModeItem.getRightText());
        assertEquals(4, light.presenter.getModeList().size());
    }
}
