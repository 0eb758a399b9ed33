package com.sydevia.activity.download;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.wbs.view.PtzDragTest;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.download.DownloadManager;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Records downloaded from playback are listed on the download screen that opens, each file the record asked for. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDownloadListTest {
    private static final String SN = "b2c3d4e5f6a70206";

    /** All of the camera's records selected and downloaded from its playback screen; the download screen that opens. */
    private static DownloadTaskActivity downloadAll(String sn) {
        Intent intent = new Intent().putExtra("devId", sn).putExtra("chnId", 0);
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
        return tasks;
    }

    @Test
    public void twoDownloadsAreListed() throws Exception {
        logIn("h2dl01", "Secret123!");
        addCamera(SN, "Shed");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Thread.sleep(1100); // a second record, a second later
        FunSDK.triggerAlarm(SN, "VideoMotion");
        DownloadTaskActivity tasks = downloadAll(SN);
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

    /** A download row at phone width: the thumbnail beside the date and size, Delete in the swipe menu until the row is slid left. */
    @Test
    public void thumbnailBesideTextsAndDeleteShownBySwipe() {
        logIn("dlrow01", "Secret123!");
        addCamera("d1e2f3a4b5c60711", "Gate");
        FunSDK.triggerAlarm("d1e2f3a4b5c60711", "VideoMotion");
        DownloadTaskActivity tasks = downloadAll("d1e2f3a4b5c60711");
        // a phone 360 dp wide
        View decor = tasks.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 360, 640);
        ViewGroup row = (ViewGroup) tasks.recyclerView.getChildAt(0);

        // the thumbnail stands left of the date and the size, on their line
        View picture = row.findViewById(R.id.iv_file_list_image);
        int[] p = at(picture), date = at(row.findViewById(R.id.tv_date)), size = at(row.findViewById(R.id.tv_time_size));
        assertTrue(picture.getWidth() > 0 && p[0] + picture.getWidth() <= date[0] && p[0] + picture.getWidth() <= size[0]);
        assertTrue(date[1] < p[1] + picture.getHeight() && size[1] < p[1] + picture.getHeight());

        // Delete waits right of the row, off screen, until a finger slides the row left
        View delete = row.findViewById(R.id.btDelete);
        assertEquals(FunSDK.TS("Delete"), ((android.widget.TextView) delete).getText().toString());
        assertTrue(delete.getWidth() > 0 && at(delete)[0] >= 360);
        int y = at(row)[1] + row.getHeight() / 2;
        PtzDragTest.drag(decor, 200, y, -200, 0);
        assertTrue(at(delete)[0] < 360 && at(delete)[0] + delete.getWidth() <= 360);
    }

    /** The screen keeps the display on while shown, and lets it go when the app goes to the background. */
    @Test
    public void theScreenStopsKeepingTheDisplayOnInTheBackground() {
        logIn("dlwake01", "Secret123!");
        ActivityController<DownloadTaskActivity> screen = Robolectric.buildActivity(DownloadTaskActivity.class).setup();
        idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A cloud video already in the device's folder is not fetched again when its download is asked for. */
    @Test
    public void aVideoAlreadyInItsFolderIsNotFetchedAgain() throws Exception {
        logIn("dlhave01", "Secret123!");
        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "dlhave01.mp4").toPath(), new byte[]{1, 2, 3});
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(1500);
            DownloadManager.INSTANCE.startDownload("dlhave01", "video", "dlhave01.mp4", dir.getPath(), 1,
                    "http://127.0.0.1:" + server.getLocalPort() + "/dlhave01.mp4", false, screen);
            try {
                server.accept().close();
                fail("the video was fetched again");
            } catch (SocketTimeoutException expected) {
                // nothing asked for it
            }
        }
    }

    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }
}
