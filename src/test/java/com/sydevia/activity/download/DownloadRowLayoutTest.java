package com.sydevia.activity.download;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.wbs.view.PtzDragTest;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A download row at phone width: the thumbnail beside the date and size, Delete in the swipe menu until the row is slid left. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRowLayoutTest {
    private static final String SN = "d1e2f3a4b5c60711";

    @Test
    public void thumbnailBesideTextsAndDeleteShownBySwipe() {
        logIn("dlrow01", "Secret123!");
        addCamera(SN, "Gate");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class,
                new Intent().putExtra("devId", SN).putExtra("chnId", 0)).setup().get();
        idle();
        ((ButtonCheck) playback.findViewById(R.id.edit_select)).getLayout().performClick();
        ((ButtonCheck) playback.findViewById(R.id.edit_download)).getLayout().performClick();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent request;
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(VideoDownLoadService.class, request).create().startCommand(0, 1);
        }
        idle();
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class,
                shadowOf(playback).getNextStartedActivity()).setup().get();
        idle();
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

    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }
}
