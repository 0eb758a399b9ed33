/*
 * Runs the whole sign-in for a Facebook id that no account is bound to yet, in three steps that
 * must run in order. It taps Facebook on the login page and expects the binding screen to open. It
 * then builds that screen from the same intent, binds the id to a freshly registered account and
 * expects RESULT_OK. Finally it hands that result back to the login page and expects the main
 * screen. Each step waits with TestAccounts.settle, so the next check sees the work the last tap
 * started.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.connect.cofeonline.smart.R;
import com.facebook.login.LoginManager;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.utils.PermissionHelper;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A third-party sign-in whose id no account has yet: binding it to an account, then logging in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {


    @Test
    public void facebookIdIsBoundToAnAccountAndThenLogsIn() {
        // This account is the bind target; the username and password typed on the bind screen
        // below must match these exactly.
        TestAccounts.register("tpl01", "Tpl123!x");
        // Seeds the Facebook login with this id and token; the id has no account, so the page
        // should go to binding rather than log in.
        LoginManager.putAccount("fb-tpl-01", "token-tpl");
        // The privacy agreement is stored before the login page is built, so the page starts with
        // it already given.
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        // Selected directly rather than clicked, because a click toggles the box and would untick
        // it if it started ticked.
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        // Lets the main looper finish the work that setup queued before the tap is made.
        TestAccounts.idle();

        ((ButtonCheck) login.findViewById(R.id.facebook_login)).getLayout().performClick();
        TestAccounts.settle();
        // getNextStartedActivity removes the intent it returns; it is kept because it builds the
        // bind screen and is also the request that receiveResult matches below.
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        // A page other than BindOtherAccount here means the id was treated as already bound.
        assertEquals(BindOtherAccount.class.getName(), bindIntent.getComponent().getClassName());

        // Built with the login page's own intent, so the bind screen gets whatever extras the
        // login page gave it.
        ActivityController<BindOtherAccount> controller = Robolectric.buildActivity(BindOtherAccount.class, bindIntent).setup();
        BindOtherAccount bind = controller.get();
        // Chooses binding to an existing account; the settle that follows lets accountFragment
        // create its view before the fields are read from it.
        bind.findViewById(R.id.bind_account).performClick();
        TestAccounts.settle();
        ((EditText) bind.accountFragment.getView().findViewById(R.id.username)).setText("tpl01");
        ((EditText) bind.accountFragment.getView().findViewById(R.id.password)).setText("Tpl123!x");
        bind.accountFragment.getView().findViewById(R.id.confirm).performClick();
        TestAccounts.settle();
        // RESULT_OK means the bind screen accepted the account and password.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // the page signs in with Facebook again, now bound
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        TestAccounts.settle();
        // With the id now bound, the next screen started is expected to be the main screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
