/*
 * Logs in and builds the main screen so a session exists. It then starts WelcomePageActivity with
 * the intent a home-screen shortcut carries, pointing at a serial that is not in the device list.
 * The test expects the resulting toast to show its translated sentence rather than the resource
 * key.
 */
package com.sydevia.fragment.device;

import android.content.Intent;

import com.sydevia.MainActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;

/** A home-screen shortcut of a device no longer in the list: the toast tells so in words. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutOfARemovedDeviceTest {

    @Test
    public void theToastShowsTheTextOfItsKey() {
        logIn("shortcut39", "Secret123!");
        // The main screen is built and idled first so that the shortcut is handled with a user
        // logged in.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // the shortcut as the device's settings made it
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), WelcomePageActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("xmApp", "addShortCut").putExtra("DESK_DEVICE_ID", "c39d39e39f390001");
        Robolectric.buildActivity(WelcomePageActivity.class, shortcut).setup();
        idle();
        // ShadowToast keeps the text of the last toast shown, so the comparison is against the
        // full translated sentence.
        assertEquals("Not logged in, or the device is not in your list", ShadowToast.getTextOfLatestToast());
    }
}
