package com.sydevia.activity.download;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.service.VideoDownLoadService;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Records downloaded from playback are listed on the download screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDownloadListTest {
    private static final String SN = "b2c3d4e5f6a70206";

    @Test
    public void twoDownloadsAreListed() throws Exception {
        logIn("h2dl01", "Secret123!");
        addCamera(SN, "Shed");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Thread.sleep(1100); // a second record, a second later
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Intent intent = new Intent().putExtra("devId", SN).putExtra("chnId", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        idle();

        ((ButtonCheck) playback.findViewById(R.id.edit_select)).getLayout().performClick();
        ((ButtonCheck) playback.findViewById(R.id.edit_download)).getLayout().performClick();
        idle();
        // the system runs the download service with each request
        Application app = RuntimeEnvironment.getApplication();
        Intent request;
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(VideoDownLoadService.class, request).create().startCommand(0, 1);
        }
        idle();

        Intent next = shadowOf(playback).getNextStartedActivity();
        assertEquals(DownloadTaskActivity.class.getName(), next.getComponent().getClassName());
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class, next).setup().get();
        idle();
        RecyclerView list = tasks.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
    }
}
