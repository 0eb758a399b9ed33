/*
 * Drives the recorder live view under Robolectric for a device registered with the serial-PTZ
 * kind. Through taps and direct listener calls it checks three things: the keypad saves and calls
 * presets on each channel separately, the reverse item writes flip and mirror, and the value is
 * read back after reopening. A recorder of another kind lists neither item. The helpers are shared
 * by the tests: tapItem finds a function-list row by its text, at reads a dialog view's window
 * position, and pan asks the device for its horizontal position through a registered FunSDK user.
 * Each test ends by pausing, stopping and destroying the activity, then idling.
 */
package com.sydevia.activity.wbs.view;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.idr.SettingScreens;
import com.ui.controls.ButtonCheck;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A recorder whose channels drive serial (UART) PTZ heads: presets from the keypad, and flip and mirror, on its live view. */
@RunWith(RobolectricTestRunner.class)
public class RecorderSerialPtzTest {
    /** The stand-in's kind of recorder with serial PTZ heads on its channels. */
    private static final int UART_RECORDER = 0x03000001;

    /** The function-list item that shows this text, scrolled to and tapped as a finger taps it. */
    private static void tapItem(WbsMonitorFragment page, String text) {
        // RecyclerView binds only rows near the visible part, so each position is scrolled to and
        // the root laid out before its view holder is asked for; a null holder means that row is
        // still unbound and is skipped.
        RecyclerView list = page.functionRecycler;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestAccounts.layOut(list.getRootView());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            View v = row == null ? null : TestAccounts.withText(row.itemView, text);
            if (v != null) {
                // The match may be a label nested inside the item, so the loop walks up the
                // parents to the enclosing ButtonCheck, whose layout receives the click.
                while (!(v instanceof ButtonCheck)) {
                    v = (View) v.getParent();
                }
                ((ButtonCheck) v).getLayout().performClick();
                TestAccounts.idle();
                return;
            }
        }
        // Reached only when no bound row shows the text, so a missing item fails the test instead
        // of passing unnoticed.
        throw new AssertionError("no item " + text);
    }

    /** Where a view of the dialog stands in its window: {x, y}. */
    private static int[] at(Dialog dialog, int id) {
        // getLocationInWindow fills xy with the view's left and top in its window, so index 0
        // compares horizontal order and index 1 vertical order; the values mean something only
        // after the dialog's decor has been laid out.
        int[] xy = new int[2];
        dialog.findViewById(id).getLocationInWindow(xy);
        return xy;
    }

    /** Where the device's PTZ points now (pan), as its panorama range answers. */
    private static int pan(String sn) {
        // MIN_VALUE marks that no reply was read; it is returned unchanged if the callback never
        // runs while idling.
        int[] out = {Integer.MIN_VALUE};
        // The callback decodes the reply payload as UTF-8 JSON, looks up the object named by its
        // Name field and keeps that object's HorNow; any parse failure is rethrown so the test
        // fails.
        int user = FunSDK.RegUser((msg, ex) -> {
            try {
                JSONObject reply = new JSONObject(new String(ex.pData, StandardCharsets.UTF_8).trim());
                out[0] = reply.getJSONObject(reply.getString("Name")).getInt("HorNow");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return 0;
        });
        // The command goes out under the registered user id so the reply reaches the callback
        // above; out[0] is read only after idling, which lets that reply be delivered.
        FunSDK.DevCmdGeneral(user, sn, 1400, "GoToPosition", -1, 8000, null, -1, 0);
        SettingScreens.idle();
        return out[0];
    }

    @Test
    public void presetsAndFlipReachTheChannelsPtz() throws Exception {
        String sn = "c1d2e3f4a5b6c7d8";
        FunSDK.putNearbyDevice(sn, UART_RECORDER, "Dome");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Dome");
        WbsMonitorActivity live = screen.get();
        TestAccounts.settle();
        // Selecting window 1 moves the presenter to channel 1, checked just below, so every preset
        // and flip write that follows lands on channel 1.
        live.multiWinLayout.setSelected(1);
        TestAccounts.settle();
        TestAccounts.layOut(live.getWindow().getDecorView());
        WbsMonitorFragment page = live.bottomFragment.monitorFragment;
        assertEquals(1, page.presenter.getChannel());
        View ptzPanel = page.getView().findViewById(R.id.fragment_monitor_ptz);
        // The panel starts hidden, so the visibility check after the tap proves the Preset item
        // opened it.
        assertEquals(View.GONE, ptzPanel.getVisibility());

        // Preset opens the PTZ panel; its control opens the keypad
        tapItem(page, FunSDK.TS("TR_Monitor_Fun_Ptz"));
        assertEquals(View.VISIBLE, ptzPanel.getVisibility());
        // The panel's add-preset control opens the keypad dialog, which is then taken as the
        // latest shown dialog.
        ptzPanel.findViewById(R.id.btn_add_preset).performClick();
        TestAccounts.idle();
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(keypad.isShowing());
        EditText number = keypad.findViewById(R.id.et_preset_input);
        // the input above rows of three digits, Call, Save and Cancel under them; Call has a word of its own
        TestAccounts.layOut(keypad.getWindow().getDecorView());
        // Each id must sit strictly lower than the one before it: the input, then the rows
        // starting with 1, 4 and 7, then 0, then Call.
        int[] column = {R.id.et_preset_input, R.id.btn_keypad_1, R.id.btn_keypad_4, R.id.btn_keypad_7, R.id.btn_keypad_0, R.id.btn_ctrl_preset};
        for (int i = 1; i < column.length; i++) {
            assertTrue(at(keypad, column[i - 1])[1] < at(keypad, column[i])[1]);
        }
        // Digits 1 to 3 share one row and run left to right; Call and Cancel share the bottom row.
        assertEquals(at(keypad, R.id.btn_keypad_1)[1], at(keypad, R.id.btn_keypad_3)[1]);
        assertTrue(at(keypad, R.id.btn_keypad_1)[0] < at(keypad, R.id.btn_keypad_2)[0] && at(keypad, R.id.btn_keypad_2)[0] < at(keypad, R.id.btn_keypad_3)[0]);
        assertEquals(at(keypad, R.id.btn_ctrl_preset)[1], at(keypad, R.id.btn_cancel)[1]);
        assertNotEquals(((TextView) ptzPanel.findViewById(R.id.btn_add_preset)).getText().toString(),
                ((TextView) keypad.findViewById(R.id.btn_ctrl_preset)).getText().toString());
        // an empty number shows the range tip
        ShadowToast.reset();
        // With the input empty, Call only shows the range tip; the toast shadow was reset just
        // before, so this tip is the latest toast.
        keypad.findViewById(R.id.btn_ctrl_preset).performClick();
        TestAccounts.idle();
        assertEquals(FunSDK.TS("TR_CollectionLocationRadiusTips"), ShadowToast.getTextOfLatestToast());
        // 7 is saved where the PTZ points: the device keeps it
        int saved = pan(sn);
        keypad.findViewById(R.id.btn_keypad_7).performClick();
        assertEquals("7", number.getText().toString());
        // The keypad's own add-preset control saves the 7 typed above, and it becomes the first
        // entry of channel 1's Uart.PTZPreset list.
        keypad.findViewById(R.id.btn_add_preset).performClick();
        TestAccounts.idle();
        JSONArray presets = (JSONArray) SettingScreens.deviceConfig(sn, "Uart.PTZPreset", 1);
        assertEquals(7, presets.getJSONObject(0).getInt("Id"));
        assertEquals(FunSDK.TS("TR_Set_Watch_S"), ShadowToast.getTextOfLatestToast());
        // the PTZ is turned right, then 7 is called: the device turns back to it
        page.ptzView.listener.onDirectionChanged(3, false);
        page.ptzView.listener.onDirectionChanged(3, true);
        TestAccounts.idle();
        assertNotEquals(saved, pan(sn));
        // With 7 still in the input, Call turns the head back to saved.
        keypad.findViewById(R.id.btn_ctrl_preset).performClick();
        TestAccounts.idle();
        assertEquals(saved, pan(sn));
        keypad.findViewById(R.id.btn_cancel).performClick();
        TestAccounts.idle();
        assertFalse(keypad.isShowing());

        // VR shows Flip and Mirror in place of the PTZ panel; Flip is written to the channel
        tapItem(page, FunSDK.TS("TR_Device_PTZ_Reverse"));
        TestAccounts.idle();
        // Tapping VR hides the PTZ panel and shows the reverse layout with both rows, and flip
        // starts off.
        assertEquals(View.GONE, ptzPanel.getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.monitor_ptz_reverse_layout).getVisibility());
        assertEquals(View.VISIBLE, page.flipItem.getVisibility());
        assertEquals(View.VISIBLE, page.mirrorItem.getVisibility());
        assertEquals(0, page.flipItem.getSwitchState());
        TestAccounts.layOut(live.getWindow().getDecorView());
        // The mirror row must be at least 48 dp tall, converted to pixels with the display
        // density, and the flip row must be the same height.
        assertTrue(page.mirrorItem.getHeight() >= 48 * live.getResources().getDisplayMetrics().density);
        assertEquals(page.flipItem.getHeight(), page.mirrorItem.getHeight());
        // A touch on the flip row writes channel 1's Uart.PTZControlCmd with flip on and mirror
        // still off.
        TestAccounts.touch(page.flipItem);
        TestAccounts.idle();
        JSONObject cmd = (JSONObject) SettingScreens.deviceConfig(sn, "Uart.PTZControlCmd", 1);
        assertTrue(cmd.getBoolean("FlipOperation"));
        assertFalse(cmd.getBoolean("MirrorOperation"));

        // the first channel keeps no preset 7: none listed, and a call of 7 leaves its PTZ where it points
        live.multiWinLayout.setSelected(0);
        TestAccounts.settle();
        assertEquals(0, page.presenter.getChannel());
        assertEquals(0, ((JSONArray) SettingScreens.deviceConfig(sn, "Uart.PTZPreset", 0)).length());
        tapItem(page, FunSDK.TS("TR_Monitor_Fun_Ptz"));
        page.ptzView.listener.onDirectionChanged(3, false);
        page.ptzView.listener.onDirectionChanged(3, true);
        TestAccounts.idle();
        // away is where channel 0's head points after it is moved, read before the keypad opens.
        int away = pan(sn);
        ptzPanel.findViewById(R.id.btn_add_preset).performClick();
        TestAccounts.idle();
        // The earlier keypad was cancelled, so the newly shown dialog is fetched again.
        keypad = ShadowDialog.getLatestDialog();
        keypad.findViewById(R.id.btn_keypad_7).performClick();
        keypad.findViewById(R.id.btn_ctrl_preset).performClick();
        TestAccounts.idle();
        // Calling 7 on channel 0 leaves the head at away, because that channel holds no preset 7.
        assertEquals(away, pan(sn));
        // The activity is destroyed so that the reopened screen can learn the flip state only from
        // the device.
        screen.pause().stop().destroy();
        TestAccounts.idle();

        // reopened, VR reads the switch back from the device
        screen = RecorderLiveViewTest.openFromRow(sn, "Dome");
        live = screen.get();
        TestAccounts.settle();
        live.multiWinLayout.setSelected(1);
        TestAccounts.settle();
        TestAccounts.layOut(live.getWindow().getDecorView());
        page = live.bottomFragment.monitorFragment;
        // (the switch is cleared first, so only the device's answer can set it)
        page.flipItem.setSwitchState(0);
        tapItem(page, FunSDK.TS("TR_Device_PTZ_Reverse"));
        TestAccounts.idle();
        // Flip is read back as on and mirror as off, matching what the first screen wrote.
        assertEquals(1, page.flipItem.getSwitchState());
        assertEquals(0, page.mirrorItem.getSwitchState());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void aZeroLeftByTheBackKeyIsNotSavedAsAPreset() throws Exception {
        String sn = "c0a1b2c3d4e5f6a7";
        FunSDK.putNearbyDevice(sn, UART_RECORDER, "Attic");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Attic");
        WbsMonitorActivity live = screen.get();
        TestAccounts.settle();
        live.multiWinLayout.setSelected(1);
        TestAccounts.settle();
        TestAccounts.layOut(live.getWindow().getDecorView());
        WbsMonitorFragment page = live.bottomFragment.monitorFragment;
        tapItem(page, FunSDK.TS("TR_Monitor_Fun_Ptz"));
        page.getView().findViewById(R.id.fragment_monitor_ptz).findViewById(R.id.btn_add_preset).performClick();
        TestAccounts.idle();
        Dialog keypad = ShadowDialog.getLatestDialog();
        EditText number = keypad.findViewById(R.id.et_preset_input);
        // 10, then the 1 erased with the back key: 0 is left, which is no preset
        keypad.findViewById(R.id.btn_keypad_1).performClick();
        keypad.findViewById(R.id.btn_keypad_0).performClick();
        // The cursor is placed after the first digit of 10, so the back key erases the 1 and
        // leaves 0.
        number.setSelection(1);
        keypad.findViewById(R.id.iv_back).performClick();
        assertEquals("0", number.getText().toString());
        // Saving 0 writes nothing: channel 1's preset list stays empty.
        keypad.findViewById(R.id.btn_add_preset).performClick();
        TestAccounts.idle();
        assertEquals(0, ((JSONArray) SettingScreens.deviceConfig(sn, "Uart.PTZPreset", 1)).length());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void aRecorderOfAnotherKindShowsNeither() {
        // Unlike the other tests, no putNearbyDevice call gives this serial the serial-PTZ kind
        // before the screen opens.
        String sn = "d8c7b6a5f4e3d2c1";
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Hall");
        WbsMonitorActivity live = screen.get();
        TestAccounts.settle();
        TestAccounts.layOut(live.getWindow().getDecorView());
        WbsMonitorFragment page = live.bottomFragment.monitorFragment;
        // its function list holds neither Preset nor VR
        assertNull(page.functionAdapter.findItemById(2));
        assertNull(page.functionAdapter.findItemById(8));
        assertEquals(View.GONE, page.getView().findViewById(R.id.monitor_ptz_reverse_layout).getVisibility());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
