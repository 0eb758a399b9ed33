/*
 * Covers sharing for an account that signs in through Google. In the first test, that account
 * accepts a camera offered to it and shares its own camera onward. In the second, a search made
 * after the account's password was changed elsewhere shows the error tips and no results.
 * boundToGoogle prepares each Google account, and signInWithGoogle returns the main-screen intent
 * the login page starts. Each test starts from a fresh EventBus and a new simulated share service.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.PermissionHelper;
import com.ui.controls.ButtonCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.share.view.SharingReachTest.invites;
import static com.sydevia.activity.share.view.SharingReachTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Sharing for an account signed in with Google: the share service knows it by the access token of that sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSharingTest {
    private static final String PASSWORD = "Gsh123!x";

    @Before
    public void setUp() throws Exception {
        SharingReachTest.freshEventBusAndShareServer();
        // The caps URL is set to the same simulated service address that
        // freshEventBusAndShareServer just stored in amsUrl, so this must run after that call.
        CountryManager.capsUrl = CountryManager.amsUrl;
        // Privacy is marked as agreed on the application before any screen is built.
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void googleAccountTakesASharedCameraAndSharesItsOwn() throws Exception {
        // B is bound to a Google id, C is a plain account and A owns the camera. A shares the
        // camera to B while A is the signed-in account.
        boundToGoogle("gshb01", "gl-gsh-01");
        TestAccounts.register("gshc01", PASSWORD);
        TestAccounts.logIn("gsha01", PASSWORD);
        TestAccounts.addCamera("1a2b3c4d5e6f7a01", "Hall");
        SharingReachTest.shareTo("1a2b3c4d5e6f7a01", "gshb01");

        // signed in with Google, the account is offered the camera and accepts it
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signInWithGoogle("gl-gsh-01")).setup().get();
        // B's main screen receives the offer only through the share service's answers, so the test
        // polls until exactly one offer dialog is showing.
        waitFor(() -> invites().size() == 1);
        Dialog offer = invites().get(0);
        // The offer's nickname field carries the camera's serial number, which identifies the
        // offer.
        assertEquals("1a2b3c4d5e6f7a01", ((EditText) offer.findViewById(R.id.et_nick_name)).getText().toString());
        offer.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> FunSDK.TS("TR_Accpet_Share_S").equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list's rows exist only after a layout pass, so one is forced before the first row is
        // searched.
        TestAccounts.layOut(main.getWindow().getDecorView());
        assertNotNull(TestAccounts.withText(list.getChildAt(0), "1a2b3c4d5e6f7a01"));

        // and shares a camera of its own
        TestAccounts.addCamera("2b3c4d5e6f7a0102", "Porch");
        // shareTo fails unless the search screen finishes, so this asserts that the
        // Google-signed-in account can complete a share.
        SharingReachTest.shareTo("2b3c4d5e6f7a0102", "gshc01");
    }

    @Test
    public void googleSignInWhosePasswordChangedElsewhereIsRefused() throws Exception {
        boundToGoogle("gshb02", "gl-gsh-02");
        TestAccounts.register("gsha02", PASSWORD);
        // The returned main-screen intent is not used here. Only the sign-in itself matters,
        // because it makes B the signed-in account that adds the camera.
        signInWithGoogle("gl-gsh-02");
        TestAccounts.addCamera("3c4d5e6f7a010203", "Gate");
        // another phone changes the account's password: this sign-in's access token is no longer its credential
        FunSDK.SysEditPwdXM(0, "gshb02", PASSWORD, "Gsh456!y", 0);

        // shareType 2 and a single DP_PTZ permission mirror a share by account. The search for
        // gsha02 is made with B's stale sign-in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class)
                .putExtra("devId", "3c4d5e6f7a010203").putExtra("shareType", 2).putExtra("permissions", "DP_PTZ");
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().get();
        ((EditText) query.findViewById(R.id.et_search_user)).setText("gsha02");
        query.findViewById(R.id.tv_search_user).performClick();
        View refused = query.findViewById(R.id.tv_search_error_tips);
        // Success here is the error tips becoming visible, and the list below must then hold no
        // users.
        waitFor(() -> refused.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) query.findViewById(R.id.rv_search_user_list)).getAdapter().getItemCount());
    }

    /** An account whose Google id was bound to it on an earlier sign-in, as the bind page does. */
    private static void boundToGoogle(String user, String googleId) {
        TestAccounts.register(user, PASSWORD);
        // The Google id and the user's password are sent in two calls, in this order, and idle
        // then runs the work those calls post to the main looper.
        FunSDK.SysGetDevListEx(0, googleId, "gg_icsee", 1, 0);
        FunSDK.SysBindingAccount(0, user, PASSWORD, 0);
        TestAccounts.idle();
    }

    /** Signs in with Google on the login page; returns what it opens (the main screen). */
    private static Intent signInWithGoogle(String googleId) {
        // The id token is derived from the Google id, so "gl-gsh-01" gives "id-token-gl-gsh-01".
        GoogleSignIn.putAccount(googleId, "id-token-" + googleId);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        // The privacy item is selected before the Google button is clicked, and settle runs the
        // layout's posted work in between.
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        TestAccounts.settle();
        ((ButtonCheck) login.findViewById(R.id.google_login)).getLayout().performClick();
        TestAccounts.settle();
        // The intent is only read here, not started. The caller decides whether to build the main
        // screen from it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
