package com.sydevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.activity.playback.PlayBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static com.sydevia.activity.TestAccounts.touch;
import static com.sydevia.activity.TestAccounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The device album after a day is picked and then the first day again: a touch on a row opens that row's picture. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaDayPickTest {
    private static final String SN = "b7e2a9c4d1f3b015";

    @Test
    public void rowsOpenTheirPictureAfterPickingThe15thAndThe16thAgain() throws InterruptedException {
        logIn("b7e2album", "Secret123!");
        addCamera(SN, "Porch");
        Calendar now = Calendar.getInstance();
        for (int day : new int[]{15, 16, 16}) {
            // the camera's clock is set to that day, as its owner would, and something moves in front of it
            String time = String.format(Locale.US, "%tY-%<tm-%02d 10:00:00", now, day);
            FunSDK.DevCmdGeneral(0, SN, 1450, "OPTimeSetting", -1, 5000,
                    ("{\"Name\":\"OPTimeSetting\",\"OPTimeSetting\":\"" + time + "\"}").getBytes(), -1, 0);
            FunSDK.triggerAlarm(SN, "VideoMotion");
        }
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class,
                new Intent().putExtra("devId", SN).putExtra("chnId", 0)).setup().get();
        settle();
        playback.findViewById(R.id.playback_title).findViewById(R.id.J0).performClick();
        DeviceMediaActivity album = Robolectric.buildActivity(DeviceMediaActivity.class,
                shadowOf(playback).getNextStartedActivity()).setup().get();
        settle();
        for (String day : new String[]{"16", "15", "16"}) {
            touch(album.titleBar.rightTv);
            settle();
            View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            touch(withText(shownMonth(calendar), day));
            settle();
        }
        while (shadowOf(album).getNextStartedActivity() != null) {
            // screens started before the touches (the main screen after logging in)
        }
        for (int row = 0; row < 2; row++) {
            View shown = album.pictureListView.getChildAt(row);
            touch(shown);
            settle();
            Intent viewer = shadowOf(album).getNextStartedActivity();
            assertNotNull("row " + row + " opened nothing", viewer);
            assertEquals(DeviceMediaViewActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(((TextView) shown.findViewById(R.id.tv_push_result_id)).getText().toString(),
                    ((H264_DVR_FILE_DATA) viewer.getSerializableExtra("fileData")).getFileName());
            Thread.sleep(600); // a second tap within half a second is taken as a double tap
        }
    }

    /** The month page the calendar shows (its pager also holds the months on either side, off screen). */
    private static View shownMonth(View calendar) {
        android.view.ViewGroup pager = calendar.findViewById(R.id.dlg_calendar_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no month shown");
    }
}
