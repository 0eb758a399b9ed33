/*
 * Builds the register page, hands it an e-mail and code through setDeviceInfo, and builds the
 * set-password page from the intent that starts. After a layout pass it checks the hints, the
 * masking, the eye placement, three short bars with OK below them, and the eye toggle. The static
 * helpers assertBeside, left, top and bottom read positions with getLocationInWindow, and
 * PasswordFormsTest reuses them.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.sydevia.activity.account.register.view.RegisterSetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The register set-password page, as the register page opens it once the code is entered: fields as dots that say what they take, eyes beside them, short strength bars and OK under them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSetPasswordPageTest {

    @Test
    public void opensWithHiddenFieldsAndTheFormInOrder() {
        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterAccountActivity.class)).setup().get();
        TestAccounts.settle();
        // what the code step hands on to the password step
        register.setDeviceInfo("setpwd-page@example.com", "123456");
        RegisterSetPwdActivity page = Robolectric.buildActivity(RegisterSetPwdActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        TestAccounts.settle();
        View root = page.getWindow().getDecorView();
        TestAccounts.layOut(root);

        EditText user = page.findViewById(R.id.etInputUsername);
        EditText pwd = page.findViewById(R.id.etInputPassword);
        EditText confirm = page.findViewById(R.id.etInputPasswordConfirm);
        assertEquals(FunSDK.TS("TR_Please_enter_user_name"), user.getHint().toString());
        assertEquals(FunSDK.TS("password"), pwd.getHint().toString());
        // The confirm hint is compared with a fixed English string, not with a FunSDK.TS lookup
        // like the other two.
        assertEquals("Confirm the password", confirm.getHint().toString());
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);

        // each eye stands on its field's row, to its right
        View eye = page.findViewById(R.id.ivPasswordVisible);
        View confirmEye = page.findViewById(R.id.ivPasswordConfirmVisible);
        assertBeside(pwd, eye);
        assertBeside(confirm, confirmEye);

        // three short bars under the fields, then OK, on the screen
        int fieldsBottom = bottom(confirm);
        for (int id : new int[]{R.id.view1, R.id.view2, R.id.view3}) {
            View bar = page.findViewById(id);
            assertTrue(bar.isShown());
            assertTrue(top(bar) >= fieldsBottom);
            // Sizes above zero show that each bar was laid out; a height under 40 and a width
            // under 300 pixels keep it a short strip.
            assertTrue(bar.getHeight() > 0 && bar.getHeight() < 40);
            assertTrue(bar.getWidth() > 0 && bar.getWidth() < 300);
        }
        View ok = page.findViewById(R.id.btn_sure_enter_code);
        assertTrue(ok.isShown());
        assertTrue(top(ok) >= bottom(page.findViewById(R.id.view1)));
        assertTrue(bottom(ok) <= 1920);

        // the first tap on an eye shows both passwords, the next hides them again
        pwd.setText("Abcdef12");
        eye.performClick();
        // A null transformation method shows plain text; one tap on the first eye unmasks the
        // confirm field as well.
        assertNull(pwd.getTransformationMethod());
        assertNull(confirm.getTransformationMethod());
        // The second tap is on the other eye, yet it masks the first field again, so the two eyes
        // act on both fields together.
        confirmEye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    static void assertBeside(View field, View eye) {
        assertTrue(eye.isShown());
        // The eye's vertical middle must lie strictly inside the field: an eye at top 200 with
        // height 48 has middle 224, so the field must start above 224 and end below it.
        int middle = top(eye) + eye.getHeight() / 2;
        assertTrue(middle > top(field) && middle < bottom(field));
        // The eye starts at or past the field's right edge, so it does not overlap the field.
        assertTrue(left(eye) >= left(field) + field.getWidth());
    }

    private static int[] at(View v) {
        int[] xy = new int[2];
        // getLocationInWindow adds the offsets of every parent, unlike getLeft and getTop, which
        // are relative to the direct parent. Views in different containers can therefore be
        // compared.
        v.getLocationInWindow(xy);
        return xy;
    }

    static int left(View v) {
        return at(v)[0];
    }

    static int top(View v) {
        return at(v)[1];
    }

    static int bottom(View v) {
        // The bottom is the window top plus the laid-out height, so it means something only after
        // layout.
        return top(v) + v.getHeight();
    }
}
