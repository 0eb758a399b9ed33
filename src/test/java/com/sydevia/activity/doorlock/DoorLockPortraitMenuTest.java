/*
 * Tests DoorLockMonitorPortraitActivity opened with the extras the device list uses. open builds
 * it for one device id and type and lays out its window; pick clears recorded starts, touches
 * Playback, lays out the popup, touches a row and returns the screen that row started, or null.
 * The tests cover a lock whose menu opens records and album, and a viewer without a card that only
 * shows a toast. They also cover the Live view menu for an own lock versus a shared one, and that
 * the unlock and temporary-password buttons render differently.
 */
package com.sydevia.activity.doorlock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.connect.cofeonline.smart.R;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.share.view.SharingReachTest.freshEventBusAndShareServer;
import static com.sydevia.activity.share.view.SharingReachTest.invites;
import static com.sydevia.activity.share.view.SharingReachTest.shareTo;
import static com.sydevia.activity.share.view.SharingReachTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portrait door-lock view, opened as the device list opens it: its Playback menu, its Live view and its lock panel. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockPortraitMenuTest {
    private static final String PW = "Secret123!";
    private static final int DOOR_LOCK = 0x11110033;
    private static final int PEEPHOLE = 0x1A; // a door viewer of the stand-in's without a storage card

    @Before
    public void shareServer() throws Exception {
        // Resets the event bus and share server before every test; the sharing test below waits
        // for exactly one invite.
        freshEventBusAndShareServer();
    }

    /** The device put nearby and added to the signed-in account. */
    private static void add(String sn, int type) {
        // The type goes only to putNearbyDevice; addCamera receives the serial and name.
        FunSDK.putNearbyDevice(sn, type, "Door");
        TestAccounts.addCamera(sn, "Door");
    }

    /** The portrait view with the extras the device list gives it, laid out at phone size. */
    static DoorLockMonitorPortraitActivity open(String sn, int type) {
        // reviewHandles is put as an explicit null int array, matching the extras the device list
        // gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMonitorPortraitActivity.class)
                .putExtra("devIds", new String[]{sn})
                .putExtra("devTypes", new int[]{type})
                .putExtra("reviewHandles", (int[]) null);
        DoorLockMonitorPortraitActivity lock = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        TestAccounts.idle();
        // The window is laid out once the screen has handled its pending work, so views have sizes
        // and positions before the tests touch them.
        TestAccounts.layOut(lock.getWindow().getDecorView());
        return lock;
    }

    /** Playback, then the menu's row: the screen that starts, if any. */
    private static Intent pick(DoorLockMonitorPortraitActivity lock, int row) {
        // Clearing earlier starts ties the returned intent to this row alone; a row that starts
        // nothing then yields null, which the card-less test relies on.
        shadowOf(lock).clearNextStartedActivities();
        TestAccounts.touch(lock.findViewById(R.id.monitor_play_back));
        TestAccounts.idle();
        // The menu lives in the popup dialog's own window, so it is laid out and searched apart
        // from the activity's views.
        View menu = lock.mPopupDialog.getWindow().getDecorView();
        TestAccounts.layOut(menu);
        TestAccounts.touch(menu.findViewById(row));
        TestAccounts.idle();
        return shadowOf(lock).getNextStartedActivity();
    }

    @Test
    public void aLockWithACardOpensItsRecordsAndAlbum() {
        TestAccounts.logIn("hc7f1card", PW);
        add("c7f1a2b3c4d5e601", DOOR_LOCK);
        DoorLockMonitorPortraitActivity lock = open("c7f1a2b3c4d5e601", DOOR_LOCK);
        // pick reopens the menu on each call, so the same screen serves both rows.
        assertEquals(PlayBackPortraitActivity.class.getName(), pick(lock, R.id.popup_record).getComponent().getClassName());
        assertEquals(DeviceMediaActivity.class.getName(), pick(lock, R.id.popup_album).getComponent().getClassName());
    }

    @Test
    public void aDoorWithoutACardSaysSo() {
        TestAccounts.logIn("hc7f1nocard", PW);
        add("c7f1a2b3c4d5e602", PEEPHOLE);
        // For the card-less viewer no screen starts; the No_SDcard toast is the only effect.
        assertNull(pick(open("c7f1a2b3c4d5e602", PEEPHOLE), R.id.popup_record));
        assertEquals(FunSDK.TS("No_SDcard"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveViewOpensTheMenuOrTellsOfTheMissingPermission() throws Exception {
        // The guest is only registered; the owner logs in, so both locks are added to the owner's
        // account.
        TestAccounts.register("hc7f1guest", PW);
        TestAccounts.logIn("hc7f1owner", PW);
        add("c7f1a2b3c4d5e603", DOOR_LOCK);
        add("c7f1a2b3c4d5e604", DOOR_LOCK);
        DoorLockMonitorPortraitActivity own = open("c7f1a2b3c4d5e603", DOOR_LOCK);
        // On the owner's own lock, touching Live view shows the popup menu.
        TestAccounts.touch(own.findViewById(R.id.monitor_view));
        TestAccounts.idle();
        assertTrue(own.mPopupDialog.isShowing());

        // the other lock, shared without its settings (so without local storage), as the guest sees it
        shareTo("c7f1a2b3c4d5e604", "hc7f1guest");
        // The guest logs in and MainActivity is built from the intent the login started; the test
        // then waits until exactly one invite is shown there.
        Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("hc7f1guest", PW)).getNextStartedActivity()).setup();
        waitFor(() -> invites().size() == 1);
        // Waiting for the accept toast ensures the share is accepted before the guest opens the
        // lock.
        invites().get(0).findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> FunSDK.TS("TR_Accpet_Share_S").equals(ShadowToast.getTextOfLatestToast()));
        TestAccounts.settle();
        DoorLockMonitorPortraitActivity shared = open("c7f1a2b3c4d5e604", DOOR_LOCK);
        TestAccounts.touch(shared.findViewById(R.id.monitor_view));
        TestAccounts.idle();
        // For the shared lock the menu stays closed and the missing local-storage permission toast
        // appears instead.
        assertFalse(shared.mPopupDialog.isShowing());
        assertEquals(FunSDK.TS("TR_No_Local_Storage_Permission_tip"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode makes draw produce real pixels, so the bitmap comparison below reflects
     * what is rendered.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unlockAndTemporaryPasswordLookApart() {
        TestAccounts.logIn("hc7f1art", PW);
        add("c7f1a2b3c4d5e605", DOOR_LOCK);
        // its lock, bound by the lock search
        DataCenter.getInstance().setCurrentDeviceSn("c7f1a2b3c4d5e605");
        // The pairing device is put and AddAlarmDetectionActivity is built with type 1 before the
        // portrait view opens, so the lock is already bound when its panel is checked.
        FunSDK.putPairingSubDevice("c7f1a2b3c4d5e605", "0001", 1, "Door lock", true);
        Robolectric.buildActivity(AddAlarmDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAlarmDetectionActivity.class).putExtra("type", 1)).setup();
        TestAccounts.idle();
        DoorLockMonitorPortraitActivity lock = open("c7f1a2b3c4d5e605", DOOR_LOCK);
        TestAccounts.layOut(lock.getWindow().getDecorView());
        View unlock = lock.findViewById(R.id.dl_unlock);
        assertTrue(unlock.isShown() && lock.findViewById(R.id.dl_temp_psd).isShown());
        // sameAs compares size, config and every pixel, so the two buttons must differ in size or
        // in at least one pixel.
        assertFalse(drawn(unlock).sameAs(drawn(lock.findViewById(R.id.dl_temp_psd))));
    }

    /**
     * Renders a view at its current size into an ARGB_8888 bitmap; createBitmap throws for a zero
     * width or height, so the view must already be laid out.
     */
    private static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
