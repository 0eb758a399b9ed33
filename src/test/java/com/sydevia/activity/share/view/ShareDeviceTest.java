/*
 * Runs full sharing flows against a simulated share service, switching the signed-in account
 * between the two sides. In the first test, A shares a camera to B by account; B accepts it from
 * the other-shares list; A sees B among the camera's shared users and cancels the share. The
 * second test checks a share by code: A's share-code button opens a card that carries a key, and B
 * scans a URL holding that key and adds the camera. The helpers poll the main looper for answers
 * from other threads, force layout passes and find views by text.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimShareService;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.utils.CountryManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a camera with another account: found by name, shared, accepted there, listed and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    /**
     * This is the serial number of the camera shared by account in the first test.
     */
    private static final String SN = "a1b2c3d4e5f60718";
    private static final String PASSWORD = "Secret123!";

    /**
     * A fresh EventBus for each test: the default one outlives the test, and its main-thread poster
     * keeps waiting for a message that the reset main looper dropped, so the next test gets no events.
     */
    @Before
    public void freshEventBus() throws Exception {
        // defaultInstance is a private static field, so it is set through reflection. Once it is
        // null, the next EventBus.getDefault() call builds a new bus.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aCameraSharedToAnotherAccountIsAcceptedListedAndCancelled() throws Exception {
        // Each test starts its own simulated service and points amsUrl at it before any account
        // work.
        CountryManager.amsUrl = SimShareService.start();
        FunSDK.SysSendEmailCode(0, "shareb@example.com", 0);
        // The registration reads back the verification code sent to that address, so the send call
        // must come first.
        FunSDK.SysRegisteByEmail(0, "shareb", PASSWORD, "shareb@example.com", FunSDK.readVerificationCode("shareb@example.com"), 0);
        TestAccounts.logIn("sharea", PASSWORD);
        TestAccounts.addCamera(SN, "Porch");

        // A shares the camera from its row in the device list, by account, and finds B by name
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.idle();
        // The share button belongs to the first row of the device list, which row creates by
        // laying the screen out.
        row(main.getWindow().getDecorView(), main.findViewById(R.id.recyclerView)).findViewById(R.id.tvShare).performClick();
        Intent permissions = shadowOf(main).getNextStartedActivity();
        ShareDevSetPermissionActivity share = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, permissions).setup().get();
        share.findViewById(R.id.share_account).performClick();
        TestAccounts.idle();
        // Clicking share_account starts the user search screen, and its intent must name the
        // camera by devId.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SN, intent.getStringExtra("devId"));
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().get();
        ((EditText) query.findViewById(R.id.et_search_user)).setText("shareb");
        query.findViewById(R.id.tv_search_user).performClick();
        RecyclerView found = query.findViewById(R.id.rv_search_user_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        row(query.getWindow().getDecorView(), found).findViewById(R.id.lis_user_info).performClick();
        // The confirm dialog is found by its translated text, and click presses that text's
        // parent.
        click(ShadowDialog.getLatestDialog(), FunSDK.TS("confirm"));
        // The search screen finishing is the sign that the share request was answered.
        waitFor(query::isFinishing);
        assertEquals(FunSDK.TS("TR_Share_S"), ShadowToast.getTextOfLatestToast());

        // B sees the camera shared to it and accepts
        TestAccounts.logIn("shareb", PASSWORD);
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        manager.findViewById(R.id.tv_share_manager_other_share).performClick();
        TestAccounts.idle();
        RecyclerView others = manager.findViewById(R.id.rv_other_share_dev_list);
        // The other-shares list may have no adapter before its first answer arrives, so the null
        // check stops the poll from failing early.
        waitFor(() -> others.getAdapter() != null && others.getAdapter().getItemCount() == 1);
        row(manager.getWindow().getDecorView(), others).findViewById(R.id.lis_share_dev_info).performClick();
        click(ShadowDialog.getLatestDialog(), FunSDK.TS("TR_Accpet"));
        waitFor(() -> FunSDK.TS("TR_Accpet_Share_S").equals(ShadowToast.getTextOfLatestToast()));
        // After acceptance, B's string attribute read with key 29 contains the serial number;
        // after A cancels the share, it no longer does.
        assertTrue(FunSDK.GetFunStrAttr(29).contains(SN));

        // A's list of users the camera is shared with shows B; cancelling the share removes it
        TestAccounts.logIn("sharea", PASSWORD);
        Intent usersIntent = new Intent(RuntimeEnvironment.getApplication(), SharedUsersActivity.class).putExtra("devId", SN);
        SharedUsersActivity users = Robolectric.buildActivity(SharedUsersActivity.class, usersIntent).setup().get();
        RecyclerView sharedTo = users.findViewById(R.id.rv_shared_user_list);
        waitFor(() -> sharedTo.getAdapter().getItemCount() == 1);
        View userRow = row(users.getWindow().getDecorView(), sharedTo);
        assertNotNull(find(userRow, "shareb"));
        userRow.findViewById(R.id.lis_user_info).performClick();
        // Cancelling takes two dialogs in turn: the user row opens one with a cancel-share button,
        // which then opens a confirmation found by the text "confirm".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_share).performClick();
        click(ShadowDialog.getLatestDialog(), FunSDK.TS("confirm"));
        waitFor(() -> sharedTo.getAdapter().getItemCount() == 0);
        TestAccounts.logIn("shareb", PASSWORD);
        assertTrue(!FunSDK.GetFunStrAttr(29).contains(SN));
    }

    @Test
    public void aCameraSharedByQrCodeIsAddedByTheAccountThatScansIt() throws Exception {
        CountryManager.amsUrl = SimShareService.start();
        TestAccounts.logIn("qrb", PASSWORD);
        // qrb logs in once before qra, and qra is the account that adds the camera.
        TestAccounts.logIn("qra", PASSWORD);
        TestAccounts.addCamera("0f1e2d3c4b5a6978", "Gate");

        // A makes a share code for the camera; the main screen opens the card with its key
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle lets the main screen finish its start-up before the permission screen is built.
        TestAccounts.idle();
        // shareType 1 is used for the code share, where the account share in the other test uses
        // 2.
        Intent permissions = new Intent(RuntimeEnvironment.getApplication(), ShareDevSetPermissionActivity.class)
                .putExtra("devId", "0f1e2d3c4b5a6978").putExtra("shareType", 1);
        ShareDevSetPermissionActivity share = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, permissions).setup().get();
        share.findViewById(R.id.share_code).performClick();
        TestAccounts.idle();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(UserQueryActivity.class.getName(), card.getComponent().getClassName());
        // The share key passes from A's side to B's only through this extra.
        String key = card.getStringExtra("shareKey");

        // B scans the code and takes the camera
        TestAccounts.logIn("qrb", PASSWORD);
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        // The scanned text is a URL whose shareKey query parameter carries the key, which the add
        // screen reads before addDevice is called.
        add.handleScanResult("https://qr.example/share?shareKey=" + key);
        TestAccounts.idle();
        add.addDevice();
        TestAccounts.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The add counts as done only when the Add_dev_s toast appears.
        waitFor(() -> FunSDK.TS("Add_dev_s").equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the share service's answers, which come on the HTTP client's threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that is already true returns at once.
        // At most 200 rounds of 25ms give about 5s. Idling the main looper each round runs the
        // callbacks posted from the HTTP threads. If the condition is still false at the end, the
        // assertion fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The list's first row, after a layout pass as the screen's next frame makes it. */
    private static View row(View screen, RecyclerView list) {
        // A RecyclerView creates its rows only during layout. The screen is measured at exactly
        // 320x470px, and the first child is null when the list is empty.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        return list.getChildAt(0);
    }

    /**
     * The text's parent takes the click, not the text view itself. Precondition: the text is
     * present in the dialog, otherwise getParent is called on null. idle then runs what the click
     * posts.
     */
    private static void click(Dialog dialog, String text) {
        ((View) find(dialog.getWindow().getDecorView(), text).getParent()).performClick();
        TestAccounts.idle();
    }

    private static View find(View view, String text) {
        // The search is depth-first and goes down before across, so the first matching view in
        // child order wins. contentEquals also matches styled or spanned text with the same
        // characters. The method returns null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
