/*
 * Checks that after a third-party sign-in and a log-out, the login page shows a "Last used" bubble
 * over that sign-in button. bound ties a third-party id to a registered account and logInAndOut
 * signs in with a button, logs out through the account dialog and builds the login page that the
 * log-out started. assertOver then checks the bubble's position in screen pixels.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lib.FunSDK;
import com.lib.SimShareService;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.PermissionHelper;
import com.ui.controls.ButtonCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.login.AccountInfoDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page's "Last used" bubble over the sign-in button used last, after a log-out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LastLoginHintTest {

    /**
     * Points both cloud URLs at a locally started SimShareService before each test, and agrees to
     * the privacy terms so the login page can be used.
     */
    @Before
    public void setUp() throws Exception {
        CountryManager.amsUrl = SimShareService.start();
        CountryManager.capsUrl = CountryManager.amsUrl;
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void afterAGoogleLoginAndALogOutLastUsedStandsOverGoogleAndSignsIn() {
        bound("llh01", "gl-llh-01", "gg_icsee");
        GoogleSignIn.putAccount("gl-llh-01", "id-token-llh01");
        LoginPageActivity again = logInAndOut(R.id.google_login);

        View bubble = again.findViewById(R.id.clLastLogin);
        assertEquals("Last used", ((TextView) again.findViewById(R.id.tvLastLogin)).getText().toString());
        assertOver(bubble, again.findViewById(R.id.google_login));

        again.findViewById(R.id.ivSelectPrivate).setSelected(true);
        again.findViewById(R.id.tvLastLogin).performClick();
        TestAccounts.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAFacebookLoginTheBubbleStandsOverFacebook() {
        bound("llh02", "fb-llh-02", "fb_token-llh02");
        LoginManager.putAccount("fb-llh-02", "token-llh02");
        LoginPageActivity again = logInAndOut(R.id.facebook_login);

        assertOver(again.findViewById(R.id.clLastLogin), again.findViewById(R.id.facebook_login));
    }

    /** An account whose third-party id was bound to it on an earlier sign-in. */
    private static void bound(String user, String id, String kind) {
        TestAccounts.register(user, "Llh123!x");
        // Signing in with the third-party id first and then binding the account ties that id to
        // this user, so the later button sign-in finds the account.
        FunSDK.SysGetDevListEx(0, id, kind, 1, 0);
        FunSDK.SysBindingAccount(0, user, "Llh123!x", 0);
        TestAccounts.idle();
    }

    /** Signs in with the button, logs out from the account dialog; returns the login page opened then. */
    private static LoginPageActivity logInAndOut(int button) {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        TestAccounts.settle();
        ((ButtonCheck) login.findViewById(button)).getLayout().performClick();
        TestAccounts.settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestAccounts.settle();
        // Takes every intent that opening the main screen queued, so the check after the log-out
        // reads only what the log-out started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        AccountInfoDialog account = new AccountInfoDialog(main, () -> { });
        account.showDialog();
        TestAccounts.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_login).performClick();
        TestAccounts.idle();
        ((View) TestAccounts.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("ok")).getParent()).performClick();
        TestAccounts.settle();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), page.getComponent().getClassName());

        LoginPageActivity again = Robolectric.buildActivity(LoginPageActivity.class, page).setup().get();
        TestAccounts.settle();
        return again;
    }

    /** The bubble shows just above the button's row, centred over the button. */
    private static void assertOver(View bubble, View button) {
        assertEquals(View.VISIBLE, bubble.getVisibility());
        int[] b = new int[2];
        int[] at = new int[2];
        bubble.getLocationOnScreen(b);
        button.getLocationOnScreen(at);
        // The qualifiers w360dp at xxhdpi scale by 3, so the screen is 360 × 3 = 1080 pixels wide;
        // the checks below are in these pixels.
        assertEquals(1080, bubble.getRootView().getWidth());
        // The two centres may differ by at most 1 pixel for rounding; for example, a bubble at x
        // 400 that is 280 wide and a button at x 440 that is 200 wide both centre on 540.
        assertTrue(Math.abs(b[0] + bubble.getWidth() / 2 - (at[0] + button.getWidth() / 2)) <= 1);
        // The bubble's bottom must sit at or above the button's top, with a gap smaller than one
        // bubble height; a 60-pixel bubble ending at 900 passes for a button top anywhere from 900
        // to 959.
        assertTrue(b[1] + bubble.getHeight() <= at[1] && at[1] - (b[1] + bubble.getHeight()) < bubble.getHeight());
    }
}
