/*
 * Builds the login activity, types a password and checks that the field masks it with a
 * PasswordTransformationMethod. After a click on the show control and an idle pass, the field must
 * no longer use that method.
 */
package com.sydevia.activity.account;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The password typed on the login screen is hidden until the show button reveals it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordHiddenTest {

    @Test
    public void thePasswordIsHiddenUntilShown() {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        idle();
        EditText password = login.findViewById(R.id.password);
        password.setText("Secret123!");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        ButtonCheck show = login.findViewById(R.id.psd_show);
        // The click goes to the ButtonCheck's inner layout from getLayout(), not to the control
        // itself. The idle pass that follows lets posted work finish before the second check.
        show.getLayout().performClick();
        idle();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
