/*
 * Opens the playback screen for a camera that had two VideoMotion alarms, on a fixed 360x640dp
 * xxhdpi screen so that layout sizes are predictable. It checks that the strip tile tagged 1, its
 * title and its "Fast" button each lie wholly on the visible strip. Then it clicks "Fast" and
 * reads the speed label. Each visibility check goes through onScreen against the strip's own
 * visible rectangle.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.SquareProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static com.sydevia.activity.TestAccounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Playback of a camera's storage: the newest record's tile shows its time and its speed buttons on the strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlaybackRecordStripTest {
    private static final String SN = "d5e5f5a5b5c5d5e5";

    @Test
    public void theRecordTileShowsItsTimeAndSpeedButtons() {
        logIn("playstrip55", "Secret123!");
        addCamera(SN, "Porch");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        settle();
        View root = screen.getWindow().getDecorView();
        layOut(root);

        // the newest record is the strip's selected tile: its time and its speed row lie on the strip
        View strip = screen.findViewById(R.id.record_file_fg);
        // findViewWithTag compares with equals, so the autoboxed Integer 1 matches only a tag that
        // is an Integer of value 1, not a Long or the String "1".
        SquareProgressBar tile = (SquareProgressBar) strip.findViewWithTag(1);
        Rect shown = new Rect();
        // This fills shown with the strip's visible area in window coordinates, and fails if none
        // of the strip is visible.
        assertTrue(strip.getGlobalVisibleRect(shown));
        assertTrue(onScreen(tile.titleView, shown) && onScreen(tile, shown));
        View fast = withText(tile, "Fast");
        assertTrue(onScreen(fast, shown));

        fast.performClick();
        assertEquals("Fast2x", screen.mTvChangePlaySpeed.getText().toString());
    }

    /**
     * The view counts as on screen only if it is shown, fully inside shown and not clipped at all.
     * For example, a 300px-wide tile with 50px cut off gives r.width() 250, which differs from
     * getWidth() 300, so this returns false.
     */
    private static boolean onScreen(View v, Rect shown) {
        Rect r = new Rect();
        return v.isShown() && v.getGlobalVisibleRect(r) && shown.contains(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
    }
}
