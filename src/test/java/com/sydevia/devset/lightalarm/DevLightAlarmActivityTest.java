/*
 * Opens a camera's light settings screen with extras for device id, channel and ability flags, and
 * checks what its presenter shows. Each test logs in and adds its own camera. The second and third
 * tests click the mode row, build the picker from the recorded request and click a radio button
 * there. They then hand the picker's result intent back with receiveResult, as the system does
 * when a started activity returns; only after that do the rows tied to the new mode appear.
 * isSupportControlWhiteLightDuration and isSupportFullColorLightWorkPeriod are set only in the
 * tests that check the rows those flags cover.
 */
package com.sydevia.devset.lightalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.connect.cofeonline.smart.R;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The light settings of a camera show its light mode, with the modes it offers to pick from. */
@RunWith(RobolectricTestRunner.class)
public class DevLightAlarmActivityTest {
    /**
     * Each test adds a camera under its own serial, so no two tests share a device.
     */
    private static final String SN = "a1b2c3d4e5f60724";
    private static final String SN2 = "a1b2c3d4e5f60725";
    private static final String SN3 = "c0c1b2c3d4e50726";

    @Test
    public void showsTheCamerasLightMode() {
        TestAccounts.logIn("settings01", "Secret123!");
        TestAccounts.addCamera(SN, "Garden");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup before the presenter's row text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is FunSDK.TS of a key rather than a literal, so it holds for whatever
        // string TS maps the key to; 4 is the number of modes the presenter must offer for this
        // camera.
        assertEquals(FunSDK.TS("TR_StarLightInfrared"), light.presenter.controlModeItem.getRightText());
        assertEquals(4, light.presenter.getModeList().size());
    }

    @Test
    public void theSmartLightModeShowsItsSensitivityAndDurationSlider() {
        TestAccounts.logIn("settings03", "Secret123!");
        TestAccounts.addCamera(SN2, "Yard");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", SN2).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true)
                .putExtra("isSupportControlWhiteLightDuration", true);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the infrared mode has no smart-light rows
        assertFalse(light.presenter.sensitivityItem.isShown());
        // the user picks the smart alarm light in the mode list
        light.presenter.controlModeItem.performClick();
        // getNextStartedActivityForResult pops the request recorded by the click; its intent
        // carries what the light screen passed to the picker.
        Intent pick = shadowOf(light).getNextStartedActivityForResult().intent;
        DevLightModeSettingActivity picker = Robolectric.buildActivity(DevLightModeSettingActivity.class, pick).setup().get();
        ((RadioButton) picker.findViewById(R.id.mode_smart_alarm_light)).performClick();
        // The result intent the picker set when its radio button was clicked goes back to the
        // light screen with the original request, as on a real return.
        shadowOf(light).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(light.presenter.sensitivityItem.isShown());
        // A non-empty right text shows the sensitivity row was filled in and not merely made
        // visible.
        assertFalse(light.presenter.sensitivityItem.getRightText().isEmpty());
        // the duration slider stands with its 10 s and 5 min ends
        assertTrue(light.presenter.durationSeekBar.isShown());
        // The left label of the slider is checked as well as the bar, so the end labels must be
        // displayed too.
        assertTrue(light.presenter.seekbarLeftText.isShown());
    }

    @Test
    public void theFullColourLightCanStartAtMidnight() {
        TestAccounts.logIn("settings04", "Secret123!");
        TestAccounts.addCamera(SN3, "Porch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", SN3).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true)
                .putExtra("isSupportFullColorLightWorkPeriod", true);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        light.presenter.controlModeItem.performClick();
        Intent pick = shadowOf(light).getNextStartedActivityForResult().intent;
        DevLightModeSettingActivity picker = Robolectric.buildActivity(DevLightModeSettingActivity.class, pick).setup().get();
        ((RadioButton) picker.findViewById(R.id.mode_full_color)).performClick();
        shadowOf(light).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // the light works from 18:00 to 06:00; the user moves the start to 00:00
        assertTrue(light.presenter.startTimeItem.isShown());
        light.presenter.startTimeItem.performClick();
        // Both pickers set to 0 choose 00:00; sureText confirms the choice.
        light.hourPicker.setValue(0);
        light.minutePicker.setValue(0);
        light.sureText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the end at 06:00, a start of 00:00 must raise no error tip.
        assertFalse(light.errorTip.isShown());
        // The row title must end with the new start time, so the chosen value was written back to
        // the row.
        assertTrue(light.presenter.startTimeItem.getTitleView().getText().toString().endsWith("00:00"));
    }
}
