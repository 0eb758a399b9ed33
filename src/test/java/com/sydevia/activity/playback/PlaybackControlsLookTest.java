/*
 * Tests PlayBackActivity at a 360 dp xxhdpi configuration with native graphics, opened with the
 * devId and chnId extras an alarm message sends. open logs in, adds the camera, builds the screen,
 * idles and lays it out, so each test reads real sizes. One test walks the control row under the
 * video and requires every wrapped line to end on a space. The other draws the title bar's
 * calendar and album buttons into bitmaps and requires their pixels to differ.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A camera's playback screen at phone size (360 dp wide), opened as an alarm message opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackControlsLookTest {

    private static PlayBackActivity open(String user, String sn) {
        TestAccounts.logIn(user, "Secret123!");
        TestAccounts.addCamera(sn, "Lane");
        Intent intent = new Intent().putExtra("devId", sn).putExtra("chnId", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        TestAccounts.idle();
        TestAccounts.layOut(playback.getWindow().getDecorView());
        return playback;
    }

    @Test
    public void theControlsUnderTheVideoBreakTheirWordsNowhere() {
        ViewGroup row = open("playwords1", "e9f8a7b6c5d4e3f2").findViewById(R.id.playback_controls_layout);
        // The whole control row is checked, so any visible text view inside it is covered.
        assertWords(row);
    }

    @Test
    public void theCalendarAndAlbumInTheTitleBarLookApart() {
        XTitleBar title = open("playwords2", "f0e9d8c7b6a5f4e3").findViewById(R.id.playback_title);
        Bitmap calendar = drawn(title.getRightBtn());
        Bitmap album = drawn(title.getSecondRightBtn());
        // sameAs compares size and pixels, so the two buttons must not draw the same picture.
        assertFalse(calendar.sameAs(album));
    }

    private static void assertWords(View v) {
        // Only visible, non-empty text views are checked, and hidden groups are not walked, so
        // hidden labels never fail the test.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            TextView words = (TextView) v;
            for (int line = 0; line < words.getLineCount() - 1; line++) {
                // Every line except the last must end with a space: "Full screen" wrapped as "Full
                // " and "screen" passes, while "Fu" and "ll screen" fails because the first line
                // ends with 'u'.
                assertEquals(words.getText() + "", ' ', words.getText().charAt(words.getLayout().getLineEnd(line) - 1));
            }
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                assertWords(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The control as the screen draws it. */
    private static Bitmap drawn(View control) {
        assertTrue(control.getWidth() > 0 && control.getHeight() > 0);
        // The bitmap is sized to the control; with native graphics, draw writes real pixels, so
        // the comparison sees the actual icons.
        Bitmap bitmap = Bitmap.createBitmap(control.getWidth(), control.getHeight(), Bitmap.Config.ARGB_8888);
        control.draw(new Canvas(bitmap));
        return bitmap;
    }
}
