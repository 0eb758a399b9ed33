/*
 * Checks that a light mode picked once is the one checked in the picker the next time the light
 * alarm screen opens. openPicker builds the light screen from intent extras, clicks its mode row
 * and builds the picker from the recorded request. It returns the picker and hands back the light
 * screen through a one-element array. The test picks full colour, delivers the picker's result to
 * the light screen, finishes that screen and opens both screens again.
 */
package com.sydevia.devset.lightalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light mode saved to the camera is the one checked when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class LightModeKeptTest {
    private static final String SN = "c3d4e5f6a7b80801";

    /** Opens the light alarm screen and, from its mode row, the mode picker. */
    private static DevLightModeSettingActivity openPicker(DevLightAlarmActivity[] light) {
        // light is an out slot: light[0] receives the new light screen so the caller can deliver
        // results to it and finish it, while the return value is the picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true);
        light[0] = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        light[0].presenter.controlModeItem.performClick();
        ShadowActivity.IntentForResult request = shadowOf(light[0]).getNextStartedActivityForResult();
        return Robolectric.buildActivity(DevLightModeSettingActivity.class, request.intent).setup().get();
    }

    @Test
    public void savedModeIsCheckedOnReopen() {
        TestAccounts.logIn("lightkept01", "Secret123!");
        TestAccounts.addCamera(SN, "Porch");
        DevLightAlarmActivity[] light = new DevLightAlarmActivity[1];
        DevLightModeSettingActivity picker = openPicker(light);
        RadioButton fullColour = picker.findViewById(R.id.mode_full_color);
        // Full colour starts unchecked, so its checked state on reopen must come from the saved
        // pick and not from a default.
        assertFalse(fullColour.isChecked());
        fullColour.performClick();
        // A click on the radio button alone sets RESULT_OK; no confirm step is needed.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's own intent, built from the light screen's request, is passed as the request
        // the result answers.
        shadowOf(light[0]).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The first light screen is finished so the second openPicker starts from a new screen
        // that has to read the mode again.
        light[0].finish();

        DevLightModeSettingActivity again = openPicker(light);
        assertTrue(((RadioButton) again.findViewById(R.id.mode_full_color)).isChecked());
    }
}
