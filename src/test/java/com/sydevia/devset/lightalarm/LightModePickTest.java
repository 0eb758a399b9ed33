/*
 * Checks the mode picker against the list of modes the light alarm screen sends it. It then picks
 * black and white and expects the screen's mode row and a toast to report the pick. open() builds
 * the light screen from intent extras and idles the main looper so its first load finishes. The
 * picker is built from the recorded request intent, so the modes extra it reads is the same one
 * captured by the test.
 */
package com.sydevia.devset.lightalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lib.FunSDK;
import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light mode picked from the modes the camera offers is shown and saved to the camera. */
@RunWith(RobolectricTestRunner.class)
public class LightModePickTest {
    private static final String SN = "b2c3d4e5f6a70204";
    /**
     * Builds the light screen for SN on channel 0 with the mode-list flag, idling the main looper
     * before returning it.
     */
    private static DevLightAlarmActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return light;
    }

    @Test
    public void pickedModeIsShownAndSaved() {
        TestAccounts.logIn("settings01", "Secret123!");
        TestAccounts.addCamera(SN, "Garden");
        DevLightAlarmActivity light = open();
        // The row text before the pick is kept so the test can show the pick changed it.
        String before = light.presenter.controlModeItem.getRightText();
        light.presenter.controlModeItem.performClick();
        ShadowActivity.IntentForResult request = shadowOf(light).getNextStartedActivityForResult();
        // modes is the integer list the light screen put on the picker request; the picker's
        // visible buttons are counted against its size.
        ArrayList<Integer> modes = request.intent.getIntegerArrayListExtra("modes");

        DevLightModeSettingActivity picker = Robolectric.buildActivity(DevLightModeSettingActivity.class, request.intent).setup().get();
        RadioGroup group = picker.findViewById(R.id.rg_mode_select);
        int shown = 0;
        // Children that are GONE or INVISIBLE are skipped, so shown counts only the buttons the
        // picker leaves visible.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(modes.size(), shown);
        // black and white: a mode the camera takes without other abilities
        int mode = 2;
        assertTrue(modes.contains(mode));
        ((RadioButton) picker.findViewById(R.id.mode_black_and_white)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The request intent and the picker's result intent are delivered back to the light
        // screen, as when the picker returns.
        shadowOf(light).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(before, light.presenter.controlModeItem.getRightText());
        assertEquals(FunSDK.TS("TR_Black_and_White"), light.presenter.controlModeItem.getRightText());
        // getTextOfLatestToast gives the text of the latest toast shown, so a Save_Success toast
        // after the result shows the save was reported.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
    }
}
