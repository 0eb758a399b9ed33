/*
 * Tests a gateway's IoT scene screens. Each test logs in, adds the gateway and makes it current,
 * then builds the add-scene or pairing screen, which works on that current device. addTimerScene
 * fills IOTAddSceneActivity by hand and feeds the timer screen's result back with receiveResult
 * instead of running that screen, then saves. Results are checked either by building
 * IOTSceneSetActivity afresh, which reads scenes and sub-devices back, or by reading
 * IOT.GateWayScene from the device with deviceConfig.
 */
package com.sydevia.devset.iot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.iot.view.AddIOTGuideActivity;
import com.sydevia.devset.iot.view.IOTAddSceneActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static com.sydevia.devset.idr.SettingScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A gateway's IoT scenes, timers and sub-devices, kept by the device and read back by its screens. */
@RunWith(RobolectricTestRunner.class)
public class IotJobsTest {

    /** Adds a timer scene with this name on the editor, as the device's scene screen does. */
    static void addTimerScene(String name) {
        // Built without extras, so the scene is added for the current device.
        IOTAddSceneActivity add = Robolectric.buildActivity(IOTAddSceneActivity.class).setup().get();
        idle();
        // Drains activities started while the screen loaded, so the next one read is the timer
        // screen.
        while (shadowOf(add).getNextStartedActivity() != null) {
            // screens started before this one
        }
        add.findViewById(R.id.lsi_select_condition).performClick();
        add.conditionDialog.timerText.performClick();
        // The timer text starts the timer screen for a result; its intent is needed to answer it.
        Intent timer = shadowOf(add).getNextStartedActivity();
        assertNotNull(timer);
        // Answers as the timer screen would, with the extras timerName, dateTime and weekMask.
        shadowOf(add).receiveResult(timer, Activity.RESULT_OK, new Intent().putExtra("timerName", name)
                .putExtra("dateTime", "2026-01-01 07:30:00").putExtra("weekMask", 0x7f));
        // the voice and light rows show once their choices came; their layout shows them from the start
        if (add.voiceSpinner == null) {
            add.voiceItem.setVisibility(View.GONE);
        }
        if (add.lightSpinner == null) {
            add.lightItem.setVisibility(View.GONE);
        }
        // When the scene mode row shows, a value is set on its leave-home check, so the scene has
        // a mode before it is saved.
        if (add.findViewById(R.id.ll_scene_mode).getVisibility() == View.VISIBLE) {
            add.leaveHomeCheck.setBtnValue(1);
        }
        add.findViewById(R.id.btn_save_scene).performClick();
        idle();
        // A second pass runs work that the first pass queued, such as steps started by the save's
        // reply.
        idle();
    }

    @Test
    public void timerSceneIsSavedAndListed() {
        String sn = "e1e2e3e4e5e6e701";
        logIn("iot01", "Secret123!");
        addCamera(sn, "Hub");
        DataCenter.getInstance().setCurrentDeviceSn(sn);

        addTimerScene("Morning");

        IOTSceneSetActivity list = Robolectric.buildActivity(IOTSceneSetActivity.class).setup().get();
        idle();
        // One scene in the adapter, and it is the timer named above.
        assertEquals(1, list.sceneAdapter.getItemCount());
        assertEquals(1, list.timerList.size());
        assertEquals("Morning", list.timerList.get(0).getName());
    }

    @Test
    public void subDeviceIsPairedAndNamed() {
        String sn = "e1e2e3e4e5e6e702";
        logIn("iot02", "Secret123!");
        addCamera(sn, "Hub");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        // Queues one sub-device under the gateway for pairing; its id ends in 0a1b, which the name
        // check below relies on.
        FunSDK.putPairingSubDevice(sn, "0x00158d00_0a1b", 3, "Sensor", false);

        // The guide's extras are all passed as strings, and sceneName is the base of the
        // sub-device's name.
        Intent pair = new Intent().putExtra("conType", "1").putExtra("brand", "1").putExtra("type", "2")
                .putExtra("sensor", "3").putExtra("model", "4").putExtra("sceneName", "Window");
        AddIOTGuideActivity guide = Robolectric.buildActivity(AddIOTGuideActivity.class, pair).setup().get();
        // Three passes let the pairing run its queued steps before the next button shows.
        for (int i = 0; i < 3; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_next).getVisibility());
        while (shadowOf(guide).getNextStartedActivity() != null) {
            // screens started before this one
        }
        // The name dialog, found by its fragment tag; confirming it keeps the proposed name.
        DialogFragment name = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("onShowEditDialog2");
        name.getDialog().findViewById(R.id.modify_ok).performClick();
        idle();
        // Confirming starts the add-scene screen for the new sub-device, with its id in IOTDevId.
        Intent scene = shadowOf(guide).getNextStartedActivity();
        assertEquals(IOTAddSceneActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals("0x00158d00_0a1b", scene.getStringExtra("IOTDevId"));

        IOTSceneSetActivity list = Robolectric.buildActivity(IOTSceneSetActivity.class).setup().get();
        idle();
        assertEquals(1, list.gateWayList.size());
        // The name is the scene name followed by the id's last four characters: "Window" + "0a1b".
        assertEquals("Window0a1b", list.gateWayList.get(0).getName());
    }

    @Test
    public void manualAlarmSceneKeepsItsChosenDuration() throws Exception {
        String sn = "e1e2e3e4e5e6e703";
        logIn("iot03", "Secret123!");
        addCamera(sn, "Hub");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        IOTAddSceneActivity add = Robolectric.buildActivity(IOTAddSceneActivity.class).setup().get();
        idle();
        add.findViewById(R.id.lsi_select_condition).performClick();
        // The manual alarm condition replaces the timer, which changes which rows the editor
        // shows.
        add.conditionDialog.manualAlarmText.performClick();
        // the manual alarm has a duration row and no mode row; 5 s is the third choice
        pick(add.durationItem, 2);
        add.findViewById(R.id.btn_save_scene).performClick();
        idle();

        // The device's scene list holds the one saved scene at index 0.
        JSONObject scene = ((JSONArray) deviceConfig(sn, "IOT.GateWayScene", -1)).getJSONObject(0);
        assertEquals("IntellAlertAlarm", scene.getString("DevID"));
        // The third duration choice is stored as 5 in AlarmOutLatch, and DevID marks the scene as
        // a manual alarm.
        assertEquals(5, scene.getJSONObject("SmartEventHandler").getInt("AlarmOutLatch"));
    }
}
