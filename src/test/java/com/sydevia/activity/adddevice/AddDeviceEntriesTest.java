/*
 * Checks that the shared-device entry on the add screen fits on a 1080 by 1920 screen and that
 * tapping it opens the serial number add with Add_Dev_Type 3. The window is measured and laid out
 * by hand so that the height and position are real numbers. Intents started during setup are
 * drained first, so the check reads only the intent the tap started.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add screen's entries take room on the screen, and a tap on one starts its add. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceEntriesTest {

    @Test
    public void theSharedDeviceEntryIsOnScreenAndOpensTheSerialNumberAdd() {
        AddDeviceWithWifiBaseStationActivity screen = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class).setup().get();
        idle();
        View root = screen.getWindow().getDecorView();
        // EXACTLY at 1080 by 1920 gives the layout a fixed phone-sized window; without a layout
        // pass the entry's height and position would not reflect its place on screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View entry = screen.findViewById(R.id.bc_add_from_share);
        int[] at = new int[2];
        // at[1] is the entry's top edge in window coordinates.
        entry.getLocationInWindow(at);
        // The entry must have some height, and its bottom must be on screen: a top at 1800 with a
        // height of 150 ends at 1950 and fails.
        assertTrue(entry.getHeight() > 0 && at[1] + entry.getHeight() <= 1920);

        // The empty loop body is intended: each call in the condition removes one started intent
        // until none are left.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        entry.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), next.getComponent().getClassName());
        // Because the default is 0, a missing extra fails this check just as a wrong value does.
        assertEquals(3, next.getIntExtra("Add_Dev_Type", 0));
    }
}
