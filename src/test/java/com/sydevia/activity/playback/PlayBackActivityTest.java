package com.sydevia.activity.playback;

import android.content.Intent;
import android.widget.AdapterView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;

/** Playback of a camera's storage: the day's records listed as thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    private static final String SN = "b1b2b3b4b5b6b7b8";

    @Test
    public void listsTheRecordsOfToday() {
        logIn("play01", "Secret123!");
        addCamera(SN, "Yard");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        FunSDK.triggerAlarm(SN, "VideoMotion");

        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        idle();
        AdapterView<?> records = screen.findViewById(R.id.record_file_fg);
        assertEquals(3, records.getCount());
    }
}
