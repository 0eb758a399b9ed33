/*
 * Logs in with two cameras, moves to the Me tab and opens the Sharing screen from its Sharing row.
 * It then clicks the title bar's add control, which shows a sheet listing both cameras under the
 * select-device heading. Picking the second camera's row must start the share permission screen
 * for that serial number and close the sheet. Started activities are cleared before each click, so
 * the next started intent is the one that click made.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Sharing screen's add control opens the device sheet; a camera picked there opens its share permissions. */
@RunWith(RobolectricTestRunner.class)
public class ShareAddControlTest {
    private static final String PASSWORD = "Secret123!";

    @Before
    public void freshEventBus() throws Exception {
        SharingReachTest.freshEventBusAndShareServer();
    }

    @Test
    public void addControlPicksOneOfTwoCameras() {
        TestAccounts.logIn("sharesheet1", PASSWORD);
        TestAccounts.addCamera("3e4f5a6b7c8d9e0f", "Yard");
        TestAccounts.addCamera("4f5a6b7c8d9e0f1a", "Attic");
        // logInAs gives an activity whose next started intent is the main screen, and the main
        // screen is built from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("sharesheet1", PASSWORD)).getNextStartedActivity()).setup().get();
        TestAccounts.settle();

        // the Me tab's Sharing row opens the Sharing screen
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        // The first child of the personal container switches to the Me tab, and idle lets that
        // switch finish before the Sharing row is used.
        TestAccounts.idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.personal_share_manager).performClick();
        Intent sharing = shadowOf(main).getNextStartedActivity();
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class, sharing).setup().get();
        TestAccounts.settle();
        lay(manager.getWindow().getDecorView());

        // the title bar's add control shows and opens the sheet with both cameras under its heading
        View add = ((XTitleBar<?>) manager.findViewById(R.id.xb_share_manager)).getRightBtn();
        // The add control must be shown and have nonzero size; an invisible or unlaid control
        // would still accept performClick.
        assertTrue(add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
        add.performClick();
        TestAccounts.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View content = sheet.getWindow().getDecorView();
        // The sheet's views need a layout pass before their texts can be found.
        lay(content);
        assertNotNull(TestAccounts.withText(content, FunSDK.TS("TR_Select_Device")));
        assertNotNull(TestAccounts.withText(content, "3e4f5a6b7c8d9e0f"));
        View second = TestAccounts.withText(content, "4f5a6b7c8d9e0f1a");
        assertNotNull(second);

        // picking the second camera opens its share permission screen
        shadowOf(manager).clearNextStartedActivities();
        View row = second;
        // The match is the text view, and the click is taken by the ListSelectItem that holds it,
        // so the walk goes up through parents. Precondition: the text must sit inside a
        // ListSelectItem.
        while (!(row instanceof ListSelectItem)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent permissions = shadowOf(manager).getNextStartedActivity();
        assertEquals(ShareDevSetPermissionActivity.class.getName(), permissions.getComponent().getClassName());
        ShareDevSetPermissionActivity screen = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, permissions).setup().get();
        // devId on the new screen must be the second serial number, which shows that the picked
        // row, not the first one, was used.
        assertEquals("4f5a6b7c8d9e0f1a", screen.devId);
        assertTrue(!sheet.isShowing());
    }

    /**
     * The width is fixed at exactly 1080px and the height is limited to at most 1920px. The root
     * then gets the size it measured, so a short sheet stays short.
     */
    private static void lay(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }
}
