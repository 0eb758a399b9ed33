package com.sydevia.devset;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;

/** Advanced settings show the main stream's frame rate of the camera's encode config. */
@RunWith(RobolectricTestRunner.class)
public class FrameRateTest {

    @Test
    public void advancedSettingsShowTheEncodedFrameRate() {
        String sn = "f1a2e3b4d5c6f7a8";
        logIn("fps01", "Secret123!");
        addCamera(sn, "Drive");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DataCenter.getInstance().setScreenMode(0);
        // the Encoding screen shows the camera's main stream at 15 frames
        DevEncodeConfigActivity encode = Robolectric.buildActivity(DevEncodeConfigActivity.class).setup().get();
        idle();
        assertEquals("15", encode.mainFrame.getRightText());
        // Advanced settings, as the settings menu's row opens it, shows the same
        DevAdvancedSettingActivity advanced = Robolectric.buildActivity(DevAdvancedSettingActivity.class).setup().get();
        idle();
        assertEquals("15" + FunSDK.TS("f"), advanced.fpsItem.getRightText());
    }
}
