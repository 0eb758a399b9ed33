/*
 * Drives door lock screens under Robolectric through shared account helpers. Each test logs in,
 * adds a device by serial and, where needed, pairs a lock with pairLock before it builds the
 * screen under test. State passes between steps through the DataCenter singleton (current device,
 * login type) and through what FunSDK was given beforehand. After each activity build or tap,
 * idle() drains the main looper so queued replies finish before assertions read fields, toasts or
 * started intents.
 */
package com.sydevia.devset.doorlock;

import android.content.Intent;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.AddAlarmDetectionActivity;
import androidx.fragment.app.FragmentActivity;

import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A door lock's users, and a door lock added by serial number and opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockJobsTest {
    /**
     * Device type given to putNearbyDevice and openChannels, and compared with the type the device
     * list reports after the second login.
     */
    private static final int DOOR_LOCK = 0x11110033;

    /** The lock of a device paired through its sub-device search, with a password user enrolled at the lock. */
    private static void pairLock(String sn, String lockId, String password) {
        // Set first so the sub-device search started below works on this serial.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        // Queues a lock in pairing mode under this device for the search to find.
        FunSDK.putPairingSubDevice(sn, lockId, 1, "Front door", true);
        // Type extra 1 opens the add screen on its sub-device search, and setup runs the full
        // lifecycle so the search starts.
        Robolectric.buildActivity(AddAlarmDetectionActivity.class, new Intent().putExtra("type", 1)).setup();
        // Lets the search reply and the pairing finish before a user is enrolled on the paired
        // lock.
        idle();
        // Enrols one password user with serial "01", which the first test checks for.
        FunSDK.putLockUser(sn, lockId, "PassWdManger", "Admin", "01", password);
    }

    @Test
    public void lockUserIsListedAndRenamed() {
        String sn = "d1d2d3d4d5d6d701";
        logIn("lock01", "Secret123!");
        addCamera(sn, "Door");
        pairLock(sn, "lock01", "246810");

        // The screen loads the lock's users when built, and idle lets the reply fill lockPwdUsers.
        ContactsPowerActivity screen = Robolectric.buildActivity(ContactsPowerActivity.class).setup().get();
        idle();
        assertEquals(1, screen.lockPwdUsers.size());
        assertEquals("01", screen.lockPwdUsers.get(0).Serial);

        // Edits a clone rather than the listed entry, so the later check can only pass if the name
        // was saved and read back.
        DoorLockAuthManageBean.UserListBean.UserBean renamed = screen.lockPwdUsers.get(0).clone();
        renamed.NickName = "Anna";
        screen.saveAuth(0, new ArrayList<>(), Collections.singletonList(renamed));
        idle();
        // A fresh screen reloads the users, so the name it shows comes from the save and not from
        // the first screen's memory.
        ContactsPowerActivity again = Robolectric.buildActivity(ContactsPowerActivity.class).setup().get();
        idle();
        assertEquals("Anna", again.lockPwdUsers.get(0).NickName);
    }

    @Test
    public void doorLockAddedBySerialOpensFromTheList() {
        String sn = "d1d2d3d4d5d6d702";
        logIn("lock02", "Secret123!");
        // Announces the serial as a nearby device of the lock type, so adding it records that
        // type.
        FunSDK.putNearbyDevice(sn, DOOR_LOCK, "Entrance");
        addCamera(sn, "Entrance");
        // the app opened again: the account's list as the cloud keeps it
        logIn("lock02", "Secret123!");
        // The list reloaded by the second login must give back the lock type for this serial.
        SDBDeviceInfo added = DataCenter.getInstance().getDeviceByMac(sn);
        assertEquals(DOOR_LOCK, added.st_7_nType);
        pairLock(sn, "lock02", "135790");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Empties the queue of started activities, so the next one read is the one openChannels
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before this one
        }
        // its row's live view
        ((DeviceFragment) MainActivity.getDeviceFragment(main)).openChannels(
                new String[]{sn, null, null, null}, new int[]{DOOR_LOCK, 0, 0, 0}, added, null, -1);
        // Only the first channel holds the lock's serial and type, and the other three are empty;
        // with that type the fragment must start the lock monitor.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(DoorLockMonitorActivity.class.getName(), open.getComponent().getClassName());

        // The unlock dialog of the lock page's bottom menu (DoorLockFragment.showUnlockDialog). The
        // page itself stops in wakeup.BatteryConfigHelper, whose anonymous event subscriber EventBus
        // cannot call, and the menu in its bottom view's layout (the snapshot button's parent).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Shown on a bare FragmentActivity host, then given the serial and lock id it unlocks.
        DoorlockUnlockDialog unlock = new DoorlockUnlockDialog();
        unlock.show(host.getSupportFragmentManager(), "unlock");
        unlock.setDevInfo(sn, "lock02");
        idle();
        // The same password pairLock enrolled, so the unlock must pass and toast success.
        unlock.passwordView.setPassword("135790");
        unlock.goToConfirm();
        idle();
        assertEquals(FunSDK.TS("Unlock_Succeed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockMessagesRefusedWithoutAnAccountLoginSearchNothing() {
        String sn = "d1d2d3d4d5d6d703";
        logIn("lock03", "Secret123!");
        FunSDK.putNearbyDevice(sn, DOOR_LOCK, "Side door");
        addCamera(sn, "Side door");
        // the phone now on a local login, the lock still in its list
        DataCenter.getInstance().setLoginType(2);
        // Clears toasts from the login and add steps, so the count below covers only the message
        // screen.
        ShadowToast.reset();

        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // launch only starts an intent from the host, which is taken back below to build the
        // message screen itself.
        DoorLockMsgActivity.launch(from, sn, "lock03", DOOR_LOCK, false, 0);
        Intent open = shadowOf(from).getNextStartedActivity();
        DoorLockMsgActivity messages = Robolectric.buildActivity(DoorLockMsgActivity.class, open).setup().get();
        idle();
        assertTrue(messages.isFinishing());
        assertEquals(FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the refused screen raised nothing further before it finished.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void lockMessagesOpenedAgainShowTheNewLock() {
        String first = "d1d2d3d4d5d6d704";
        String second = "d1d2d3d4d5d6d705";
        logIn("lock04", "Secret123!");
        FunSDK.putNearbyDevice(first, DOOR_LOCK, "Front door");
        addCamera(first, "Front door");
        FunSDK.putNearbyDevice(second, DOOR_LOCK, "Back door");
        addCamera(second, "Back door");
        // Only the second lock has an alarm, so a screen showing the first lock lists none.
        FunSDK.triggerAlarm(second, "DoorLockAlarm");

        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DoorLockMsgActivity.launch(from, first, "", DOOR_LOCK, false, 1);
        // The controller is kept so the same activity instance can receive the second launch.
        ActivityController<DoorLockMsgActivity> controller = Robolectric.buildActivity(DoorLockMsgActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        idle();
        assertEquals(0, controller.get().alarmInfos.size());

        // a message of the other lock opens the same screen again
        DoorLockMsgActivity.launch(from, second, "", DOOR_LOCK, false, 1);
        // newIntent hands the launch to the existing activity, which must then reload for the
        // second lock rather than keep the first lock's empty list.
        controller.newIntent(shadowOf(from).getNextStartedActivity());
        idle();
        assertEquals(1, controller.get().alarmInfos.size());
    }
}
