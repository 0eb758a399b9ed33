/*
 * Checks two controls that switch between two states. The login page's terms box must show a
 * different colour when ticked and return to its first colour after a second tap. The device
 * password field must start masked and show its text after the show box is tapped. colour reads
 * the fill colour of whatever drawable the tick mark currently displays, so the test compares
 * looks rather than only the selected flag.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.adddevice.InputDevicePsdActivity;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A tick box shows whether it is ticked; a device password starts hidden and the show box reveals it. */
@RunWith(RobolectricTestRunner.class)
public class TwoStateMarksTest {

    /**
     * getCurrent picks the drawable for the view's present state; the cast assumes that drawable
     * is a GradientDrawable and throws ClassCastException otherwise, and getDefaultColor takes the
     * colour shown outside any special state.
     */
    private static int colour(ImageView mark) {
        return ((GradientDrawable) mark.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void theTermsBoxLooksDifferentTickedAndUnticked() {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        idle();
        ImageView terms = login.findViewById(R.id.ivSelectPrivate);
        // The starting state is read rather than assumed, so the test holds whether the box starts
        // ticked or not.
        boolean ticked = terms.isSelected();
        int before = colour(terms);
        terms.performClick();
        // The first tap must flip both the selected flag and the colour.
        assertNotEquals(ticked, terms.isSelected());
        assertNotEquals(before, colour(terms));
        terms.performClick();
        // A second tap must restore the original colour exactly.
        assertEquals(before, colour(terms));
    }

    @Test
    public void theDevicePasswordStartsHiddenAndTheBoxShowsIt() {
        // These extras are what the serial number add passes when it opens the password page; the
        // id only names a test camera.
        Intent open = new Intent().putExtra("devId", "marks59psd0001").putExtra("isFromSnAddActivity", true).putExtra("Add_Dev_Type", 0);
        InputDevicePsdActivity page = Robolectric.buildActivity(InputDevicePsdActivity.class, open).setup().get();
        idle();
        EditText password = page.findViewById(R.id.input_dev_psd);
        // Text is set first, so the checks are about how real characters are shown.
        password.setText("Cam12345!");
        // A PasswordTransformationMethod means the characters are masked.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((ButtonCheck) page.findViewById(R.id.show_input_psd)).getLayout().performClick();
        idle();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
