package com.sydevia.activity;

import android.content.Intent;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device album, opened from playback: the pictures on the camera's card. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaActivityTest {
    private static final String SN = "a39b39c39d39e391";

    @Test
    public void listsTheCamerasPictures() {
        logIn("album39", "Secret123!");
        addCamera(SN, "Porch");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        idle();

        playback.findViewById(R.id.playback_title).findViewById(R.id.J0).performClick();
        Intent album = shadowOf(playback).getNextStartedActivity();
        DeviceMediaActivity screen = Robolectric.buildActivity(DeviceMediaActivity.class, album).setup().get();
        idle();
        assertEquals(2, screen.pictureAdapter.getCount());
        assertTrue(screen.fileDataList.get(0).getFileName().endsWith(".jpg"));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.dev_album_empty).getVisibility());
    }
}
