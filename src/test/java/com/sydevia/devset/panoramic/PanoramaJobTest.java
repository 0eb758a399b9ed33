/*
 * Runs the panorama capture screen with native graphics, so bitmaps hold real pixels. Each test
 * logs in, adds a camera as the current device, opens the capture screen and drains the screens it
 * started. It then clicks the progress bar and idles twelve times before taking the started result
 * screen. The first test checks nine image paths in the result intent and a bitmap in each grid
 * slot. The second test, at a fixed screen size, checks that no slot of the built panorama is
 * transparent at its right end; in both tests the result screen builds its panorama only after it
 * gets window focus.
 */
package com.sydevia.devset.panoramic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mobile.main.DataCenter;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.panoramic.view.ShowPanormicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panorama is built from the nine positions the camera's PTZ turns to; their pictures show in the grid and the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaJobTest {
    private static final String SN = "c1c2c3c4c5c6c7c8";

    @Test
    public void panoramaOfNinePositions() {
        logIn("panorama01", "Secret123!");
        addCamera(SN, "Hall");
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        PanoramicPTZActivity screen = Robolectric.buildActivity(PanoramicPTZActivity.class).setup().get();
        idle();
        // Empties the started-activity queue, so the next getNextStartedActivity returns the
        // screen started by the capture and not one started during setup.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens started before this one
        }
        screen.progressBar.performClick();
        // idle() is called twelve times, not once, so capture steps that post further work each
        // get a pass to run.
        for (int i = 0; i < 12; i++) {
            idle();
        }
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowPanormicActivity.class.getName(), shown.getComponent().getClassName());
        // imgList must hold nine entries, one for each position.
        assertEquals(9, shown.getStringArrayListExtra("imgList").size());
        for (int i = 0; i < 9; i++) {
            // Slots are found by tags imageView:0 to imageView:8. Each must hold a BitmapDrawable
            // with a bitmap; the cast itself fails the test if a slot shows another kind of
            // drawable.
            ImageView slot = screen.recyclerView.findViewWithTag("imageView:" + i);
            assertNotNull(((BitmapDrawable) slot.getDrawable()).getBitmap());
        }
        // The result screen is built from the very intent the capture screen started.
        ActivityController<ShowPanormicActivity> result = Robolectric.buildActivity(ShowPanormicActivity.class, shown).setup();
        // the laid-out window gets focus, as on a phone: the view then builds the panorama
        result.windowFocusChanged(true);
        idle();
        assertTrue(result.get().panoramaView.hasBitmap());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void eachPictureFillsItsSlotOfThePanorama() {
        String sn = "d1d2d3d4d5d6d7d8";
        logIn("widgets01", "Secret123!");
        addCamera(sn, "Stairs");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        PanoramicPTZActivity capture = Robolectric.buildActivity(PanoramicPTZActivity.class).setup().get();
        idle();
        while (shadowOf(capture).getNextStartedActivity() != null) {
            // screens started before this one
        }
        capture.progressBar.performClick();
        for (int i = 0; i < 12; i++) {
            idle();
        }
        Intent shown = shadowOf(capture).getNextStartedActivity();
        ActivityController<ShowPanormicActivity> result = Robolectric.buildActivity(ShowPanormicActivity.class, shown).setup();
        result.windowFocusChanged(true);
        idle();

        // nine pictures across a phone about 1080 px wide: no slot has a gap at its right end
        Bitmap panorama = result.get().panoramaView.panoramaBitmap;
        // slot is one ninth of the width, rounded down. For a 1080 px panorama that is 120, and
        // the probe for slot 0 sits at x = 117, three pixels inside its right end, at mid-height.
        // Any columns past 9 × slot are not probed.
        int slot = panorama.getWidth() / 9;
        for (int i = 0; i < 9; i++) {
            // An alpha of 0 at a probe is a transparent pixel, meaning the picture stops short of
            // its slot's right end.
            assertNotEquals("slot " + i, 0, Color.alpha(panorama.getPixel(slot * (i + 1) - 3, panorama.getHeight() / 2)));
        }
        // The result screen is taken through to destroyed and the capture screen finished before
        // the test ends.
        result.pause().stop().destroy();
        capture.finish();
    }
}
