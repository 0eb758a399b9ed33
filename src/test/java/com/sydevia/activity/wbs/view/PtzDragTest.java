/*
 * Tests that drags turn a simulated camera, on two screens: the preset screen's video picture and
 * the live view's direction control. position asks the camera for its pan and tilt through a
 * callback registered with FunSDK, and drag sends a finger's down, two moves and up to a view;
 * both run pending work before they return so that effects have landed. The preset test reads the
 * position after each drag, saves it as a preset, then taps each preset and expects that exact
 * position back. The live-view test checks each push direction against the sign of the change in
 * pan or tilt.
 */
package com.sydevia.activity.wbs.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.preset.view.PresetActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.ui.controls.ButtonCheck;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera that turns both ways: drags on the preset screen's picture and on the live view's direction control turn it sideways and up and down. */
@RunWith(RobolectricTestRunner.class)
public class PtzDragTest {

    /** Where the camera points now, {pan, tilt}, as it answers the app's position query. */
    public static int[] position(String sn) {
        // The callback fills this array rather than a local, because a lambda can only write
        // through a captured reference; with no reply both values stay 0.
        int[] out = new int[2];
        int user = FunSDK.RegUser((msg, ex) -> {
            try {
                JSONObject reply = new JSONObject(new String(ex.pData, StandardCharsets.UTF_8).trim());
                // The reply's "Name" field gives the key of the object that holds HorNow and
                // VerNow.
                JSONObject at = reply.getJSONObject(reply.getString("Name"));
                out[0] = at.getInt("HorNow");
                out[1] = at.getInt("VerNow");
            } catch (Exception e) {
                // The lambda cannot throw the checked JSONException, so a malformed reply is
                // rethrown unchecked and fails the test.
                throw new IllegalStateException(e);
            }
            return 0;
        });
        FunSDK.DevCmdGeneral(user, sn, 1400, "GoToPosition", -1, 8000, null, -1, 0);
        // Without this idle the callback would not yet have run and the caller would read zeros.
        TestAccounts.idle();
        return out;
    }

    /** A finger put on the view at (x, y), slid by (dx, dy) and lifted. */
    public static void drag(View v, float x, float y, float dx, float dy) {
        // All four events share t as their down time, and their event times are 100 ms apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The midpoint move makes the slide gradual: drag(picture, 300, 300, 300, 20) passes (450,
        // 310) and ends at (600, 320).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        TestAccounts.idle();
    }

    @Test
    public void presetScreenDragsRightAndDownAndCallsEachPresetBack() throws Exception {
        String sn = "b4d2f6a8c0e1d3f5";
        TestAccounts.logIn("ptzdrag01", "Secret123!");
        TestAccounts.addCamera(sn, "Drive");
        // a camera that links alarm sensors: its settings menu has the smart-device row, which holds Preset
        JSONObject functions = (JSONObject) deviceConfig(sn, "SystemFunction", -1);
        // The flags are set on the camera's current SystemFunction, and the whole object is then
        // written back, so its other functions keep their values.
        functions.getJSONObject("AlarmFunction").put("ConsumerRemote", true).put("SensorAlarmCenter", true);
        functions.getJSONObject("OtherFunction").put("SupportConsSensorAlarmLink", true);
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction",
                new JSONObject().put("Name", "SystemFunction").put("SystemFunction", functions).toString(), -1, 5000, 0);
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        TestAccounts.settle();
        settings.findViewById(R.id.smart_device_set).performClick();
        SmartDeviceAlarmActivity smart = Robolectric.buildActivity(SmartDeviceAlarmActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TestAccounts.idle();
        smart.findViewById(R.id.list_preset).performClick();
        PresetActivity screen = Robolectric.buildActivity(PresetActivity.class,
                shadowOf(smart).getNextStartedActivity()).setup().get();
        TestAccounts.idle();
        View picture = screen.videoController.getVideoWnd().getSurfaceView(0);
        int[] start = position(sn);

        // dragged right: it turns right only; saved as the first preset
        drag(picture, 300, 300, 300, 20);
        int[] right = position(sn);
        assertTrue(right[0] > start[0]);
        assertEquals(start[1], right[1]);
        screen.findViewById(R.id.add_preset).performClick();
        TestAccounts.idle();
        // dragged down: it turns down only; saved as the second preset
        drag(picture, 300, 200, 20, 300);
        int[] down = position(sn);
        assertTrue(down[1] < right[1]);
        assertEquals(right[0], down[0]);
        screen.findViewById(R.id.add_preset).performClick();
        TestAccounts.idle();
        // The two taps on add_preset must have stored exactly two presets.
        assertEquals(2, screen.presets.size());

        // each preset tapped calls the camera back to its own place
        TestAccounts.layOut(screen.getWindow().getDecorView());
        RecyclerView page = screen.pageViews.get(0).findViewById(R.id.recycler_view);
        View first = page.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item);
        View second = page.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_item);
        assertEquals(((View) first.getParent()).getWidth(), first.getWidth());
        // 48 dp in pixels is 48 times the density, for example 144 px at a density of 3.
        assertTrue(first.getHeight() >= 48 * first.getResources().getDisplayMetrics().density);
        assertEquals(first.getWidth() + "x" + first.getHeight(), second.getWidth() + "x" + second.getHeight());
        TestAccounts.touch(first);
        TestAccounts.idle();
        // Each tap must return the camera to the exact pan and tilt saved with that preset, not
        // merely move it.
        assertArrayEquals(right, position(sn));
        TestAccounts.touch(second);
        TestAccounts.idle();
        assertArrayEquals(down, position(sn));
    }

    @Test
    public void liveViewDirectionControlTurnsUpAndDown() {
        String sn = "c5e3a7b9d1f2e4a6";
        WbsMonitorActivity live = RecorderLiveViewTest.openFromRow(sn, "Porch").get();
        TestAccounts.settle();
        ((ButtonCheck) live.findViewById(R.id.monitor_ptz)).getLayout().performClick();
        TestAccounts.idle();
        // The direction control must be shown before it can take a drag.
        assertEquals(View.VISIBLE, live.ptzView.getVisibility());
        TestAccounts.layOut(live.getWindow().getDecorView());
        // Starting at the center (c, c) and moving by c reaches the control's edge: a
        // 400-pixel-wide control gives c = 200, and the up drag ends at (200, 0).
        float c = live.ptzView.getWidth() / 2f;
        int[] start = position(sn);
        // the finger pushes the control's dot up, then down, then right
        drag(live.ptzView, c, c, 0, -c);
        int[] up = position(sn);
        // Pushing up raises tilt and leaves pan unchanged.
        assertTrue(up[1] > start[1]);
        assertEquals(start[0], up[0]);
        drag(live.ptzView, c, c, 0, c);
        int[] down = position(sn);
        // Pushing down lowers tilt, the same sign as a downward drag on the preset picture.
        assertTrue(down[1] < up[1]);
        drag(live.ptzView, c, c, c, 0);
        // A push to the right raises pan.
        assertTrue(position(sn)[0] > down[0]);
    }
}
