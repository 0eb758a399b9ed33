package com.sydevia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.utils.PermissionHelper;
import app.region.PhoneCountryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.account.RegisterSetPasswordPageTest.assertBeside;
import static com.sydevia.activity.account.RegisterSetPasswordPageTest.left;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login and register buttons look like buttons, the register eye stands inside the screen, the login fields, the register password and the register and forget forms say what they take, with the clear mark in the field's row and a region label to tap. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterFormsTest {

    @Test
    public void buttonsFieldsClearMarksAndRegionLabelShow() {
        // a fresh start of the app: the region list is asked for once per process
        PhoneCountryCache.requestSent = false;
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.login_page_btn_login).getBackground());
        assertEquals(FunSDK.TS("TR_Please_enter_user_name"), ((EditText) login.findViewById(R.id.login_page_username)).getHint().toString());
        assertEquals(FunSDK.TS("password"), ((EditText) login.findViewById(R.id.password)).getHint().toString());
        login.onRegister();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        TestAccounts.layOut(register.getWindow().getDecorView());
        assertNotNull(register.getBinding().btnRegister.getBackground());
        View eye = register.getBinding().ivShowPassword;
        assertBeside(register.getBinding().etInputPassword, eye);
        assertTrue(left(eye) + eye.getWidth() < 1080);
        assertEquals(FunSDK.TS("password"), register.getBinding().etInputPassword.getHint().toString());

        // as the bind page's "register directly" opens it
        RegisterAccountActivity account = Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterAccountActivity.class)).setup().get();
        TestAccounts.settle();
        assertForm(account, account.emailFragment.getView(), "TR_Input_Email");
        TestAccounts.withText(account.emailFragment.getView(), FunSDK.TS("Tv to phone")).performClick();
        TestAccounts.settle();
        assertForm(account, account.phoneFragment.getView(), "TR_Input_Phone_Num");

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        TestAccounts.settle();
        assertForm(forget, forget.emailFragment.getView(), "TR_Input_Email");
        TestAccounts.withText(forget.emailFragment.getView(), FunSDK.TS("Tv to phone")).performClick();
        TestAccounts.settle();
        assertForm(forget, forget.phoneFragment.getView(), "TR_Input_Phone_Num");
    }

    /** The field says what it takes; once typed in, its clear mark stands in its row; a phone form's region label shows and opens the list. */
    private static void assertForm(Activity page, View form, String hint) {
        EditText field = form.findViewById(R.id.etInput);
        assertEquals(FunSDK.TS(hint), field.getHint().toString());
        field.setText("2025550100");
        TestAccounts.layOut(page.getWindow().getDecorView());
        assertBeside(field, form.findViewById(R.id.ivClear));
        TextView region = form.findViewById(R.id.tvPhoneStart);
        if (region != null) {
            assertTrue(region.isShown() && region.getWidth() > 0);
            assertFalse(TextUtils.isEmpty(region.getText()) && TextUtils.isEmpty(region.getHint()));
            region.performClick();
            assertTrue(region.isSelected());
        }
    }
}
