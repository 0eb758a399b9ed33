/*
 * Checks three switch screens: a switch is flipped, the same screen is built again for the same
 * camera, and the new screen must show the changed state. No user logs in here. The camera is only
 * put as a nearby device through FunSDK.putNearbyDevice, and screens are opened directly by intent
 * with devId and chnId. Waiting is done by idling the main looper.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Switch rows: what the user switches is saved to the camera and shown again when the screen reopens. */
@RunWith(RobolectricTestRunner.class)
public class SwitchRowsReadBackTest {
    /**
     * Sets the current device and also passes devId, so a screen that reads either one gets the
     * same camera. Idling afterwards runs what the screen posted to the main looper during setup.
     */
    private static <T extends Activity> T open(Class<T> screen, String sn) {
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("devId", sn).putExtra("chnId", 0);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Runs the tasks that are due now on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wideDynamicRangeIsKept() {
        String sn = "b2c3d4e5f6a70201";
        FunSDK.putNearbyDevice(sn, 0, "Porch");
        DevBroadTrendsSettingActivity first = open(DevBroadTrendsSettingActivity.class, sn);
        // Wide dynamic range starts off (0). One click turns it on, and the reopened screen shows
        // 1 in both the row and its button.
        assertEquals(0, first.broadTrendsItem.getSwitchState());
        first.broadTrendsItem.performClick();
        idle();

        DevBroadTrendsSettingActivity again = open(DevBroadTrendsSettingActivity.class, sn);
        assertEquals(1, again.broadTrendsItem.getSwitchState());
        assertEquals(1, again.broadTrendsButton.getBtnValue());
    }

    /** The camera's stream switches show on the encode screen; the main stream's sound switched off is kept. */
    @Test
    public void encodeSwitchesAreKept() {
        String sn = "b2c3d4e5f6a70202";
        FunSDK.putNearbyDevice(sn, 0, "Porch");
        DevEncodeConfigActivity screen = open(DevEncodeConfigActivity.class, sn);
        // All three stream switches start on. Only main-stream sound is clicked, so the reopened
        // screen shows it as 0 while sub-stream video stays 1.
        assertEquals(1, screen.mainVoice.getSwitchState());
        assertEquals(1, screen.subVideo.getSwitchState());
        assertEquals(1, screen.subVoice.getSwitchState());
        screen.mainVoice.performClick();
        idle();

        DevEncodeConfigActivity again = open(DevEncodeConfigActivity.class, sn);
        assertEquals(0, again.mainVoice.getSwitchState());
        assertEquals(1, again.subVideo.getSwitchState());
    }

    @Test
    public void voiceKeywordIsKept() {
        String sn = "b2c3d4e5f6a70203";
        FunSDK.putNearbyDevice(sn, 0, "Porch");
        DevSetVoiceActivity first = open(DevSetVoiceActivity.class, sn);
        // The voice row is clicked once on the first screen, and the second screen is expected to
        // read 1.
        first.findViewById(com.connect.cofeonline.smart.R.id.lsi_voice_switch).performClick();
        idle();

        DevSetVoiceActivity again = open(DevSetVoiceActivity.class, sn);
        com.ui.controls.ListSelectItem row = again.findViewById(com.connect.cofeonline.smart.R.id.lsi_voice_switch);
        assertEquals(1, row.getSwitchState());
    }
}
