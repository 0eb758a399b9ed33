/*
 * Drives the base station's smart-alert screen through Robolectric. It first makes the serial
 * known to FunSDK as a nearby device and adds it to DataCenter's device list. It then opens the
 * screen for that serial and checks the alert switch and the alarm-time row. After each
 * interaction it reads back the JSON that FunSDK holds under Alarm.IntellAlertAlarm. The screen
 * writes to the device, so the assertions check both the widgets and that stored config.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.BytesUtils;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static com.sydevia.devset.idr.SettingScreens.idle;
import static com.sydevia.devset.idr.SettingScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A base station's smart alert: switched on, with a longer alarm, as the device then holds it. */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertSetActivityTest {
    /**
     * The serial stands for both the FunSDK device and the DataCenter entry, so the two stay
     * linked.
     */
    private static final String SN = "ba5e5a7100000002";

    @Test
    public void switchesSmartAlertOnAndSetsItsDuration() throws Exception {
        // This comes before the activity is built, so the screen's first config read finds the
        // device.
        FunSDK.putNearbyDevice(SN, 0, "Base");
        // the base station is in the account's device list
        SDBDeviceInfo info = new SDBDeviceInfo();
        // DataCenter looks devices up by this mac field, which is why the serial goes into it.
        BytesUtils.setString(info.st_0_Devmac, SN);
        DataCenter.getInstance().addDevice(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsSmartAlertSetActivity.class).putExtra("devId", SN);
        // setup() runs the activity through create, start and resume, and idle() then drains the
        // queued config answer before any widget is read.
        WbsSmartAlertSetActivity screen = Robolectric.buildActivity(WbsSmartAlertSetActivity.class, intent).setup().get();
        idle();

        ListSelectItem<?, ?> alert = screen.findViewById(R.id.lsi_smart_alert_switch);
        ListSelectItem<?, ?> time = screen.findViewById(R.id.lsi_alarm_time);
        assertTrue(alert.isShown());
        // Switch state 0 is off; while off, the time row is hidden but already holds its default
        // of 10s.
        assertEquals(0, alert.getSwitchState());
        assertFalse(time.isShown());
        assertEquals("10s", time.getRightText());

        alert.performClick();
        idle();
        // A read with channel -1 returns the object as the device now holds it, so this proves the
        // click wrote Enable=true and did not only change the widget.
        assertTrue(((JSONObject) deviceConfig(SN, "Alarm.IntellAlertAlarm", -1)).getBoolean("Enable"));
        assertTrue(time.isShown());

        // Index 3 of the time choices is 20 seconds. The saved object keeps Enable true, which
        // shows the write carried the whole config and not only Duration.
        pick(time, 3);
        JSONObject saved = (JSONObject) deviceConfig(SN, "Alarm.IntellAlertAlarm", -1);
        assertEquals(20, saved.getInt("Duration"));
        assertTrue(saved.getBoolean("Enable"));
        assertEquals("20s", time.getRightText());
    }
}
