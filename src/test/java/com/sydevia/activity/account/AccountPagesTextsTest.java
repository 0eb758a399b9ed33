/*
 * Opens the register screen the way the bind-account page does after a WeChat sign-in and checks
 * that the button text on its fragment pages is the value FunSDK.TS returns for the key, not the
 * raw key. The preference is written before the activity is built, so the activity can read it
 * while it is created.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.view.View;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import app.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The register pages, which the register screen adds as fragments, show their texts translated. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTextsTest {

    @Test
    public void theRegisterPageShowsItsButtonTranslated() {
        // as the bind-account page starts it after a WeChat sign-in
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_register_from_wechat", true);
        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterAccountActivity.class)).setup().get();
        TestAccounts.settle();

        View page = register.getWindow().getDecorView();
        assertNotNull(TestAccounts.withText(page, FunSDK.TS("Register ok btn")));
        // The raw key must be missing, so this test passes only when the translation differs from
        // its key.
        assertNull(TestAccounts.withText(page, "Register ok btn"));
    }
}
