/*
 * Robolectric tests of the Me tab's cloud card, built on SharingReachTest's helpers for a fresh
 * event bus and share server, invite dialogs, sharing and waiting. An account owning a camera must
 * see the card as not activated, with four entries that each open BaseH5Activity titled with their
 * text. An account holding only a camera shared to it must see neither the card nor the center
 * item list.
 */
package com.sydevia.activity.cloud_store;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.share.view.SharingReachTest;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.utils.CountryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static com.sydevia.activity.share.view.SharingReachTest.invites;
import static com.sydevia.activity.share.view.SharingReachTest.shareTo;
import static com.sydevia.activity.share.view.SharingReachTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's cloud card: an account with its own camera sees it not activated, with its four entries; one with only shared cameras sees none. */
@RunWith(RobolectricTestRunner.class)
public class MeTabCloudCardTest {
    private static final String PASSWORD = "Secret123!";

    @Before
    public void freshEventBus() throws Exception {
        SharingReachTest.freshEventBusAndShareServer();
        // After the helper has run, caps requests go to the same URL as the account server.
        CountryManager.capsUrl = CountryManager.amsUrl;
    }

    @Test
    public void ownCameraShowsTheCardNotActivatedWithItsEntries() throws Exception {
        TestAccounts.logIn("mecard01", PASSWORD);
        TestAccounts.addCamera("4e5f6a7b8c9d0e11", "Porch");
        // MainActivity is built from the intent started by logging in again, so it gets what the
        // login screen passes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("mecard01", PASSWORD)).getNextStartedActivity()).setup().get();
        // Opens the Me tab only after the caps answer has turned the cloud disk switch on.
        waitFor(CloudMemberData::isCloudDiskSwitchOn);
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.ll_cloud_service) != null && main.findViewById(R.id.ll_cloud_service).getVisibility() == View.VISIBLE);
        assertEquals(FunSDK.TS("TR_Cloud_Privileges_UnOpen"), ((TextView) main.findViewById(R.id.tv_tv_item_desc)).getText().toString());
        assertEquals(FunSDK.TS("TR_Activate_Now"), ((TextView) main.findViewById(R.id.tv_cloud_state)).getText().toString());

        // Orders, Cloud drive, Coupons and Rewards each open their page
        int[] entries = {R.id.tv_order, R.id.tv_cloud, R.id.tv_coupon, R.id.tv_welfare};
        String[] titles = {"TR_Cloud_Order", "TR_CLOUD_CLOUD_Disk", "TR_Cloud_Coupon", "TR_Cloud_Welfare"};
        for (int i = 0; i < entries.length; i++) {
            TextView entry = main.findViewById(entries[i]);
            assertEquals(View.VISIBLE, entry.getVisibility());
            assertEquals(FunSDK.TS(titles[i]), entry.getText().toString());
            // Cleared so the next started activity is the one this entry's click started.
            shadowOf(main).clearNextStartedActivities();
            entry.performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
            assertEquals(FunSDK.TS(titles[i]), page.getStringExtra(BaseH5Activity.INTENT_PARAMS_TITLE));
            // Builds the page and runs its posted work, so an entry that fails to open fails the
            // test.
            Robolectric.buildActivity(BaseH5Activity.class, page).setup();
            TestAccounts.idle();
        }
    }

    @Test
    public void onlySharedCamerasShowNoCard() throws Exception {
        // The invitee is registered but not logged in; mecard02 owns the camera and shares it.
        TestAccounts.register("mecard03", PASSWORD);
        TestAccounts.logIn("mecard02", PASSWORD);
        TestAccounts.addCamera("4e5f6a7b8c9d0e12", "Hall");
        shareTo("4e5f6a7b8c9d0e12", "mecard03");

        // the invitee accepts the offer; its Me tab shows no card
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("mecard03", PASSWORD)).getNextStartedActivity()).setup().get();
        // Waits for exactly one invite dialog, accepts it and waits for the success toast.
        waitFor(() -> invites().size() == 1);
        invites().get(0).findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> FunSDK.TS("TR_Accpet_Share_S").equals(ShadowToast.getTextOfLatestToast()));
        TestAccounts.settle();
        // After accepting, the only device is the shared one.
        assertEquals(1, DataCenter.getInstance().getDeviceList().size());
        assertTrue(DataCenter.getInstance().getDeviceList().get(0).isSharedDev());
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        TestAccounts.settle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_cloud_service).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cl_center_item_list).getVisibility());
    }
}
