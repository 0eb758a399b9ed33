/*
 * Checks the points label on the Me tab of the main screen. Before each test, the event bus and a
 * share server are reset and CountryManager.capsUrl is set to amsUrl. open() logs in an account
 * that owns a camera and takes the main-screen intent that login starts. If asked, it ends the SDK
 * session before the screen is built. pointsOf() then switches to the Me tab and returns the
 * coin-count label once it is visible. With a live session the label reads "points 0", and with an
 * ended one it keeps its untranslated default.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.share.view.SharingReachTest;
import com.sydevia.utils.CountryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.share.view.SharingReachTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's points control: the account's points (none are earned here); a refused answer leaves the label as it was. */
@RunWith(RobolectricTestRunner.class)
public class MeTabPointsTest {
    private static final String PASSWORD = "Secret123!";

    /**
     * Runs before each test, so every test starts with a fresh event bus and a fresh share server.
     */
    @Before
    public void server() throws Exception {
        SharingReachTest.freshEventBusAndShareServer();
        CountryManager.capsUrl = CountryManager.amsUrl;
    }

    @Test
    public void showsTheAccountsPoints() throws Exception {
        // The two tests use different users and serials, so accounts and cameras never clash.
        TextView points = pointsOf(open("dpts7a01", "d7a3c9e0b1f2a401", false));
        // The answer arrives asynchronously, so this polls until the label text changes instead of
        // asserting once.
        waitFor(() -> points.getText().toString().equals("points 0"));
    }

    @Test
    public void aRefusedAnswerLeavesTheLabel() throws Exception {
        TextView points = pointsOf(open("dpts7a02", "d7a3c9e0b1f2a402", true));
        // settle() lets the refused request finish, so the label is compared only after it had its
        // chance to change.
        TestAccounts.settle();
        assertEquals(FunSDK.TS("TR_Cloud_Points"), points.getText().toString());
    }

    /** The main screen of an account with a camera of its own; sessionEnded: the cloud signs the phone out (the SDK's logout) before the screen asks. */
    private static MainActivity open(String user, String sn, boolean sessionEnded) {
        // The account is logged in once here so the camera can be added to it, and logged in again
        // below to get the screen's start intent.
        TestAccounts.logIn(user, PASSWORD);
        TestAccounts.addCamera(sn, "Porch");
        Intent next = shadowOf(TestAccounts.logInAs(user, PASSWORD)).getNextStartedActivity();
        // Logging out after the login but before the screen exists means the points request runs
        // without a session.
        if (sessionEnded) {
            FunSDK.SysLogout(0, 0);
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * The tab's first child is the clickable control. The label appears only after the Me fragment
     * is shown, so its visibility is polled.
     */
    private static TextView pointsOf(MainActivity main) throws Exception {
        TestAccounts.settle();
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.tv_coin_count) != null && main.findViewById(R.id.tv_coin_count).getVisibility() == View.VISIBLE);
        return main.findViewById(R.id.tv_coin_count);
    }
}
