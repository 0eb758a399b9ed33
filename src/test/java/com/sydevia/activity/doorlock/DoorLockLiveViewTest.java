package com.sydevia.activity.doorlock;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.connect.cofeonline.smart.R;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.TestAccounts;
import com.ui.media.PlayVideoWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A door lock's live view, opened as its row in the device list opens it: the lock is woken, the screen stays,
 * its video shows with the Wi-Fi signal icon and its controls below it, the lock's panel among them.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockLiveViewTest {
    private static final String SN = "c1c2c3c4c5c6c7c8";
    private static final int DOOR_LOCK = 0x11110033;

    @Test
    public void theLiveViewOpensAndWakesTheLock() {
        TestAccounts.logIn("lockview01", "Secret123!");
        FunSDK.putNearbyDevice(SN, DOOR_LOCK, "Front door");
        TestAccounts.addCamera(SN, "Front door");
        // the list keeps the lock's type (the serial-number add may store 0 until the stand-in keeps it)
        DataCenter.getInstance().getDeviceByMac(SN).st_7_nType = DOOR_LOCK;
        // its lock, bound by the lock search
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        FunSDK.putPairingSubDevice(SN, "0001", 1, "Front door lock", true);
        Robolectric.buildActivity(AddAlarmDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAlarmDetectionActivity.class).putExtra("type", 1)).setup();
        TestAccounts.idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMonitorActivity.class)
                .putExtra("devIds", new String[]{SN})
                .putExtra("devTypes", new int[]{DOOR_LOCK})
                .putExtra("reviewHandles", (int[]) null);
        ActivityController<DoorLockMonitorActivity> lock = Robolectric.buildActivity(DoorLockMonitorActivity.class, intent).setup();
        TestAccounts.idle();
        assertFalse(lock.get().isFinishing());
        assertTrue(wakeup.BatteryConfigHelper.isWakeUp(SN));
        // the signal shows as its icon; the video has room and the controls under it are on the screen
        PlayVideoWnd wnd = lock.get().players[0].getVideoWnd().getPlayVideoWnd(0);
        assertEquals("", wnd.markView.getText().toString());
        assertNotNull(wnd.markView.getCompoundDrawables()[2]);
        assertTrue(lock.get().findViewById(R.id.layout_wnd).getHeight() > 0);
        View voice = lock.get().findViewById(R.id.monitor_voice);
        int[] at = new int[2];
        voice.getLocationInWindow(at);
        assertTrue(at[1] + voice.getHeight() <= lock.get().getWindow().getDecorView().getHeight());
        // the lock's panel shows its unlock button on the screen
        View unlock = lock.get().findViewById(R.id.dl_unlock);
        Rect seen = new Rect();
        assertTrue(unlock.isShown() && unlock.getGlobalVisibleRect(seen) && seen.height() == unlock.getHeight());
    }

    @Test
    public void fourWindowsForTwoChannelsOpenWithEmptyWindows() {
        String sn = "c1c2c3c4c5c6c7c9";
        TestAccounts.logIn("lockview02", "Secret123!");
        FunSDK.putNearbyDevice(sn, DOOR_LOCK, "Back door");
        TestAccounts.addCamera(sn, "Back door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMonitorActivity.class)
                .putExtra("devIds", new String[]{sn, sn})
                .putExtra("devTypes", new int[]{DOOR_LOCK, DOOR_LOCK});
        DoorLockMonitorActivity lock = Robolectric.buildActivity(DoorLockMonitorActivity.class, intent).setup().get();
        TestAccounts.idle();
        // the split spinner touched and its four-window item picked
        lock.splitTouched = true;
        lock.onItemSelected(lock.splitSpinner, null, 2, 2);
        TestAccounts.idle();
        assertEquals(4, lock.wndCount);
        assertEquals(4, lock.players.length);
        for (int i = 0; i < 4; i++) {
            assertNotNull(lock.players[i]);
            assertNotNull(lock.batteryHelpers[i]);
        }
        // and picked again: back to one window
        lock.splitTouched = true;
        lock.onItemSelected(lock.splitSpinner, null, 2, 2);
        TestAccounts.idle();
        assertEquals(1, lock.players.length);
    }

    @Test
    public void fourWindowsOpenedFromAnAlarmPictureShowEmptyWindows() {
        String sn = "c1c2c3c4c5c6c7d1";
        TestAccounts.logIn("lockview03", "Secret123!");
        FunSDK.putNearbyDevice(sn, DOOR_LOCK, "Side door");
        TestAccounts.addCamera(sn, "Side door");
        // the alarm picture's live view button fills the first of four slots
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMonitorActivity.class)
                .putExtra("devIds", new String[]{sn, null, null, null})
                .putExtra("devTypes", new int[]{DOOR_LOCK, 0, 0, 0});
        DoorLockMonitorActivity lock = Robolectric.buildActivity(DoorLockMonitorActivity.class, intent).setup().get();
        TestAccounts.idle();
        lock.splitTouched = true;
        lock.onItemSelected(lock.splitSpinner, null, 2, 2);
        TestAccounts.idle();
        assertEquals(4, lock.players.length);
        assertNotNull(lock.players[3]);
    }
}
