package com.sydevia.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.InputVFCodeActivity;
import com.sydevia.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password of a phone account, reset with the code sent by SMS from the login page's forgot link. */
@RunWith(RobolectricTestRunner.class)
public class PhonePasswordResetTest {
    private static final String PHONE = "2025550199";
    private static final String OLD = "Phone123!";
    private static final String NEW = "Reset456Ab";

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        FunSDK.SysSendGlobalPhoneCode(0, "1:" + PHONE, "re", 0);
        FunSDK.SysRegUserToXM(0, "", FunSDK.readVerificationCode("1:" + PHONE), OLD, "1:" + PHONE, 0);
        TestAccounts.idle();

        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        login.findViewById(R.id.login_page_tv_forget).performClick();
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
        code.getBinding().passwordInput.setText(sent.equals("000000") ? "111111" : "000000");
        code.getBinding().etInputPassword.setText(NEW);
        code.getBinding().submitButton.performClick();
        TestAccounts.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(texts(shown.getWindow().getDecorView()).contains(FunSDK.TS("EE_VERIFICATION_CODE_ERROR")));
        assertNull(shadowOf(code).getNextStartedActivity());
        shown.dismiss();

        code.getBinding().passwordInput.setText(sent);
        code.getBinding().submitButton.performClick();
        TestAccounts.settle();
        Intent back = shadowOf(code).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(PHONE, back.getStringExtra("username"));

        assertNull(shadowOf(TestAccounts.logInAs(PHONE, OLD)).getNextStartedActivity());
        Intent main = shadowOf(TestAccounts.logInAs(PHONE, NEW)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** All the texts shown under v. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
