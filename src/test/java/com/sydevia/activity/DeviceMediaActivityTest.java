/*
 * Each test logs in its own account, adds a camera, opens PlayBackActivity on channel 0 and clicks
 * J0 inside its title bar. It then builds DeviceMediaActivity from the intent that playback
 * started and idles the looper. The first test triggers two motion alarms first and checks the
 * picture list. The second triggers none and checks only the edit bar's layout: hidden at start,
 * with the share, cancel, select and download buttons in one horizontal row.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.playback.PlayBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device album, opened from playback: the pictures on the camera's card. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaActivityTest {
    private static final String SN = "a39b39c39d39e391";
    private static final String SN2 = "a39b39c39d39e392";

    @Test
    public void listsTheCamerasPictures() {
        logIn("album39", "Secret123!");
        addCamera(SN, "Porch");
        // The count of 2 asserted below rests on each alarm leaving one picture on the card.
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        idle();

        // The album opens only through this click; getNextStartedActivity then returns the intent
        // it started.
        playback.findViewById(R.id.playback_title).findViewById(R.id.J0).performClick();
        Intent album = shadowOf(playback).getNextStartedActivity();
        DeviceMediaActivity screen = Robolectric.buildActivity(DeviceMediaActivity.class, album).setup().get();
        idle();
        assertEquals(2, screen.pictureAdapter.getCount());
        // Only the first entry's name is checked for the .jpg ending.
        assertTrue(screen.fileDataList.get(0).getFileName().endsWith(".jpg"));
        // With pictures present, the empty-album view must be gone.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.dev_album_empty).getVisibility());
    }

    @Test
    public void theEditBarHoldsItsButtonsInOneRowAndStartsHidden() {
        logIn("album39b", "Secret123!");
        addCamera(SN2, "Porch");
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class,
                new Intent().putExtra("devId", SN2).putExtra("chnId", 0)).setup().get();
        idle();
        playback.findViewById(R.id.playback_title).findViewById(R.id.J0).performClick();
        DeviceMediaActivity screen = Robolectric.buildActivity(DeviceMediaActivity.class,
                shadowOf(playback).getNextStartedActivity()).setup().get();
        idle();
        // no edit mode opens it: its buttons stay hidden inside it, one row across it
        assertFalse(screen.editBottomLayout.isShown());
        LinearLayout row = (LinearLayout) screen.shareButton.getParent();
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        // The row's direct parent must be the bar itself, one level down.
        assertEquals(screen.editBottomLayout, row.getParent());
        for (View button : new View[]{screen.cancelButton, screen.selectButton, screen.downloadButton}) {
            // All four buttons share that one row as siblings.
            assertEquals(row, button.getParent());
        }
    }
}
