/*
 * Phone registration through the country picker. The test opens the register page from login,
 * searches the list for a country, taps its row and confirms the dialog. It then hands the
 * picker's result intent back to the register page with receiveResult, because separately built
 * activities do not pass results to each other. Finally it checks the area code and that
 * registering opens the phone-code page.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.utils.PermissionHelper;

import app.region.PhoneCountryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Registering by phone in a country picked from the list, outside the cloud's default ones. */
@RunWith(RobolectricTestRunner.class)
public class PickCountryTest {

    @Test
    public void registersByPhoneInAPickedCountry() {
        // a fresh install: this process has not asked the cloud for its phone rules (none are stored)
        PhoneCountryCache.requestSent = false;
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        TestAccounts.idle();
        login.onRegister();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestAccounts.settle();

        // The intent this click starts is kept, because receiveResult below must be given the same
        // request intent.
        register.getBinding().layoutCountry.performClick();
        Intent pick = shadowOf(register).getNextStartedActivity();
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        TestAccounts.settle();
        select.getBinding().etInputSearch.setText("Germany");
        TestAccounts.settle();
        ((View) TestAccounts.withText(select.getBinding().recyclerView, "Germany").getParent()).performClick();
        TestAccounts.settle();
        // another country than the one the cloud gave is confirmed first
        ((View) TestAccounts.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("TR_Confirm_pl")).getParent()).performClick();
        TestAccounts.settle();
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        TestAccounts.settle();
        // Germany's calling code is 49; the field shows it without a plus sign.
        assertEquals("49", register.getBinding().tvAreaCode.getText().toString());

        register.getBinding().etEmail.setText("15123456789");
        register.getBinding().etInputPassword.setText("Phone123!");
        TestAccounts.settle();
        register.getBinding().btnRegister.performClick();
        TestAccounts.settle();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
