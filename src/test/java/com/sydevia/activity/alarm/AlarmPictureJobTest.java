/*
 * Robolectric tests that follow a simulated camera's alarms from the alarm days list into the
 * picture grid, the single picture viewer and the cloud storage tip. Each test logs in, registers
 * a camera and fires alarms through FunSDK.triggerAlarm, then builds each next screen from the
 * intent the previous one started. openFirstDay relies on the camera already being registered,
 * because the days screen finds its device through the serial set as current in DataCenter. Before
 * a click is checked, every earlier started activity is drained, so getNextStartedActivity returns
 * only the intent that click caused.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;

import gallery.AlarmItem;
import gallery.AlarmPicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera's alarm carries its snapshot, which the day's picture list opens. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPictureJobTest {
    private static final String SN = "b8b7b6b5b4b3b2b1";
    /**
     * A serial of its own for the delete test, whose expected count of 2 assumes only the two
     * alarms it fires itself.
     */
    private static final String DELETE_SN = "d4e5f6a7b8c9d0e1";

    @Test
    public void alarmPictureOpensFromTheDaysList() {
        logIn("alarmpic01", "Secret123!");
        addCamera(SN, "Porch");
        FunSDK.triggerAlarm(SN, "appEventHumanDetectAlarm");
        AlarmPicShowActivity pictures = openFirstDay(SN);
        RecyclerView grid = pictures.findViewById(R.id.rv_alarm_pic_show);
        // Pops every intent queued so far, so the loop below sees only what a cell click starts.
        while (shadowOf(pictures).getNextStartedActivity() != null) {
            // screens started before this one
        }
        Intent open = null;
        // Clicks cells in order until one starts an activity; a cell whose click starts nothing
        // leaves open null, and the next cell is tried.
        for (int i = 0; i < grid.getChildCount() && open == null; i++) {
            grid.getChildAt(i).performClick();
            open = shadowOf(pictures).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(AlarmPicViewActivity.class.getName(), open.getComponent().getClassName());

        // Built from the grid's own intent so the viewer gets the extras it was sent; idle lets it
        // load the picture before the check.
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
        // Two alarms fired, so the adapter holds two items.
        assertEquals(2, pictures.mAdapter.getItems().size());

        // a long press selects one picture, and the delete button removes it
        View cell = null;
        for (int i = 0; i < grid.getChildCount() && cell == null; i++) {
            // Only a MediaViewHolder cell is a picture; other child views are skipped.
            if (grid.getChildViewHolder(grid.getChildAt(i)) instanceof AlarmPicList.MediaViewHolder) {
                cell = grid.getChildAt(i);
            }
        }
        assertNotNull(cell);
        cell.performLongClick();
        // Captured before the delete, which removes it from the list the assertions read
        // afterwards.
        AlarmItem deleted = pictures.mAdapter.getSelectedItems().get(0);
        pictures.btnCheckDelete.layout.performClick();
        idle();

        assertEquals(1, pictures.mAdapter.getItems().size());
        assertFalse(pictures.mAdapter.getItems().contains(deleted));
        // One picture remains, so the grid screen stays open.
        assertFalse(pictures.isFinishing());
    }

    @Test
    public void theCloudTipOpensTheCloudPageWithTheCamerasType() {
        String sn = "b8b7b6b5b4b3c3c4";
        logIn("alarmpic03", "Secret123!");
        addCamera(sn, "Lane");
        // Read back from DataCenter, so the expected value is whatever addCamera stored for this
        // camera.
        int type = DataCenter.getInstance().getDeviceByMac(sn).st_7_nType;
        AlarmPicVideoShowActivity screen = openCloudTip(sn, type).get();
        assertEquals(type, openedCloudPage(screen).getIntExtra("devType", -1));
    }

    @Test
    public void theCloudTipOfAScreenReopenedForAnotherCameraOpensThatCamerasPage() {
        String first = "b8b7b6b5b4b3c3c5";
        String second = "b8b7b6b5b4b3c3c6";
        logIn("alarmpic04", "Secret123!");
        addCamera(first, "Lane");
        addCamera(second, "Barn");
        FunSDK.triggerAlarm(second, "appEventHumanDetectAlarm");
        // The screen is created for the first camera, then given an intent for the second; the
        // check proves the tip follows the newer devId rather than the one it was created with.
        ActivityController<AlarmPicVideoShowActivity> screen = openCloudTip(first, 0);
        screen.newIntent(new Intent().putExtra("devId", second).putExtra("devType", 0).putExtra("cloudState", 2));
        settle();
        assertEquals(second, openedCloudPage(screen.get()).getStringExtra("devId"));
    }

    /** The alarm pictures and videos of a camera without cloud storage, which shows the tip to buy it. */
    private static ActivityController<AlarmPicVideoShowActivity> openCloudTip(String sn, int type) {
        // The intent carries device, type and cloud state; window focus is reported as it would be
        // for a shown screen, and settle runs the posted work before the screen is returned.
        FunSDK.triggerAlarm(sn, "appEventHumanDetectAlarm");
        Intent open = new Intent().putExtra("devId", sn).putExtra("devType", type).putExtra("cloudState", 2);
        ActivityController<AlarmPicVideoShowActivity> screen = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, open)
                .setup().windowFocusChanged(true);
        settle();
        return screen;
    }

    /** Taps the tip; returns the page it opened. */
    private static Intent openedCloudPage(AlarmPicVideoShowActivity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens started before this one
        }
        // Fails here if the tip is hidden, before the click.
        assertTrue(screen.jumpCloudText.isShown());
        screen.jumpCloudText.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The alarm days of the device, and the pictures of the first day with their grid laid out. */
    private static AlarmPicShowActivity openFirstDay(String sn) {
        // The days screen is built with no intent and reads its device from this current serial.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        AlarmMessActivity days = Robolectric.buildActivity(AlarmMessActivity.class).setup().get();
        idle();
        while (shadowOf(days).getNextStartedActivity() != null) {
            // screens started before this one
        }
        // Clicking day 0 queues the intent that opens that day's pictures.
        shadowOf((ListView) days.findViewById(R.id.alarm_mess)).performItemClick(0);
        Intent dayIntent = shadowOf(days).getNextStartedActivity();

        AlarmPicShowActivity pictures = Robolectric.buildActivity(AlarmPicShowActivity.class, dayIntent).setup().get();
        idle();
        RecyclerView grid = pictures.findViewById(R.id.rv_alarm_pic_show);
        // The grid only creates child views once measured and laid out; at 1080 by 1920 its cells
        // exist, so getChildCount is above 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return pictures;
    }
}
