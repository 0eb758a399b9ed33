/*
 * Checks, under Robolectric with native graphics, that a picture row in a camera's device album
 * opens a viewer that shows a decoded bitmap and enables saving. The test logs in a fresh account,
 * adds a camera and fires a motion alarm on it. It then builds each screen from the intent the
 * previous one started: playback, then the album, then the viewer. Every step idles the main
 * looper, so the SDK's answers arrive before the next screen is built.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.playback.PlayBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture of the device album, tapped: it is downloaded from the card and shown, and can be saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceMediaViewTest {
    private static final String SN = "a40b40c40d40e401";

    @Test
    public void aTappedPictureShowsAndCanBeSaved() {
        logIn("albumview40", "Secret123!");
        addCamera(SN, "Garden");
        // The alarm fires before playback opens, so whatever it records already exists when the
        // album loads.
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        idle();
        playback.findViewById(R.id.playback_title).findViewById(R.id.J0).performClick();
        DeviceMediaActivity album = Robolectric.buildActivity(DeviceMediaActivity.class,
                shadowOf(playback).getNextStartedActivity()).setup().get();
        idle();

        // Row 0's view comes from the adapter, not from the list's children, because the list is
        // never laid out here; it is passed as the clicked view with position 0 and id 0.
        album.pictureListView.performItemClick(album.pictureListView.getAdapter().getView(0, null, album.pictureListView), 0, 0);
        DeviceMediaViewActivity view = Robolectric.buildActivity(DeviceMediaViewActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        idle();
        assertFalse(view.isFinishing());
        // The cast holds only if the viewer set a BitmapDrawable; any other drawable fails with a
        // ClassCastException rather than an assertion.
        BitmapDrawable shown = (BitmapDrawable) view.imageView.getGeneralImageView().getDrawable();
        assertTrue(shown != null && shown.getBitmap() != null && shown.getBitmap().getWidth() > 0);
        assertTrue(view.findViewById(R.id.save_btn).isEnabled());
    }
}
