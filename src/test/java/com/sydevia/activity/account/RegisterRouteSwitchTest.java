package com.sydevia.activity.account;

import android.content.Intent;
import android.view.View;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import app.region.PhoneCountryCache;
import app.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The register page's "use phone number" / "use e-mail" links read as such and switch the form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRouteSwitchTest {

    @Test
    public void theLinksSwitchBetweenTheEmailAndPhoneForms() {
        // a fresh start of the app: the region list is asked for once per process (an earlier test's
        // request leaves the flag set, while its stored copy went with that test's preferences)
        PhoneCountryCache.requestSent = false;
        // as the bind-account page starts it after a WeChat sign-in
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_register_from_wechat", true);
        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterAccountActivity.class)).setup().get();
        TestAccounts.settle();
        View page = register.getWindow().getDecorView();
        assertTrue(register.emailFragment.isVisible());

        View toPhone = TestAccounts.withText(page, FunSDK.TS("Tv to phone"));
        assertNotNull(toPhone);
        assertTrue(toPhone.isShown());
        toPhone.performClick();
        TestAccounts.settle();
        assertTrue(register.phoneFragment.isVisible());
        assertFalse(register.emailFragment.isVisible());

        View toEmail = TestAccounts.withText(register.phoneFragment.getView(), FunSDK.TS("Tv to email"));
        assertNotNull(toEmail);
        assertTrue(toEmail.isShown());
        toEmail.performClick();
        TestAccounts.settle();
        assertTrue(register.emailFragment.isVisible());
        assertFalse(register.phoneFragment.isVisible());
    }
}
