/*
 * Tests the doorbell key settings screen for a nearby device. KeyManagerActivity is built and left
 * to load, its rows and switch are read, one is tapped, and Consumer.KeySwitchManager is read back
 * from the device with deviceConfig on channel -1. The saved JSON holds LongPress and ShortPress
 * objects, whose Record, Snap and Enable booleans are checked, so the checks also show that fields
 * that weren't touched kept their values.
 */
package com.sydevia.devset.idr.keymanager;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static com.sydevia.devset.idr.SettingScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The doorbell key's short and long press actions: shown as the device holds them, a switch flipped is saved. */
@RunWith(RobolectricTestRunner.class)
public class KeyManagerActivityTest {
    private static final String SN = "d00rbe11key00001";

    @Test
    public void showsTheKeyActionsAndSavesAFlippedOne() throws Exception {
        FunSDK.putNearbyDevice(SN, 0, "Door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyManagerActivity.class).putExtra("devId", SN);
        KeyManagerActivity screen = Robolectric.buildActivity(KeyManagerActivity.class, intent).setup().get();
        idle();

        ListSelectItem<?, ?> shortRecord = screen.findViewById(R.id.short_press_record);
        ListSelectItem<?, ?> longRecord = screen.findViewById(R.id.long_press_record);
        // Right value 1 is on and 0 is off: the device starts with the short press recording and
        // the long press not.
        assertEquals(1, shortRecord.getRightValue());
        assertEquals(0, longRecord.getRightValue());

        // a long press now also records
        longRecord.imageRight.performClick();
        idle();
        JSONObject saved = (JSONObject) deviceConfig(SN, "Consumer.KeySwitchManager", -1);
        assertTrue(saved.getJSONObject("LongPress").getBoolean("Record"));
        // Snap stays false and the short press keeps recording, so only the flipped field changed.
        assertFalse(saved.getJSONObject("LongPress").getBoolean("Snap"));
        assertTrue(saved.getJSONObject("ShortPress").getBoolean("Record"));
    }

    @Test
    public void switchingTheLongPressOffSavesItOff() throws Exception {
        String sn = "d00rbe11key00002";
        FunSDK.putNearbyDevice(sn, 0, "Door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyManagerActivity.class).putExtra("devId", sn);
        KeyManagerActivity screen = Robolectric.buildActivity(KeyManagerActivity.class, intent).setup().get();
        idle();
        // The long press starts enabled on this device.
        assertTrue(screen.longPressButton.isChecked());

        // its actions hide, and the device keeps the long press off
        screen.longPressButton.getLayout().performClick();
        idle();
        assertFalse(screen.longPressButton.isChecked());
        // With the long press off, its action rows are removed from layout (GONE), not only
        // disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.long_press_ll).getVisibility());
        JSONObject saved = (JSONObject) deviceConfig(sn, "Consumer.KeySwitchManager", -1);
        assertFalse(saved.getJSONObject("LongPress").getBoolean("Enable"));
    }
}
