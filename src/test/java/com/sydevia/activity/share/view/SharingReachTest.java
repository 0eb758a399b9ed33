/*
 * Checks how sharing management is reached and answered, against a simulated share service started
 * fresh for each test. In the first test, the owner reaches the camera's shared users both from
 * the permission screen's link and from the Me tab's Sharing row. In the second, an invitee
 * answers two offers on its device list. Across a reload, each offer shows exactly once; one offer
 * is accepted and opens live view, the other is rejected, and the owner then lists only the
 * accepted share. shareTo, invites, waitFor and freshEventBusAndShareServer are public static, and
 * the other sharing tests call them.
 */
package com.sydevia.activity.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimShareService;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.utils.CountryManager;

import app.util.AppUtils;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.sydevia.activity.TestAccounts.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing management is reached: the owner from the Me tab and the permission screen, the invitee answers its offers from its device list. */
@RunWith(RobolectricTestRunner.class)
public class SharingReachTest {
    private static final String PASSWORD = "Secret123!";

    @Before
    public void freshEventBus() throws Exception {
        freshEventBusAndShareServer();
    }

    /** A fresh EventBus for each test (the default one keeps waiting on the previous test's main looper); the share server started. */
    public static void freshEventBusAndShareServer() throws Exception {
        // The default EventBus is dropped first, and then the service address is set. Callers that
        // also change other service URLs must do so after this call.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        CountryManager.amsUrl = SimShareService.start();
    }

    @Test
    public void ownerOpensSharedUsersFromMeTabAndPermissionLink() throws Exception {
        TestAccounts.register("reachb1", PASSWORD);
        TestAccounts.logIn("reacha1", PASSWORD);
        TestAccounts.addCamera("5a6b7c8d9e0f1a2b", "Hall");
        shareTo("5a6b7c8d9e0f1a2b", "reachb1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("reacha1", PASSWORD)).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        // Older started intents are cleared, so the next one read is the one the Share click
        // makes.
        shadowOf(main).clearNextStartedActivities();

        // the camera's Share opens the permission screen; its link opens the sharing screen
        row(main, main.findViewById(R.id.recyclerView)).findViewById(R.id.tvShare).performClick();
        // The permission screen is built from the intent the Share click started.
        ShareDevSetPermissionActivity permissions = Robolectric.buildActivity(ShareDevSetPermissionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView link = permissions.findViewById(R.id.tv_check_share_manager);
        lay(permissions);
        assertEquals(View.VISIBLE, link.getVisibility());
        // The link must have text and width after layout, so the test rejects a link that is
        // visible but empty or zero-sized.
        assertTrue(link.getText().length() > 0 && link.getWidth() > 0);
        shadowOf(permissions).clearNextStartedActivities();
        link.performClick();
        // The link must open the Sharing screen, and B must appear among the shared users of A's
        // one shared camera.
        assertNotNull(TestAccounts.withText(sharedUsersIn(shadowOf(permissions).getNextStartedActivity()), "reachb1"));

        // the Me tab's Sharing row opens the same screen
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        // idle lets the switch to the Me tab finish before its Sharing row is read.
        TestAccounts.idle();
        View sharing = main.findViewById(R.id.personal_share_manager);
        assertEquals(View.VISIBLE, sharing.getVisibility());
        shadowOf(main).clearNextStartedActivities();
        sharing.performClick();
        assertNotNull(TestAccounts.withText(sharedUsersIn(shadowOf(main).getNextStartedActivity()), "reachb1"));
    }

    @Test
    public void inviteeAnswersEachOfTwoOffersOnce() throws Exception {
        TestAccounts.register("reachb3", PASSWORD);
        TestAccounts.logIn("reacha3", PASSWORD);
        TestAccounts.addCamera("7c8d9e0f1a2b3c4d", "Porch");
        TestAccounts.addCamera("8d9e0f1a2b3c4d5e", "Garage");
        // Both cameras are shared to B before B logs in, so both offers are waiting when B's main
        // screen starts.
        shareTo("7c8d9e0f1a2b3c4d", "reachb3");
        shareTo("8d9e0f1a2b3c4d5e", "reachb3");

        // B logs in and pulls its list again: each offer asks once, with readable answers
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("reachb3", PASSWORD)).getNextStartedActivity()).setup().get();
        // The offers arrive through the share service's answers, so the test polls until both
        // dialogs show. The first offer's title must name A in its formatted form.
        waitFor(() -> invites().size() == 2);
        assertTrue(((TextView) invites().get(0).findViewById(R.id.tv_title)).getText().toString().contains(AppUtils.formatAccount("reacha3")));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Before any answer, the first device row shows the click-to-accept text.
        assertNotNull(TestAccounts.withText(row(main, list), FunSDK.TS("TR_Shared_Click_Accpet_Share")));
        // Reloading the list must not show the offers again, so exactly two are still expected
        // after it.
        pullDown(main);
        TestAccounts.settle();
        List<Dialog> offers = invites();
        assertEquals(2, offers.size());
        Dialog porch = null;
        Dialog garage = null;
        for (Dialog offer : offers) {
            View content = offer.getWindow().getDecorView();
            // The width is measured AT_MOST here, not EXACTLY, so each dialog keeps its own size.
            // The buttons must still get a positive width.
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            TextView reject = offer.findViewById(R.id.btn_cancel);
            TextView accept = offer.findViewById(R.id.btn_confirm);
            assertEquals(FunSDK.TS("TR_Reject"), reject.getText().toString());
            assertEquals(FunSDK.TS("TR_Accpet"), accept.getText().toString());
            assertTrue(reject.getWidth() > 0 && accept.getWidth() > 0);
            // Offers are matched to cameras by the serial number in their nickname field, not by
            // their order in the list.
            String sn = ((EditText) offer.findViewById(R.id.et_nick_name)).getText().toString();
            if (sn.equals("7c8d9e0f1a2b3c4d")) {
                porch = offer;
            } else if (sn.equals("8d9e0f1a2b3c4d5e")) {
                garage = offer;
            }
        }
        assertNotNull(porch);
        assertNotNull(garage);

        // one is accepted (the other still asks, once), the other rejected
        porch.findViewById(R.id.btn_confirm).performClick();
        // Accepting one offer must leave exactly one offer showing, and that one must be the
        // garage's.
        waitFor(() -> FunSDK.TS("TR_Accpet_Share_S").equals(ShadowToast.getTextOfLatestToast()));
        TestAccounts.settle();
        assertEquals(1, invites().size());
        assertTrue(garage.isShowing());
        garage.findViewById(R.id.btn_cancel).performClick();
        // Rejecting the garage offer is complete when the device list holds one camera.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestAccounts.settle();
        assertEquals(0, invites().size());
        View camera = row(main, list);
        assertNotNull(TestAccounts.withText(camera, "7c8d9e0f1a2b3c4d"));
        // The remaining row is the porch camera, marked as shared by another account. Its play
        // image starts MonitorActivity.
        assertNotNull(TestAccounts.withText(camera, FunSDK.TS("TR_Other_Share")));
        shadowOf(main).clearNextStartedActivities();
        camera.findViewById(R.id.ivPlayImage).performClick();
        TestAccounts.settle();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());

        // the owner shares only the accepted camera now
        assertNotNull(TestAccounts.logInAs("reacha3", PASSWORD));
        // The owner's Sharing screen is built from an explicit intent, right after A logs back in.
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareManagerActivity.class)).setup().get();
        RecyclerView mine = manager.findViewById(R.id.rv_my_share_dev_list);
        // The poll waits for any entry, and then exactly one is required, so a leftover entry for
        // the rejected camera fails the equality check rather than the poll.
        waitFor(() -> mine.getAdapter().getItemCount() > 0);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertNotNull(TestAccounts.withText(row(manager, mine), "7c8d9e0f1a2b3c4d"));
    }

    /** The user pulls the device list down to load it again (the pull's end, which the spinner's animation brings). */
    private static void pullDown(Activity screen) throws Exception {
        Thread.sleep(5000); // the list refuses a pull within 5 s of its last load
        // The refresh listener is private, so it is read through reflection and called directly,
        // which skips the pull gesture and the spinner animation. Precondition: the screen has set
        // a listener, otherwise the call is made on null.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    /** The share offers showing over the device list. */
    public static List<Dialog> invites() {
        // Dialogs that were shown and later dismissed are dropped by the isShowing check. Any
        // showing dialog with a btn_confirm view counts, in the order the dialogs were shown.
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_confirm) != null) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The signed-in account shares the camera with user by account, as the user query screen does. */
    public static void shareTo(String sn, String user) throws Exception {
        // The share is made by account (shareType 2) with three comma-separated permissions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class)
                .putExtra("devId", sn).putExtra("shareType", 2).putExtra("permissions", "DP_PTZ,DP_Intercom,DP_LocalStorage");
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().get();
        ((EditText) query.findViewById(R.id.et_search_user)).setText(user);
        query.findViewById(R.id.tv_search_user).performClick();
        RecyclerView found = query.findViewById(R.id.rv_search_user_list);
        // Exactly one search result is required before its row is clicked.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        row(query, found).findViewById(R.id.lis_user_info).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((View) TestAccounts.withText(confirm.getWindow().getDecorView(), FunSDK.TS("confirm")).getParent()).performClick();
        // The share is complete when the search screen finishes; no toast is checked here.
        waitFor(query::isFinishing);
    }

    /** The sharing screen that intent opens: its list of my shares, and there the camera's shared users. */
    private static View sharedUsersIn(Intent intent) throws Exception {
        // The intent must open ShareManagerActivity, otherwise the test fails before any screen is
        // built.
        assertEquals(ShareManagerActivity.class.getName(), intent.getComponent().getClassName());
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class, intent).setup().get();
        RecyclerView mine = manager.findViewById(R.id.rv_my_share_dev_list);
        // The owner must have exactly one shared camera. Its row opens that camera's shared users,
        // and the screen for them is built from the next started intent.
        waitFor(() -> mine.getAdapter().getItemCount() == 1);
        View shared = row(manager, mine).findViewById(R.id.lis_share_dev_info);
        shadowOf(manager).clearNextStartedActivities();
        shared.performClick();
        SharedUsersActivity users = Robolectric.buildActivity(SharedUsersActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();

        RecyclerView sharedTo = users.findViewById(R.id.rv_shared_user_list);
        // The first shared-user row is returned after exactly one user has loaded.
        waitFor(() -> sharedTo.getAdapter().getItemCount() == 1);
        return row(users, sharedTo);
    }

    /** Waits for the share service's answers, which come on the HTTP client's threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round checks first, then sleeps 25ms and idles the main looper, for at most 200
        // rounds (about 5s). If the condition is still false after that, the final assertion
        // fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The screen is laid out through its decor view with the shared layOut helper.
     */
    private static void lay(Activity screen) {
        View root = screen.getWindow().getDecorView();
        layOut(root);
    }

    /** The list's first row, after a layout pass as the screen's next frame makes it. */
    private static View row(Activity screen, RecyclerView list) {
        // The layout pass creates the list's rows, so child 0 is the first row, or null if the
        // list is empty.
        lay(screen);
        return list.getChildAt(0);
    }
}
