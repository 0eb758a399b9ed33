/*
 * Registers an account, enters its name with a wrong password and clicks login. The loading dialog
 * must be showing right after the click and hidden once settle has let the failed login come back.
 */
package com.xm.kotlin.account.login.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.loading.LoadingDialog;

import static com.sydevia.activity.TestAccounts.register;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account login screen: a failed login leaves the screen usable. */
@RunWith(RobolectricTestRunner.class)
public class XMLoginActivityTest {

    @Test
    public void aWrongPasswordTakesTheSpinnerAway() {
        register("xmlogin01", "Secret123!");
        XMLoginActivity screen = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        screen.userNameEdit.setEditText("xmlogin01");
        screen.pwdEditText.getEditView().setText("Wrong123!");
        screen.loginButton.performClick();
        // Checked before settle so that the later check proves the dialog was dismissed, not that
        // it never appeared.
        assertTrue(LoadingDialog.getInstance(screen).getDialog().isShowing());
        settle();

        assertFalse(LoadingDialog.getInstance(screen).getDialog().isShowing());
    }
}
