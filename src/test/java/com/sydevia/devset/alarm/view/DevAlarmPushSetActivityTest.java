/*
 * Opens the alarm push screen directly by intent for an added camera and checks what it shows and
 * keeps. The first test reads the switch and the selected sensitivity, clicks the spinner's first
 * entry, and reopens the screen to read the new value. The second opens the alarm mode dialog and
 * follows its sound row to the bell screen. Each test logs in its own user and adds its own
 * camera.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm settings: the motion alarm's switch and sensitivity as the camera reports them, and a change kept by it. */
@RunWith(RobolectricTestRunner.class)
public class DevAlarmPushSetActivityTest {
    private static final String SN = "a1b2c3d4e5f60720";
    private static final String SN2 = "a1b2c3d4e5f60721";

    /**
     * Builds the screen for SN on channel 0 and idles the main looper once. A second call builds a
     * new activity, so what it shows comes from its own load, not from the first screen.
     */
    private static DevAlarmPushSetActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAlarmPushSetActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0);
        DevAlarmPushSetActivity a = Robolectric.buildActivity(DevAlarmPushSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void aSensitivityPickedIsKeptByTheCamera() {
        TestAccounts.logIn("settings01", "Secret123!");
        TestAccounts.addCamera(SN, "Garden");
        DevAlarmPushSetActivity first = open();
        assertEquals(1, first.mLsiAlarmSwitch.getRightValue());
        // the camera's motion level 3 shows as the middle choice
        assertEquals(Integer.valueOf(3), first.mSPSensitivity.getSelectedValue());

        // the user opens the item and picks the first choice, High
        first.mLsiAlarmSensitivity.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExtraSpinner<Integer> spinner = first.mSPSensitivity;
        // The RecyclerView is measured and laid out at 600x600 by hand so it creates view holders.
        // Without that, findViewHolderForAdapterPosition(0) returns null.
        spinner.recyclerView.measure(0, 0);
        spinner.recyclerView.layout(0, 0, 600, 600);
        // Position 0 is the first choice; its R.id.J item is clicked to pick it.
        spinner.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.J).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DevAlarmPushSetActivity again = open();
        // The first entry stores 6 while the starting middle choice held 3, so the spinner's
        // values are not its positions.
        assertEquals(Integer.valueOf(6), again.mSPSensitivity.getSelectedValue());
    }

    @Test
    public void theAlarmModeRowOpensItsDialogAndTheBellScreen() {
        TestAccounts.logIn("settings02", "Secret123!");
        TestAccounts.addCamera(SN2, "Porch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAlarmPushSetActivity.class)
                .putExtra("devId", SN2).putExtra("chnId", 0);
        DevAlarmPushSetActivity screen = Robolectric.buildActivity(DevAlarmPushSetActivity.class, intent).setup().get();
        TestAccounts.settle();
        screen.mLsiAlarmMode.performClick();
        TestAccounts.idle();
        assertTrue(screen.mAlarmVoice.isDialogShowing());
        // its alarm sound row shows its word and opens the bell screen at a tap on it
        View decor = screen.mAlarmVoice.dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        View row = screen.mAlarmVoice.nextLayout;
        assertTrue(row.getHeight() > 0);
        assertNotNull(TestAccounts.withText(row, "Alarm sound"));
        // touch goes through a laid-out view rather than performClick, so the row must already
        // have a size.
        TestAccounts.touch(row);
        TestAccounts.idle();
        // The bell screen is matched by class name from the started intent.
        assertEquals(DeviceAlarmBellActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
