/*
 * Checks that setting rows show the value the camera reports, by driving the settings screens
 * under Robolectric for a camera added through TestAccounts. Each test logs in its own user and
 * adds a camera with its own serial. Some tests then rewrite the camera's SystemFunction config
 * through FunSDK.DevSetConfigByJson before the screen is opened. The light tests go from the light
 * alarm screen to the mode picker and hand the picker's result back with receiveResult, because
 * Robolectric does not deliver results between activities on its own.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.lightalarm.DevLightAlarmActivity;
import com.sydevia.devset.lightalarm.DevLightModeSettingActivity;
import com.ui.controls.ListSelectItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rows of the device settings show the value the camera holds. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowValuesTest {

    /**
     * Opens the record settings screen the way a user reaches it. DevSettingActivity gets no
     * intent extras, so the camera is chosen through DataCenter first. The test calls this twice,
     * and each call builds new activities, so the second call sees a config changed in between.
     */
    private static DevRecordSettingActivity openRecordSettings(String sn) {
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        TestAccounts.settle();
        settings.findViewById(R.id.record_set).performClick();
        // getNextStartedActivity takes the intent the record row started, so the record screen is
        // built with the extras the settings screen put in it.
        DevRecordSettingActivity record = Robolectric.buildActivity(DevRecordSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        return record;
    }

    @Test
    public void theRecordModeRowShowsTheStreamTheCameraRecords() throws Exception {
        String sn = "a7c3e5d1b9f20c31";
        TestAccounts.logIn("rowvalues01", "Secret123!");
        TestAccounts.addCamera(sn, "Shed");
        // a camera that records one stream only has no Mode row to show
        assertEquals(View.GONE, openRecordSettings(sn).findViewById(R.id.lis_ad_mod).getVisibility());
        // a camera that can record its main or its extra stream
        JSONObject functions = (JSONObject) deviceConfig(sn, "SystemFunction", -1);
        // The flag is set on the config read back from the camera, so every other function keeps
        // its value when the whole object is written back.
        functions.getJSONObject("OtherFunction").put("SupportRecMainOrExtUseMainType", true);
        // The payload carries a Name field and also wraps the functions under the same key. It is
        // written with channel -1 and a 5000 timeout before the screen opens again, so that screen
        // reads the new flag.
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction",
                new JSONObject().put("Name", "SystemFunction").put("SystemFunction", functions).toString(), -1, 5000, 0);
        // A second open is needed because the first screen read the config before the flag was
        // set.
        ListSelectItem<?, ?> mode = openRecordSettings(sn).findViewById(R.id.lis_ad_mod);
        assertEquals(View.VISIBLE, mode.getVisibility());
        // MainStream 1 of the camera
        assertEquals(FunSDK.TS("TR_CLOUD_Video_LOW_HD"), mode.getRightText());
    }

    @Test
    public void theSmartLightDurationRowShowsTheDuration() {
        String sn = "a7c3e5d1b9f20c32";
        TestAccounts.logIn("rowvalues02", "Secret123!");
        TestAccounts.addCamera(sn, "Drive");
        // Both support flags reach the light screen as intent extras, not through the camera
        // config.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", sn).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true)
                .putExtra("isSupportControlWhiteLightDuration", true);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        TestAccounts.settle();
        // The mode row starts the picker for a result. The test builds the picker from that
        // intent, picks smart alarm light, and feeds the picker's result intent back to the light
        // screen with RESULT_OK.
        light.presenter.controlModeItem.performClick();
        Intent pick = shadowOf(light).getNextStartedActivityForResult().intent;
        DevLightModeSettingActivity picker = Robolectric.buildActivity(DevLightModeSettingActivity.class, pick).setup().get();
        ((RadioButton) picker.findViewById(R.id.mode_smart_alarm_light)).performClick();
        shadowOf(light).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestAccounts.settle();

        // the camera keeps its light on for 60 s after motion
        assertEquals("1’0’’", light.presenter.durationItem.getRightText());
    }

    @Test
    public void fullColourReachesACameraWithoutBrightnessControl() throws Exception {
        String sn = "a7c3e5d1b9f20c33";
        TestAccounts.logIn("rowvalues03", "Secret123!");
        TestAccounts.addCamera(sn, "Gate");
        // a camera whose full-colour light has no manual brightness
        JSONObject functions = (JSONObject) deviceConfig(sn, "SystemFunction", -1);
        // Brightness control is turned off before full colour is picked, so the pick is made on a
        // camera without it.
        functions.getJSONObject("OtherFunction").put("SupportFullColorManualAdjustLightBrightness", false);
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction",
                new JSONObject().put("Name", "SystemFunction").put("SystemFunction", functions).toString(), -1, 5000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class)
                .putExtra("devId", sn).putExtra("chnId", 0).putExtra("isSupportListCameraDayLightModes", true);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        TestAccounts.settle();
        light.presenter.controlModeItem.performClick();
        Intent pick = shadowOf(light).getNextStartedActivityForResult().intent;
        DevLightModeSettingActivity picker = Robolectric.buildActivity(DevLightModeSettingActivity.class, pick).setup().get();
        ((RadioButton) picker.findViewById(R.id.mode_full_color)).performClick();
        shadowOf(light).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestAccounts.settle();

        // the camera now keeps its colour at night
        assertEquals("0x00000001", ((JSONObject) deviceConfig(sn, "Camera.Param", 0)).getString("DayNightColor"));
        light.finish();
    }
}
