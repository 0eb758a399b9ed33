/*
 * Drives the account screens end to end under Robolectric. Each test registers or logs in through
 * the shared TestAccounts helpers, builds each screen from the intent the previous one started,
 * types into fields by view id, clicks, and then advances the main looper so that posted work and
 * replies run. The fields user and email hold the current test's account and must be set before
 * any login or link step reads them; registersByEmailLink sets only email and logs in with it.
 * Outcomes are checked through the class of the next started activity and by logging in again with
 * the old and new passwords.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterEmailLinkActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs through their screens: register, reset a forgotten password, change it, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    // each test its own account: the cloud stand-in keeps its accounts from test to test
    private String user;
    private String email;
    private static final String PASSWORD = "Secret123!";
    private static final String NEW_PASSWORD = "Other456!";

    /**
     * Moves the main looper's clock forward by the given seconds and runs each task that falls due
     * by then; idle(0) runs only the tasks that are already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An account of the cloud, registered with the code sent to its e-mail. */
    private void register(String name) {
        user = name;
        email = name + "@example.com";
        TestAccounts.register(name, PASSWORD);
    }

    private static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        (v instanceof XMPwdEditText ? ((XMPwdEditText) v).getEditView() : (TextView) v).setText(text);
    }

    /** Logs in on the login screen; returns what it started (MainActivity), or null. */
    private static Intent login(String user, String password) {
        // getNextStartedActivity also removes the intent from the queue, so a second call sees
        // only activities started after this login.
        return shadowOf(TestAccounts.logInAs(user, password)).getNextStartedActivity();
    }

    private static void assertLogsIn(String user, String password) {
        Intent next = login(user, password);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The e-mail link page, opened from next; its link clicked; returns what it started. */
    private Intent openLink(Intent next, String newPassword) {
        // Precondition: next must open the e-mail link page; the page is built from that intent so
        // it receives the intent's extras, and idle(3) gives the link's handling three seconds
        // before the started activity is read.
        assertEquals(RegisterEmailLinkActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RegisterEmailLinkActivity.class, next).setup().get();
        FunSDK.openEmailLink(email, newPassword);
        idle(3);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void registersByEmailLink() {
        email = "newcomer@example.com";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle(0);
        type(reg, R.id.etEmail, email);
        type(reg, R.id.etInputPassword, PASSWORD);
        reg.findViewById(R.id.btnRegister).performClick();
        idle(0);
        // A null password means the link only confirms a registration and sets no new password.
        Intent back = openLink(shadowOf(reg).getNextStartedActivity(), null);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(email, back.getStringExtra("username"));
        assertLogsIn(email, PASSWORD);
    }

    @Test
    public void resetsAForgottenPasswordByEmailLink() {
        register("forgetful");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        idle(1);
        type(forget, R.id.etInputUsername, email);
        forget.findViewById(R.id.tvToNext).performClick();
        idle(0);
        Intent back = openLink(shadowOf(forget).getNextStartedActivity(), NEW_PASSWORD);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        // The old password must now fail, which login reports as null, before the new one is
        // tried.
        assertNull(login(user, PASSWORD));
        assertLogsIn(user, NEW_PASSWORD);
    }

    @Test
    public void changesThePassword() {
        register("changer");
        MainActivity main = openAccountDialog(login(user, PASSWORD));
        find(ShadowDialog.getLatestDialog(), R.id.modify_pwd).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ModifyUserPwdActivity modify = Robolectric.buildActivity(ModifyUserPwdActivity.class, next).setup().get();
        type(modify, R.id.et_modify_old_pwd, PASSWORD);
        type(modify, R.id.et_modify_new_pwd, NEW_PASSWORD);
        type(modify, R.id.et_modify_sure_pwd, NEW_PASSWORD);
        modify.findViewById(R.id.modify_ok_btn).performClick();
        idle(0);
        assertNull(login(user, PASSWORD));
        assertLogsIn(user, NEW_PASSWORD);
    }

    @Test
    public void logsOutFromTheMeTab() {
        register("leaver");
        MainActivity main = openAccountDialog(login(user, PASSWORD));
        find(ShadowDialog.getLatestDialog(), R.id.btn_exit_login).performClick();
        idle(0);
        find(ShadowDialog.getLatestDialog(), R.id.rl_dialog_positive).performClick();
        // Polls in one-second steps, at most 20; peek leaves the intent queued, so
        // getNextStartedActivity below still returns it.
        for (int i = 0; i < 20 && shadowOf(main).peekNextStartedActivity() == null; i++) idle(1);
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), out.getComponent().getClassName());
        // After log-out, the saved login parameters must be empty.
        assertEquals("", FunSDK.SysGetCurLoginParams());
    }

    @Test
    public void theMeTabAndTheAccountDialogShowTheAccount() {
        register("shown39");
        MainActivity main = openAccountDialog(login(user, PASSWORD));
        assertEquals(user, ((TextView) main.findViewById(R.id.local_user)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(user, ((ListSelectItem<?, ?>) find(dialog, R.id.binding_acc)).getRightText());
        // registered by e-mail: the e-mail is bound, so no second one is offered
        assertEquals(View.GONE, find(dialog, R.id.binding_email).getVisibility());
    }

    /** The main screen the login started, its "me" tab, and there the account dialog. */
    private static MainActivity openAccountDialog(Intent fromLogin) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromLogin).setup().get();
        idle(1);
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        idle(1);
        main.findViewById(R.id.iv_user_setting).performClick();
        idle(0);
        return main;
    }

    private static View find(Dialog dialog, int id) {
        // Dialog views live in the dialog's own window, so they are found from its decor view and
        // not from the activity.
        return dialog.getWindow().getDecorView().findViewById(id);
    }
}
