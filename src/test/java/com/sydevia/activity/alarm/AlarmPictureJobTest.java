package com.sydevia.activity.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;

import gallery.AlarmItem;
import gallery.AlarmPicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera's alarm carries its snapshot, which the day's picture list opens. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPictureJobTest {
    private static final String SN = "b8b7b6b5b4b3b2b1";
    private static final String DELETE_SN = "d4e5f6a7b8c9d0e1";

    @Test
    public void alarmPictureOpensFromTheDaysList() {
        logIn("alarmpic01", "Secret123!");
        addCamera(SN, "Porch");
        FunSDK.triggerAlarm(SN, "appEventHumanDetectAlarm");
        AlarmPicShowActivity pictures = openFirstDay(SN);
        RecyclerView grid = pictures.findViewById(R.id.rv_alarm_pic_show);
        while (shadowOf(pictures).getNextStartedActivity() != null) {
            // screens started before this one
        }
        Intent open = null;
        for (int i = 0; i < grid.getChildCount() && open == null; i++) {
            grid.getChildAt(i).performClick();
            open = shadowOf(pictures).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(AlarmPicViewActivity.class.getName(), open.getComponent().getClassName());

        AlarmPicViewActivity view = Robolectric.buildActivity(AlarmPicViewActivity.class, open).setup().get();
        idle();
        assertTrue(view.picView.hasPicture());
    }

    @Test
    public void deletingOnePictureKeepsTheOthersInTheGrid() {
        logIn("alarmpic02", "Secret123!");
        addCamera(DELETE_SN, "Yard");
        FunSDK.triggerAlarm(DELETE_SN, "appEventHumanDetectAlarm");
        FunSDK.triggerAlarm(DELETE_SN, "appEventHumanDetectAlarm");
        AlarmPicShowActivity pictures = openFirstDay(DELETE_SN);
        RecyclerView grid = pictures.findViewById(R.id.rv_alarm_pic_show);
        assertEquals(2, pictures.mAdapter.getItems().size());

        // a long press selects one picture, and the delete button removes it
        View cell = null;
        for (int i = 0; i < grid.getChildCount() && cell == null; i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)) instanceof AlarmPicList.MediaViewHolder) {
                cell = grid.getChildAt(i);
            }
        }
        assertNotNull(cell);
        cell.performLongClick();
        AlarmItem deleted = pictures.mAdapter.getSelectedItems().get(0);
        pictures.btnCheckDelete.layout.performClick();
        idle();

        assertEquals(1, pictures.mAdapter.getItems().size());
        assertFalse(pictures.mAdapter.getItems().contains(deleted));
        assertFalse(pictures.isFinishing());
    }

    /** The alarm days of the device, and the pictures of the first day with their grid laid out. */
    private static AlarmPicShowActivity openFirstDay(String sn) {
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        AlarmMessActivity days = Robolectric.buildActivity(AlarmMessActivity.class).setup().get();
        idle();
        while (shadowOf(days).getNextStartedActivity() != null) {
            // screens started before this one
        }
        shadowOf((ListView) days.findViewById(R.id.alarm_mess)).performItemClick(0);
        Intent dayIntent = shadowOf(days).getNextStartedActivity();

        AlarmPicShowActivity pictures = Robolectric.buildActivity(AlarmPicShowActivity.class, dayIntent).setup().get();
        idle();
        RecyclerView grid = pictures.findViewById(R.id.rv_alarm_pic_show);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return pictures;
    }
}
