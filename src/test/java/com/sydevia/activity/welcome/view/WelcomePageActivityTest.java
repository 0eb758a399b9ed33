/*
 * Starts WelcomePageActivity from a fresh state, lets the main looper show the privacy dialog, and
 * presses one of its buttons by finding the TextView that carries the button's text. On the agree
 * path PermissionHelper must record consent, LoginPageActivity must be the next started activity
 * and the welcome screen must finish. On the disagree path consent stays unrecorded, the screen
 * finishes and nothing else starts.
 */
package com.sydevia.activity.welcome.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: on a first run the privacy agreement is asked for before the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {

    @Test
    public void agreeingToPrivacyOpensLogin() {
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // The privacy dialog appears only after the looper runs, so getLatestDialog needs this
        // idle first.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PermissionHelper.isPrivacyAgreed(activity));
        // The agree label is matched by its literal text, while the disagree label is looked up
        // through its translation key.
        clickButton(ShadowDialog.getLatestDialog(), "Agree");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PermissionHelper.isPrivacyAgreed(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeingQuits() {
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickButton(ShadowDialog.getLatestDialog(), FunSDK.TS("Disagree_And_Quit_App"));
        assertFalse(PermissionHelper.isPrivacyAgreed(activity));
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns null when no activity was started, so this proves
        // quitting opens nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Clicks the label's parent, since the label is a TextView inside the clickable button; if no
     * view has the text, find returns null and this line throws NullPointerException.
     */
    private static void clickButton(Dialog dialog, String text) {
        View label = find(dialog.getWindow().getDecorView(), text);
        ((View) label.getParent()).performClick();
    }

    /**
     * Depth-first search from view: returns the first TextView whose text equals text, visiting
     * children in index order, or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
