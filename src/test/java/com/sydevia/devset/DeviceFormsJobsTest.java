/*
 * Each test logs in with its own account and serial through camera(), which also makes that serial
 * DataCenter's current device and sets screen mode 0. The test then builds a settings screen
 * without an intent and idles before checking its views. Configs are either seeded with
 * DevSetConfigByJson or read as the camera reports them. The tests cover car detection, the
 * humidity alarm dialog, human detection rules, the encode and advanced screens, and the network
 * check's router ping.
 */
package com.sydevia.devset;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.alarm.view.DevVideoAlarmSetActivity;
import com.sydevia.devset.wbs.devalarm.WbsDevAlarmSetting;
import com.sydevia.dialog.HumidityDevSetDialog;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.binding.HumiditySetBinding;
import app.device3.AbilityManager;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings screens whose configs come from the device stand-in in the form their readers parse. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFormsJobsTest {

    /**
     * Screens in these tests are built without an intent, so DataCenter carries the serial and
     * channel they read.
     */
    private static void camera(String user, String sn) {
        logIn(user, "Secret123!");
        addCamera(sn, "Yard");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        // the settings read the channel a live view last showed: channel 0
        DataCenter.getInstance().setScreenMode(0);
    }

    @Test
    public void carDetectionRowShowsOnAChannelThatHasIt() {
        camera("forms01", "f0f0f0f0f0f0f001");
        // a camera whose firmware detects cars, on its channel 0
        FunSDK.DevSetConfigByJson(0, "f0f0f0f0f0f0f001", "SystemFunction",
                "{\"Name\": \"SystemFunction\", \"SystemFunction\": {\"AlarmFunction\": {\"CarShapeDetection\": true}}}", -1, 5000, 0);
        // The per-channel array holds 1 at index 0, which matches channel 0 set through screen
        // mode; both writes pass user 0 because no reply is awaited.
        FunSDK.DevSetConfigByJson(0, "f0f0f0f0f0f0f001", "ChannelSystemFunction",
                "{\"Name\": \"ChannelSystemFunction\", \"ChannelSystemFunction\": {\"CarShapeDetection\": [1]}}", -1, 5000, 0);
        // the live view asks each channel's abilities under this name (WbsMonitorActivity.requestChannelSystemInfo)
        AbilityManager.getInstance().requestAbility("f0f0f0f0f0f0f001", 0, "ChannelSystemFunction", true);
        idle();
        // Built after the idle so the requested abilities have already arrived when the screen
        // reads them.
        WbsDevAlarmSetting screen = Robolectric.buildActivity(WbsDevAlarmSetting.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, screen.carDetectionItem.getVisibility());
        // A non-null alarmInfo shows the alarm config was read as well.
        assertNotNull(screen.alarmInfo);
    }

    @Test
    public void humidityDialogShowsAndKeepsItsAlarms() {
        camera("forms02", "f0f0f0f0f0f0f002");
        DataCenter.getInstance().curDevId = "f0f0f0f0f0f0f002";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HumidityDevSetDialog dialog = new HumidityDevSetDialog(host, 800);
        dialog.show(host.getSupportFragmentManager(), "humidity");
        idle();
        HumiditySetBinding b = dialog.getBinding();
        assertTrue(b.lisHighDry.getTitleView().getText().toString().endsWith("(80%)"));
        // 0 means the high-dry alarm starts off; the click switches it on and must be saved.
        assertEquals(0, b.lisHighDry.getRightValue());
        b.lisHighDry.performClick();
        idle();

        // A new dialog under a new tag reads the config again, so it shows what the first dialog
        // saved rather than its own state.
        HumidityDevSetDialog again = new HumidityDevSetDialog(host, 800);
        again.show(host.getSupportFragmentManager(), "humidity2");
        idle();
        assertEquals(1, again.getBinding().lisHighDry.getRightValue());
        assertTrue(again.getBinding().lisLowDry.getTitleView().getText().toString().endsWith("(20%)"));
    }

    @Test
    public void humanDetectionIsReadAfterItsRuleLimits() {
        camera("forms03", "f0f0f0f0f0f0f003");
        DevVideoAlarmSetActivity screen = Robolectric.buildActivity(DevVideoAlarmSetActivity.class).setup().get();
        idle();
        ListSelectItem line = screen.findViewById(R.id.lsi_human_detection_line);
        // the first rule is a line rule: its row is marked once the human detection config arrived
        assertEquals(1, line.getRightValue());
    }

    @Test
    public void encodeAndAdvancedScreensListTheirStreams() {
        camera("forms04", "f0f0f0f0f0f0f004");
        DevEncodeConfigActivity encode = Robolectric.buildActivity(DevEncodeConfigActivity.class).setup().get();
        idle();
        // A selected sub-stream frame rate together with isDataMissing false shows the encode
        // config was parsed.
        assertNotNull(encode.subFrameSpinner.getSelectedValue());
        assertFalse(encode.isDataMissing());

        DevAdvancedSettingActivity advanced = Robolectric.buildActivity(DevAdvancedSettingActivity.class).setup().get();
        idle();
        // A non-negative selectedChannel shows the advanced screen picked a channel from the
        // config it read.
        assertTrue(advanced.selectedChannel >= 0);
    }

    @Test
    public void pingOfAnEmptyRouterAddressIsRefused() {
        camera("forms05", "f0f0f0f0f0f0f005");
        NetWorkCheckActivity screen = Robolectric.buildActivity(NetWorkCheckActivity.class).setup().get();
        idle();
        // Entry 4 of pingList is the router address, empty for this camera.
        assertEquals("", screen.pingList.get(4));
        // the step the check takes when both public addresses fail: the router, here unknown
        screen.startPing(4);
        idle();
        // The refusal shows as the router-IP message in tvNetResult instead of a ping result.
        assertEquals(FunSDK.TS("TR_CLOUD_check_router_IP"),
                ((android.widget.TextView) screen.findViewById(R.id.tvNetResult)).getText().toString());
    }
}
