/*
 * Drives the account screens end to end under Robolectric. The tests cover a wrong-password login,
 * local mode, switching saved accounts, account deletion, help, phone registration, one-tap phone
 * login, a cancelled Facebook sign-in, the share count and the About screen. Shared helpers build
 * a login page with the privacy agreement already accepted, log in through it and return what it
 * started, and empty the queue of started screens so an assertion sees only what the step under
 * test starts. Other helpers collect a dialog's visible texts and press its confirm. Tests set
 * state through FunSDK and TestAccounts, click, then settle the looper before reading dialogs,
 * toasts or started intents.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.facebook.login.LoginManager;
import com.lib.FunSDK;
import com.lib.SimShareService;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.utils.CountryManager;
import com.ui.controls.ButtonCheck;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.utils.CountryHelper;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.widget.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.loading.LoadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account flows from the login screen and the Me tab, and the refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {


    /** Forgets the screens started so far (the started-activity queue is the application's). */
    private static void drainStarted() {
        // Each call consumes one queued intent, so the empty body simply keeps polling until the
        // queue returns null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /**
     * The agreement flag is set before the page is built, and the privacy checkbox is ticked, as a
     * returning user would have done, before any login click.
     */
    private static LoginPageActivity loginPage() {
        // the privacy agreement was accepted on an earlier start
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        TestAccounts.idle();
        return login;
    }

    /**
     * Returns the intent the login click started, or null when nothing was started; draining first
     * keeps an earlier screen from being read as this login's result.
     */
    private static Intent logInOnPage(String user, String password) {
        LoginPageActivity login = loginPage();
        ((EditText) login.findViewById(R.id.login_page_username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        drainStarted();
        login.findViewById(R.id.login_page_btn_login).performClick();
        TestAccounts.settle();
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * True only while the shared LoadingDialog instance exists, holds a dialog and that dialog is
     * showing; each null check guards the call after it.
     */
    private static boolean loadingShows() {
        return LoadingDialog.instance != null && LoadingDialog.instance.getDialog() != null
                && LoadingDialog.instance.getDialog().isShowing();
    }

    /**
     * Concatenates the text of every visible TextView under v in depth-first order, each followed
     * by '|'. A view that is not VISIBLE drops its whole subtree. For example, a title "A" above a
     * button "B" gives "A|B|".
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Taps the confirm button (the layout around its text) of the dialog in front. */
    private static void confirm() {
        ((View) TestAccounts.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("confirm")).getParent()).performClick();
        // Settling after the click lets whatever the confirm causes, such as a new dialog, a
        // finish or a started screen, be in place for the caller.
        TestAccounts.settle();
    }

    @Test
    public void aWrongPasswordShowsItsMessageOnTheLoginPage() {
        // The account exists and logs in correctly, so the only fault in the login below is the
        // password.
        TestAccounts.logIn("flows01", "Flows123!");
        LoginPageActivity login = loginPage();
        ((EditText) login.findViewById(R.id.login_page_username)).setText("flows01");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-one");
        login.findViewById(R.id.login_page_btn_login).performClick();
        TestAccounts.settle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The dialog's base context must be the login page itself, so the error is shown on the
        // page and not on some screen started after it.
        assertSame(login, ((ContextWrapper) shown.getContext()).getBaseContext());
        String shownText = texts(shown.getWindow().getDecorView());
        assertTrue(shownText.contains(FunSDK.TS("EE_ACCOUNT_PASSWORD_NOT_VALID")));
        // The translated message must appear and the raw key must not, so a key shown untranslated
        // fails.
        assertFalse(shownText.contains("EE_ACCOUNT_PASSWORD_NOT_VALID"));
        // The loading indicator from the login attempt must be gone once the refusal shows.
        assertFalse(loadingShows());
    }

    @Test
    public void localModeOpensTheMainScreenWithItsTip() {
        LoginPageActivity login = loginPage();
        drainStarted();
        login.findViewById(R.id.login_page_tv_visit).performClick();
        TestAccounts.settle();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Local mode must also leave the translated tip as the latest toast.
        assertEquals(FunSDK.TS("Local_Login_Alarm_Msg_Tip"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesToAnotherAccountSavedOnThisPhone() {
        // Two accounts log in in turn on this phone, so flows22, logged in last, is the current
        // one and flows21 is the other saved account.
        TestAccounts.logIn("flows21", "Flows123!");
        TestAccounts.logIn("flows22", "Flows123!");
        SwitchAccountActivity screen = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        TestAccounts.idle();
        drainStarted();
        RecyclerView list = screen.findViewById(R.id.account_list);
        // measure(0, 0) passes UNSPECIFIED for both sizes, and the 480 by 800 layout lets the list
        // create one child per saved account.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());

        // the current account comes first; the other one is picked
        list.getChildAt(1).performClick();
        TestAccounts.settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After the switch, the SDK's data centre must report the picked account as the logged-in
        // user.
        assertEquals("flows21", DataCenter.getInstance().getLoginUser());
    }

    @Test
    public void deletingTheAccountRemovesItAndReturnsToTheLoginPage() {
        TestAccounts.logIn("flows31", "Flows123!");
        // The main screen is built before the deletion, so it exists when the user is sent back,
        // and the login intent can then be read through its shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        drainStarted();
        delete.findViewById(R.id.logout_account).performClick();
        // This confirm accepts the delete prompt, which leads to the cancellation screen.
        confirm();

        Intent next = shadowOf(delete).getNextStartedActivity();
        assertEquals(CancellationAccountActivity.class.getName(), next.getComponent().getClassName());
        CancellationAccountActivity cancel = Robolectric.buildActivity(CancellationAccountActivity.class, next).setup().get();
        ((PasswordView) cancel.findViewById(R.id.code_view)).setPassword(FunSDK.readVerificationCode("flows31@example.com"));
        cancel.findViewById(R.id.cancellation_ok_btn).performClick();
        // The first confirm approves the cancellation; the next dialog must carry the success
        // message, and the second confirm leaves it.
        confirm();
        // the cloud answered: its success message, then the way out
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(FunSDK.TS("Cancel_Account_Success")));
        confirm();

        assertTrue(cancel.isFinishing());
        TestAccounts.settle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        // Logging in again with the deleted account must start no screen; the refusal dialog it
        // raises is then confirmed away.
        assertNull(logInOnPage("flows31", "Flows123!"));
        confirm();
    }

    @Test
    public void helpFromTheMeTabLoadsTheHelpAddress() {
        HelpWebActivity help = Robolectric.buildActivity(HelpWebActivity.class).setup().get();
        android.webkit.WebView web = findWebView(help.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL doubles as the assertion message, so a failure shows what was actually loaded.
        assertTrue(url, url.startsWith("https://help.example?lan="));
    }

    /**
     * Returns the first WebView found depth-first under v, or null if there is none.
     */
    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void registersByPhoneAndRefusesAWrongCode() {
        LoginPageActivity login = loginPage();
        drainStarted();
        login.onRegister();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        // the password starts hidden
        assertTrue(register.getBinding().etInputPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        // the region picked in the country list
        register.getBinding().layoutCountry.performClick();
        Intent pick = shadowOf(register).getNextStartedActivity();
        // Keeps the last entry whose index is CN; if none matches, china stays null and the result
        // extra carries null.
        CountryItem china = null;
        for (CountryItem item : CountryHelper.Companion.loadCountryList()) {
            if ("CN".equals(item.getIndex())) {
                china = item;
            }
        }
        // The pick is handed back as if the country list had returned RESULT_OK, so no country
        // screen is built.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("countryItem", china));
        TestAccounts.settle();
        register.getBinding().etEmail.setText("13800000011");
        register.getBinding().etInputPassword.setText("Phone123!");
        TestAccounts.settle();
        register.getBinding().btnRegister.performClick();
        TestAccounts.settle();

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
        RegisterPhoneCodeActivity code = Robolectric.buildActivity(RegisterPhoneCodeActivity.class, next).setup().get();
        String sent = FunSDK.readVerificationCode("13800000011");
        // The wrong code is 000000, or 111111 when 000000 was the one sent, so it always differs
        // from the sent code.
        String wrong = sent.equals("000000") ? "111111" : "000000";
        // Typing the code is all that submits it; no button is clicked before the error dialog is
        // read.
        code.getBinding().codeInput.setText(wrong);
        TestAccounts.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertSame(code, ((ContextWrapper) shown.getContext()).getBaseContext());
        assertTrue(texts(shown.getWindow().getDecorView()).contains(FunSDK.TS("EE_VERIFICATION_CODE_ERROR")));

        // The correct code is then typed into the same field, and registration must end with the
        // success toast.
        code.getBinding().codeInput.setText(sent);
        TestAccounts.settle();
        assertEquals(FunSDK.TS("Register_Success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneTapPhoneLoginSignsInTheAccountOfTheSimsNumber() {
        FunSDK.SysSendGlobalPhoneCode(0, "86:13900000021", "re", 0);
        // The account is registered under the number with its 86: prefix, while the SIM below
        // reports the bare number.
        FunSDK.SysRegUserToXM(0, "", FunSDK.readVerificationCode("86:13900000021"), "Phone123!", "86:13900000021", 0);
        TestAccounts.idle();
        // The phone-state permission is granted so the line number set next can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number("13900000021");

        LoginPageActivity login = loginPage();
        drainStarted();
        ((ButtonCheck) login.findViewById(R.id.phone_login)).getLayout().performClick();
        TestAccounts.settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void facebookSignInWithNoAccountOnThePhoneIsCancelled() {
        LoginPageActivity login = loginPage();
        // nobody is signed in to Facebook on this phone: the sign-in is cancelled
        LoginManager.putAccount(null, null);
        ((ButtonCheck) login.findViewById(R.id.facebook_login)).getLayout().performClick();
        TestAccounts.settle();
        assertEquals(FunSDK.TS("cancel_login_by_other_way"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareListCountsMyShares() throws Exception {
        // The share service is started locally and its address is set before login, so the share
        // screen queries it.
        CountryManager.amsUrl = SimShareService.start();
        TestAccounts.logIn("flows51", "Flows123!");
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        TextView count = manager.findViewById(R.id.tv_share_num);
        // Settles up to 40 times, each settle being ten idles with 50 ms sleeps, about 20 seconds
        // of real time in all, until the count shows a 0; then the exact text is required.
        for (int i = 0; i < 40 && !count.getText().toString().contains("0"); i++) {
            TestAccounts.settle();
        }
        assertEquals("My shares (0)", count.getText().toString());
    }

    @Test
    public void aboutShowsTheAppVersion() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.version)).getText().toString();
        // The shown version text becomes the assertion message, so a mismatch prints what the
        // screen displays.
        assertTrue(version, version.endsWith("V1.0.0(1)"));
        // the SDK line: the version the SDK reports
        assertEquals("SDK:1.0", ((TextView) about.findViewById(R.id.tvSDKVersion)).getText().toString());
    }
}
