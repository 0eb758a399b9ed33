package com.sydevia.devset.panoramic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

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
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The panorama screen on a phone: the camera's pictures side by side, each filling its own slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsJobTest {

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
        int slot = panorama.getWidth() / 9;
        for (int i = 0; i < 9; i++) {
            assertNotEquals("slot " + i, 0, Color.alpha(panorama.getPixel(slot * (i + 1) - 3, panorama.getHeight() / 2)));
        }
        result.pause().stop().destroy();
        capture.finish();
    }
}
