package com.sydevia.activity.download;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Records downloaded from playback are listed on the download screen that opens, each file the record asked for. */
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

        // each file is the record it was asked for: its size, led by its name
        for (DownloadInfo info : tasks.downloadList) {
            H264_DVR_FILE_DATA record = (H264_DVR_FILE_DATA) info.getObj();
            byte[] file = Files.readAllBytes(new File(info.getFileName()).toPath());
            assertEquals(record.st_1_size * 1024, file.length);
            assertEquals(record.getFileName(), new String(file, 0, record.getFileName().length(), StandardCharsets.UTF_8));
        }
    }
}
