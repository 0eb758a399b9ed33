/*
 * Robolectric tests of two password forms. The first builds the change-password activity and reads
 * each XMPwdEditText's inner hint. The second builds the code page with username and area-code
 * extras and lays its window out. It then checks the placement of the eye and the rule marks with
 * the position helpers of RegisterSetPasswordPageTest, fills both inputs, and expects the submit
 * button to become selected and change colour.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.account.register.view.InputVFCodeActivity;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.account.RegisterSetPasswordPageTest.assertBeside;
import static com.sydevia.activity.account.RegisterSetPasswordPageTest.bottom;
import static com.sydevia.activity.account.RegisterSetPasswordPageTest.left;
import static com.sydevia.activity.account.RegisterSetPasswordPageTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Password forms: Change password says which field is which; the reset-by-phone code page lays its form out. */
@RunWith(RobolectricTestRunner.class)
public class PasswordFormsTest {

    @Test
    public void changePasswordFieldsEachSayWhatTheyTake() {
        // as the account dialog of the Me tab opens it
        ModifyUserPwdActivity page = Robolectric.buildActivity(ModifyUserPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyUserPwdActivity.class)).setup().get();
        TestAccounts.idle();
        assertEquals(FunSDK.TS("Old pwd hint"), hint(page, R.id.et_modify_old_pwd));
        assertEquals(FunSDK.TS("New pwd hint"), hint(page, R.id.et_modify_new_pwd));
        assertEquals(FunSDK.TS("Sure pwd hint"), hint(page, R.id.et_modify_sure_pwd));
        // If FunSDK.TS gave the same text for two keys, every equality check above would still
        // pass; these two make sure that neighbouring fields read differently.
        assertNotEquals(hint(page, R.id.et_modify_old_pwd), hint(page, R.id.et_modify_new_pwd));
        assertNotEquals(hint(page, R.id.et_modify_new_pwd), hint(page, R.id.et_modify_sure_pwd));
    }

    @Test
    public void codePageHasEyeAndMarksBesideAndASubmitButtonThatLightsUp() {
        // the extras the forgot-password page passes once the SMS code is sent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputVFCodeActivity.class);
        intent.putExtra("username", "2025550177");
        intent.putExtra("areaCode", "1");
        InputVFCodeActivity page = Robolectric.buildActivity(InputVFCodeActivity.class, intent).setup().get();
        TestAccounts.settle();
        // The geometry checks below read window positions, so they run only after layOut on the
        // decor view.
        TestAccounts.layOut(page.getWindow().getDecorView());

        assertBeside(page.getBinding().etInputPassword, page.getBinding().passwordToggle);
        assertMarkBeside(page.getBinding().lengthIcon, page.getBinding().lengthText);
        assertMarkBeside(page.getBinding().mixIcon, page.getBinding().mixText);

        View submit = page.getBinding().submitButton;
        assertFalse(submit.isSelected());
        // The colour is read before any text is entered, so it can be compared with the lit state
        // once both fields are filled.
        int off = colour(submit.getBackground());
        // Both the code and the new password are filled before the check, because the button is to
        // light with both present.
        page.getBinding().passwordInput.setText("123456");
        page.getBinding().etInputPassword.setText("Reset456Ab");
        TestAccounts.idle();
        assertTrue(submit.isSelected());
        assertNotEquals(off, colour(submit.getBackground()));
    }

    private static String hint(ModifyUserPwdActivity page, int id) {
        return String.valueOf(((XMPwdEditText) page.findViewById(id)).getEditView().getHint());
    }

    /** The rule's mark stands on its line, just left of its text. */
    private static void assertMarkBeside(View mark, View rule) {
        assertTrue(mark.isShown() && mark.getWidth() > 0);
        // The mark's vertical middle must fall strictly inside the rule text: a mark at top 100
        // with height 20 has middle 110, so the text must start above 110 and end below it.
        int middle = top(mark) + mark.getHeight() / 2;
        assertTrue(middle > top(rule) && middle < bottom(rule));
        // The mark's right edge may touch the text's left edge but not pass it.
        assertTrue(left(mark) + mark.getWidth() <= left(rule));
    }

    /** The colour the background draws in its current state. */
    private static int colour(Drawable background) {
        // getCurrent resolves a state-list background to the drawable for the present state. The
        // cast throws ClassCastException if that drawable is not a GradientDrawable.
        return ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor();
    }
}
