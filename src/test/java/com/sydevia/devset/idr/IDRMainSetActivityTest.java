/*
 * Tests doorbell setting screens built with a devId extra for a device made nearby with
 * putNearbyDevice. After a change, the value is read back from the device with
 * SettingScreens.deviceConfig, and pick taps a spinner row as a finger would. Each check therefore
 * covers the write to the device and not only the screen's own state.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.idr.valberen.ValbeRenSetActivity;
import com.ui.controls.ListSelectItem;

import devtype.DeviceTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static com.sydevia.devset.idr.SettingScreens.idle;
import static com.sydevia.devset.idr.SettingScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell's main settings: what the device holds is shown, and a change goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class IDRMainSetActivityTest {
    private static final String SN = "d00rbe11a1b2c3d4";

    @Test
    public void showsTheDeviceLanguageAndWritesAnotherBack() {
        FunSDK.putNearbyDevice(SN, 0, "Door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", SN);
        // The language row shows only once the device's config has loaded, which the idle below
        // lets happen.
        IDRMainSetActivity screen = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();

        ListSelectItem<?, ?> language = screen.findViewById(R.id.lsi_dev_language);
        assertEquals(View.VISIBLE, language.getVisibility());
        assertEquals("English", language.getRightText());

        // the device offers English and SimpChinese; the screen writes the language on channel 0
        pick(language, 1);
        // Read back on channel 0, the channel the screen writes the language to.
        assertEquals("SimpChinese", deviceConfig(SN, "General.Location.Language", 0));
    }

    @Test
    public void aDoorbellLeadsOnToItsRoadLampSettings() {
        String sn = "d00rbe11a39b39c3";
        // The doorbell type is what makes the road lamp row show.
        FunSDK.putNearbyDevice(sn, DeviceTypes.TYPE_DOOR_BELL, "Front door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", sn);
        IDRMainSetActivity screen = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();

        View roadLamp = screen.findViewById(R.id.lsi_ValbeRen_set);
        assertEquals(View.VISIBLE, roadLamp.getVisibility());
        // The tap only starts the next screen; the check reads the class of the started intent
        // without building it.
        roadLamp.performClick();
        assertEquals(ValbeRenSetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAlarmPushSwitchShowsWhetherPushIsOn() {
        String sn = "d00rbe11a0b1c2d3";
        // This test logs in and adds the device to the account, unlike the two above, which only
        // make it nearby.
        logIn("aovpush01", "Secret123!");
        addCamera(sn, "Door");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AOVIntelligentAlarmActivity.class).putExtra("devId", sn);
        AOVIntelligentAlarmActivity screen = Robolectric.buildActivity(AOVIntelligentAlarmActivity.class, intent).setup().get();
        idle();
        // Push starts off, state 0.
        assertEquals(0, screen.noticeAlarmItem.getSwitchState());

        // switched on, push is linked and the screen opened again shows it on
        screen.noticeAlarmItem.performClick();
        idle();
        // A second activity reads the state anew, so 1 here means the link was stored, not only
        // that the switch was toggled.
        AOVIntelligentAlarmActivity again = Robolectric.buildActivity(AOVIntelligentAlarmActivity.class, intent).setup().get();
        idle();
        assertEquals(1, again.noticeAlarmItem.getSwitchState());
    }
}
