/*
 * Checks the error and selection marks on account pages. The bound-mail change page is opened with
 * the same extras its "change" button passes, a wrong password is submitted, and the test checks
 * the error label's visibility and text and the text colours of the password field and the label.
 * The switch-account list is filled by logging in two accounts, laid out, and must show exactly
 * one visible "Current" mark with a width greater than zero.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.UserPassEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.TestAccounts.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Account pages say what went wrong and which account is in use. */
@RunWith(RobolectricTestRunner.class)
public class AccountMarksTest {

    @Test
    public void aWrongPasswordWhenChangingTheBoundMailSaysSo() {
        TestAccounts.logIn("marks43a", "Marks123!");
        // as the bound-mail page opens it (its "change" button)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeBindActivity.class)
                .putExtra("isPhone", false).putExtra("isBindAccount", true).putExtra("email", "marks43a@example.com");
        ChangeBindActivity page = Robolectric.buildActivity(ChangeBindActivity.class, open).setup().get();
        // Runs tasks that are already queued before the test reads the views.
        TestAccounts.idle(); // the page puts the keyboard up on the password field
        View root = page.getWindow().getDecorView();
        assertNotNull(TestAccounts.withText(root, FunSDK.TS("forget_psd")));
        TextView error = page.findViewById(R.id.tv_pwd_error);
        // The error label stays hidden until a password has been rejected.
        assertEquals(View.GONE, error.getVisibility());

        ((UserPassEditText) page.findViewById(R.id.password)).setText("Wrong123!");
        page.findViewById(R.id.btn_next_step).performClick();
        // settle lets the rejected check come back and the page update before the label is read.
        TestAccounts.settle();

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Wrong password", error.getText().toString());
    }

    @Test
    public void typingAgainAfterAWrongPasswordTakesTheRedOffThePassword() {
        TestAccounts.logIn("marks44a", "Marks123!");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeBindActivity.class)
                .putExtra("isPhone", false).putExtra("isBindAccount", true).putExtra("email", "marks44a@example.com");
        ChangeBindActivity page = Robolectric.buildActivity(ChangeBindActivity.class, open).setup().get();
        TestAccounts.idle();
        UserPassEditText password = page.findViewById(R.id.password);
        TextView error = page.findViewById(R.id.tv_pwd_error);
        // The label's colour is recorded before any error, so the later check shows that retyping
        // changes only the password field.
        int errorColor = error.getCurrentTextColor();
        password.setText("Wrong123!");
        page.findViewById(R.id.btn_next_step).performClick();
        TestAccounts.settle();
        assertEquals(page.getColor(R.color.red_ffee1818), password.getCurrentTextColor());

        // typing again: the password is shown in the normal colour, the error label keeps its own
        password.setText("Marks123");
        assertEquals(page.getColor(R.color.text_color), password.getCurrentTextColor());
        assertEquals(errorColor, error.getCurrentTextColor());
    }

    @Test
    public void switchAccountMarksTheCurrentAccount() {
        TestAccounts.logIn("marks43b", "Marks123!");
        // Two logins give the list at least two rows, so the count below shows that the mark picks
        // one account and does not appear on every row.
        TestAccounts.logIn("marks43c", "Marks123!");
        SwitchAccountActivity screen = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        TestAccounts.settle();
        RecyclerView list = screen.findViewById(R.id.account_list);
        // Without a layout pass, the RecyclerView has no child rows and the mark widths stay at
        // zero.
        layOut(list);

        int marked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView mark = list.getChildAt(i).findViewById(R.id.tv_selected_user);
            if (mark.getVisibility() == View.VISIBLE) {
                marked++;
                assertEquals("Current", mark.getText().toString());
                assertEquals(true, mark.getWidth() > 0);
            }
        }
        // Exactly one row is marked; zero or two would fail.
        assertEquals(1, marked);
    }
}
