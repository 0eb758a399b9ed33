/*
 * Goes from the login page to registration without picking a region. It checks that the area code
 * shown is the default region's code, "1", and that a phone number typed into the shared account
 * field leads to the phone-code page once the register button is clicked.
 */
package com.sydevia.activity.account;

import android.content.Intent;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;
import com.sydevia.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Registering by phone in the region the cloud gives as the default, without picking one. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPhoneRegionTest {


    @Test
    public void registersByPhoneInTheDefaultRegion() {
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        // Selecting the privacy box is the state onRegister is called in.
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        TestAccounts.idle();
        login.onRegister();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        // No region was chosen, so this "1" must come from the default region the cloud supplies.
        assertEquals("1", register.getBinding().tvAreaCode.getText().toString());

        // The same field takes either an e-mail or a phone number; a number here sends
        // registration to the phone-code page.
        register.getBinding().etEmail.setText("2025550143");
        register.getBinding().etInputPassword.setText("Phone123!");
        TestAccounts.settle();
        register.getBinding().btnRegister.performClick();
        TestAccounts.settle();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
