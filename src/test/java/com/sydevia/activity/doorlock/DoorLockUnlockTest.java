/*
 * Builds a door lock's unlock from a clean account and drives it through the live view's password
 * dialog. In order, the setup logs in, adds the lock as a camera, types it as a door lock, makes
 * it the current device, pairs sub-device 0001 through the alarm-detection screen and stores a
 * lock user whose password is 135790. Each setPassword call is one unlock attempt. The test judges
 * each attempt by the latest toast and by whether the dialog is still attached.
 */
package com.sydevia.activity.doorlock;

import android.content.Intent;

import com.connect.cofeonline.smart.R;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The door lock's unlock from its live view: a wrong password gets the lock's refusal, the right one opens it. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockUnlockTest {
    private static final String SN = "c9c8c7c6c5c4c3c2";
    /**
     * The same type value goes to the nearby device, to the account's device record and to the
     * live view's extras.
     */
    private static final int DOOR_LOCK = 0x11110033;

    /** The door lock's live view, started as its row in the device list starts it. */
    static DoorLockMonitorActivity open(String sn, int type) {
        // The id and type arrays match by position, one entry each, and reviewHandles is passed as
        // null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMonitorActivity.class)
                .putExtra("devIds", new String[]{sn})
                .putExtra("devTypes", new int[]{type})
                .putExtra("reviewHandles", (int[]) null);
        // setup() carries the screen through create, start and resume, and idle() then drains
        // posted work so the caller gets a ready screen.
        DoorLockMonitorActivity lock = Robolectric.buildActivity(DoorLockMonitorActivity.class, intent).setup().get();
        TestAccounts.idle();
        return lock;
    }

    @Test
    public void aWrongPasswordFailsTheRightOneUnlocks() {
        TestAccounts.logIn("lockunlock01", "Secret123!");
        FunSDK.putNearbyDevice(SN, DOOR_LOCK, "Side door");
        TestAccounts.addCamera(SN, "Side door");
        // The record found by MAC is given the door lock type directly, so the account's entry
        // matches the nearby device.
        DataCenter.getInstance().getDeviceByMac(SN).st_7_nType = DOOR_LOCK;
        // The alarm-detection screen below gets only a type extra, so the lock is made the current
        // device first.
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        FunSDK.putPairingSubDevice(SN, "0001", 1, "Side door lock", true);
        Robolectric.buildActivity(AddAlarmDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAlarmDetectionActivity.class).putExtra("type", 1)).setup();
        TestAccounts.idle();
        // The stored user's password is 135790, which is the one the second attempt types.
        FunSDK.putLockUser(SN, "0001", "PassWdManger", "Admin", "01", "135790");
        DoorLockMonitorActivity lock = open(SN, DOOR_LOCK);

        lock.findViewById(R.id.dl_unlock).performClick();
        TestAccounts.idle();
        DoorlockUnlockDialog dialog = lock.doorLockFragment.unlockDialog;
        // A wrong six-digit password must draw the failure toast and leave the dialog open for
        // another try.
        dialog.passwordView.setPassword("111111"); // the last digit sends it
        TestAccounts.idle();
        assertEquals(FunSDK.TS("Unlock_Failed"), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        // The right password draws the success toast, and the dialog is removed.
        dialog.passwordView.setPassword("135790");
        TestAccounts.idle();
        assertEquals(FunSDK.TS("Unlock_Succeed"), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }
}
