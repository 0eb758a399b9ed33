/*
 * End-to-end account flows through real activities, each built from the intent the previous page
 * started. The reset test registers a phone account in the SDK, then walks the login,
 * forgot-password and code pages. A wrong code must raise an error dialog; the sent code must lead
 * back to login, where the old password fails. The register test goes from login through register
 * to the phone-code page. Both end in assertLoginPageTakes, which reuses the first login
 * controller so that the returned intent arrives as a new intent.
 */
package com.sydevia.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.InputVFCodeActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;
import com.sydevia.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password of a phone account, reset with the code sent by SMS from the login page's forgot link; a new phone account registered from it. Both come back to that login page, filled in. */
@RunWith(RobolectricTestRunner.class)
public class PhonePasswordResetTest {
    private static final String PHONE = "2025550199";
    private static final String OLD = "Phone123!";
    private static final String NEW = "Reset456Ab";
    private static final String REGISTERED = "2025550188";

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        // A code is sent first so that readVerificationCode has one for the registration call. The
        // key is the area code and the number joined by a colon.
        FunSDK.SysSendGlobalPhoneCode(0, "1:" + PHONE, "re", 0);
        FunSDK.SysRegUserToXM(0, "", FunSDK.readVerificationCode("1:" + PHONE), OLD, "1:" + PHONE, 0);
        TestAccounts.idle();

        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        ActivityController<LoginPageActivity> page = Robolectric.buildActivity(LoginPageActivity.class).setup();
        LoginPageActivity login = page.get();
        login.findViewById(R.id.login_page_tv_forget).performClick();
        // The login page is paused and stopped as it would be under the pages it opens;
        // assertLoginPageTakes later restarts this same controller.
        page.pause().stop();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        forget.getBinding().etInputUsername.setText(PHONE);
        forget.getBinding().tvToNext.performClick();
        TestAccounts.settle();
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(InputVFCodeActivity.class.getName(), next.getComponent().getClassName());
        InputVFCodeActivity code = Robolectric.buildActivity(InputVFCodeActivity.class, next).setup().get();
        TestAccounts.settle();
        // the form says what goes where
        assertEquals(FunSDK.TS("New pwd hint"), code.getBinding().etInputPassword.getHint().toString());
        assertEquals(FunSDK.TS("Rule case letters"), code.getBinding().mixText.getText().toString());

        String sent = FunSDK.readVerificationCode("1:" + PHONE);
        // The wrong code is chosen to differ from the sent one whatever that is: 111111 if the SDK
        // sent 000000, otherwise 000000.
        code.getBinding().passwordInput.setText(sent.equals("000000") ? "111111" : "000000");
        code.getBinding().etInputPassword.setText(NEW);
        code.getBinding().submitButton.performClick();
        TestAccounts.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(texts(shown.getWindow().getDecorView()).contains(FunSDK.TS("EE_VERIFICATION_CODE_ERROR")));
        assertNull(shadowOf(code).getNextStartedActivity());
        // The dialog is dismissed so that the second submit acts on the page with nothing over it.
        shown.dismiss();

        code.getBinding().passwordInput.setText(sent);
        code.getBinding().submitButton.performClick();
        TestAccounts.settle();
        Intent back = shadowOf(code).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        // A login with the old password must now start nothing, which shows that the reset
        // replaced it.
        assertNull(shadowOf(TestAccounts.logInAs(PHONE, OLD)).getNextStartedActivity());
        assertLoginPageTakes(page, back, PHONE, NEW);
    }

    @Test
    public void registeringByPhoneFillsTheLoginPage() throws Exception {
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        ActivityController<LoginPageActivity> page = Robolectric.buildActivity(LoginPageActivity.class).setup();
        page.get().onRegister();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        page.pause().stop();
        TestAccounts.settle();
        register.getBinding().etEmail.setText(REGISTERED);
        register.getBinding().etInputPassword.setText(OLD);
        TestAccounts.settle();
        register.getBinding().btnRegister.performClick();
        TestAccounts.settle();
        RegisterPhoneCodeActivity code = Robolectric.buildActivity(RegisterPhoneCodeActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        // Only the sent code is typed before the next intent is read; no submit is clicked on this
        // page.
        code.getBinding().codeInput.setText(FunSDK.readVerificationCode(REGISTERED));
        TestAccounts.settle();
        assertLoginPageTakes(page, shadowOf(code).getNextStartedActivity(), REGISTERED, OLD);
    }

    /** The one login page (its launch mode brings it back, not a new page) shows what back hands it, and logs in. */
    private static void assertLoginPageTakes(ActivityController<LoginPageActivity> page, Intent back, String user, String password) throws Exception {
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // newIntent delivers the returned intent to the existing activity, then restart and resume
        // bring it forward, as a single-task activity is reused rather than created.
        LoginPageActivity login = page.newIntent(back).restart().resume().get();
        assertEquals(user, ((EditText) login.findViewById(R.id.login_page_username)).getText().toString());
        assertEquals(password, ((EditText) login.findViewById(R.id.password)).getText().toString());
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        // Earlier started intents are cleared, so that the loop below waits only for the one this
        // login click starts.
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.login_page_btn_login).performClick();
        // The login answer is awaited by polling: idle, then sleep 50 ms, for at most 20 rounds
        // (about one second), stopping as soon as a start is queued.
        for (int i = 0; i < 20 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            TestAccounts.idle();
            Thread.sleep(50);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** All the texts shown under v. */
    private static String texts(View v) {
        // Each TextView adds its text and a bar, so a dialog with a title and a message yields
        // title|message|, and contains can match any one text.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // The loop condition also guards the cast: for a view that is not a ViewGroup the loop
        // never runs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
