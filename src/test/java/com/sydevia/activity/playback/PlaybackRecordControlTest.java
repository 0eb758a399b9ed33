/*
 * Logs in, adds a camera and triggers a VideoMotion alarm on it, then opens the playback screen
 * for channel 0 of that camera. It plays the first entry of the record list and clicks the record
 * control under the video. It then checks two things: the player reports that it is recording, and
 * the control's running flag is set.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertTrue;

/** Playback of a camera's storage: the record control under the video records what plays. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRecordControlTest {
    private static final String SN = "c42d42e42f42a423";

    @Test
    public void theRecordControlRecordsThePlayingRecord() {
        logIn("playrec42", "Secret123!");
        addCamera(SN, "Gate");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        // The screen's posted work must run first, so the layout pass below and the clicks that
        // follow see the views it builds.
        settle();
        View root = screen.getWindow().getDecorView();
        layOut(root);
        // the day's record plays
        AdapterView<?> records = screen.findViewById(R.id.record_file_fg);
        // An AdapterView creates its children only during layout, so without layOut above
        // getChildAt(0) could be null.
        records.performItemClick(records.getChildAt(0), 0, 0);
        settle();

        View record = screen.findViewById(R.id.playback_montage);
        // A control with zero width or height would not be visible, so it must have been laid out
        // with some area before it is clicked.
        assertTrue(record.getWidth() > 0 && record.getHeight() > 0);
        record.performClick();
        settle();
        assertTrue(screen.mpChrDemoPlayer.isRecording());
        assertTrue(screen.mRpvMontage.running);
    }
}
