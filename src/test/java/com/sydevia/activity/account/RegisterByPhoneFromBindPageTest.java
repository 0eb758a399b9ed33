/*
 * Walks from a Google sign-in on the login page to the bind page, then through its register link
 * to the register page's phone fragment. The code step is then submitted twice through submit,
 * which enters the code, builds the set-password page and presses OK. A wrong code must start
 * nothing and create no usable account. The sent code must lead back to login, whose username and
 * password extras then log in to the main screen.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.widget.EditText;

import com.connect.cofeonline.smart.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.sydevia.activity.account.register.view.RegisterSetPwdActivity;
import com.sydevia.utils.PermissionHelper;
import app.region.PhoneCountryCache;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in of an unbound account, "register directly" on the bind page, by phone: a wrong code is refused, the sent one registers the number. */
@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneFromBindPageTest {
    private static final String PHONE = "2025550166";
    private static final String USER = "bindphone01";
    private static final String PASSWORD = "Bind123!x";

    @Test
    public void registersThePhoneFromTheBindPageWithTheSentCodeOnly() {
        // a fresh start of the app: the region list is asked for once per process
        PhoneCountryCache.requestSent = false;
        // Stores the account, with its id and token, that the Google sign-in click is to receive.
        GoogleSignIn.putAccount("gl-bindphone-01", "id-token-bindphone");
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        TestAccounts.idle();
        ((ButtonCheck) login.findViewById(R.id.google_login)).getLayout().performClick();
        TestAccounts.settle();
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(BindOtherAccount.class.getName(), bindIntent.getComponent().getClassName());
        BindOtherAccount bind = Robolectric.buildActivity(BindOtherAccount.class, bindIntent).setup().get();
        TestAccounts.settle();
        // The register link sits in the bind page's tip fragment, so it is looked up in that
        // fragment's view.
        bind.tipFragment.getView().findViewById(R.id.bind_account_register).performClick();
        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        // The switch to phone is found by its translated text inside the e-mail fragment.
        TestAccounts.withText(register.emailFragment.getView(), FunSDK.TS("Tv to phone")).performClick();
        TestAccounts.settle();
        register.phoneFragment.etInput.setText(PHONE);
        register.phoneFragment.btnOk.performClick();
        TestAccounts.settle();
        String sent = FunSDK.readVerificationCode(PHONE);

        // The wrong code differs from the sent one whatever it is: 111111 if 000000 was sent,
        // otherwise 000000.
        String wrong = sent.equals("000000") ? "111111" : "000000";
        assertNull(submit(register, wrong));
        // A login with the intended name and password starts nothing, so the refused code left no
        // account behind.
        assertNull(shadowOf(TestAccounts.logInAs(USER, PASSWORD)).getNextStartedActivity());

        Intent back = submit(register, sent);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        // The credentials come from the extras of the intent back to login, so this checks the
        // values handed over, not the test's constants.
        Intent main = shadowOf(TestAccounts.logInAs(back.getStringExtra("username"), back.getStringExtra("password"))).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Enters code on the code step, then name and password on the page it opens and OK; returns what that page started. */
    private static Intent submit(RegisterAccountActivity register, String code) {
        // Only text is set on the code input; no button is pressed on the code step before the
        // set-password page is read from the started intents.
        register.verificationFragment.codeInput.setText(code);
        RegisterSetPwdActivity page = Robolectric.buildActivity(RegisterSetPwdActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        ((EditText) page.findViewById(R.id.etInputUsername)).setText(USER);
        ((EditText) page.findViewById(R.id.etInputPassword)).setText(PASSWORD);
        ((EditText) page.findViewById(R.id.etInputPasswordConfirm)).setText(PASSWORD);
        // The set-password page is built in both calls, so a wrong code counts as refused when
        // this OK starts no page.
        page.findViewById(R.id.btn_sure_enter_code).performClick();
        TestAccounts.settle();
        return shadowOf(page).getNextStartedActivity();
    }
}
