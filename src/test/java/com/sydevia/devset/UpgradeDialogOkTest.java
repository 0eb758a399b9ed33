/*
 * Starts a firmware upgrade from the About screen of a newly added camera, confirms it in the
 * first dialog, then checks the progress dialog that DialogUtils holds. The dialog must be
 * showing, its ring must lay out square, and its OK button must close it. Sizes are read only
 * after the test measures and lays out the dialog's decor view itself.
 */
package com.sydevia.devset;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.sydevia.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A firmware upgrade started from the about screen ends in a dialog whose OK reads OK and closes it, with a round ring. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogOkTest {
    private static final String SN = "c3d4e5f6a7b85101";

    @Test
    public void theFinishedUpgradeIsClosedByItsOk() {
        TestAccounts.logIn("upgrade51", "Secret123!");
        TestAccounts.addCamera(SN, "Attic");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        TestAccounts.idle();
        about.findViewById(R.id.rl_dev_about_video_update).performClick();
        TestAccounts.idle();
        // The right button of the latest dialog is clicked to go on with the upgrade.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        TestAccounts.idle();

        AlertDialog done = DialogUtils.UpgradeProgressDialog.getProgressDialog();
        assertTrue(done.isShowing());
        View decor = done.getWindow().getDecorView();
        // The width is exactly 1080 pixels and the height at most 1920, the size of a 1080x1920
        // screen, so the views get real sizes to compare.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        View ring = decor.findViewById(R.id.cpb_progress);
        assertTrue(ring.getWidth() > 0);
        // Equal width and height mean the ring is drawn round, not stretched.
        assertEquals(ring.getWidth(), ring.getHeight());
        View ok = TestAccounts.withText(decor, "OK");
        // The OK button is found by its text. It must be shown and have a height, so that a tap
        // could land on it.
        assertTrue(ok != null && ok.isShown() && ok.getHeight() > 0);
        ok.performClick();
        TestAccounts.idle();
        assertFalse(done.isShowing());
    }
}
