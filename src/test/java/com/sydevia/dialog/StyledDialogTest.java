package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two-button dialog of the privacy consent: its texts show, and a tap on a button's text runs that button. */
@RunWith(RobolectricTestRunner.class)
public class StyledDialogTest {

    /** What a tap on a text reaches: the text itself or the first ancestor that takes clicks. */
    private static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            ViewParent parent = target.getParent();
            target = (View) parent;
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog show(Activity activity, List<String> clicks) {
        CommonDialogs.showStyledDialog(activity, "Terms", new SpannableString("Please agree to the terms"), "Quit", "Agree",
                v -> clicks.add("left"), v -> clicks.add("right"), false);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsItsTextsAndEachButtonRunsItsCallback() {
        Activity activity = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        Dialog dialog = show(activity, clicks);
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView message = dialog.findViewById(R.id.tv_dialog_tip);
        TextView agree = dialog.findViewById(R.id.tv_dialog_positive);
        TextView quit = dialog.findViewById(R.id.tv_dialog_negative);
        assertEquals("Terms", title.getText().toString());
        assertTrue(title.isShown());
        assertEquals("Please agree to the terms", message.getText().toString());
        assertTrue(agree.isShown() && quit.isShown());
        assertEquals("Agree", agree.getText().toString());

        tap(agree);
        assertEquals(List.of("right"), clicks);
        assertFalse(dialog.isShowing());

        Dialog again = show(activity, clicks);
        tap(again.findViewById(R.id.tv_dialog_negative));
        assertEquals(List.of("right", "left"), clicks);
        assertFalse(again.isShowing());
    }
}
