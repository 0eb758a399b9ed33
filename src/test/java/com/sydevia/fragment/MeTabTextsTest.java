/*
 * Logs a newly registered account into the main screen and opens the Me tab through its first
 * child. It then searches the whole window for row texts. The translated "About" and "Help" must
 * be present, and texts made from the resource keys must be absent.
 */
package com.sydevia.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.connect.cofeonline.smart.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab reads its rows in the app's language, not as their keys. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTextsTest {
    @Test
    public void meTabShowsTranslatedTexts() {
        TestAccounts.register("metab01", "Secret123!");
        // The intent that login starts is used here, so the main screen gets exactly the extras
        // login gives it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("metab01", "Secret123!")).getNextStartedActivity()).setup().get();
        TestAccounts.idle();
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        TestAccounts.idle();
        // The root view covers the whole window, so the search also reaches rows outside the About
        // item's own parent.
        View me = main.findViewById(R.id.personal_about).getRootView();
        assertNotNull(TestAccounts.withText(me, "About"));
        assertNotNull(TestAccounts.withText(me, "Help"));
        // Texts that read like the keys themselves would mean the lookup fell back to the key.
        assertNull(TestAccounts.withText(me, "Personal about"));
        assertNull(TestAccounts.withText(me, "Personal tools"));
    }
}
