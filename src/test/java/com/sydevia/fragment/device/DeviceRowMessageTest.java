/*
 * Logs in, adds one camera and opens the main screen. It measures and lays out the window at 320
 * by 470 so the device list builds its row, then taps that row's Message button. The first
 * activity started must be MonitorActivity with isToAlarmMsg set. None of the activities started
 * after it may be MonitorActivity again, so a double launch would fail the test.
 */
package com.sydevia.fragment.device;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera row's Message button opens the camera's alarm messages, once. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowMessageTest {
    @Test
    public void theMessageButtonOpensTheMessagesOnce() {
        logIn("rowmsg01", "Secret123!");
        addCamera("b1b2b3b4b5b6b7b8", "Hall");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View screen = main.getWindow().getDecorView();
        // Nothing is laid out in a Robolectric window until it is measured and laid out by hand,
        // and the RecyclerView adds no rows before that.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The only camera is in the first row.
        list.getChildAt(0).findViewById(R.id.tvMessage).performClick();
        idle();

        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), messages.getComponent().getClassName());
        assertTrue(messages.getBooleanExtra("isToAlarmMsg", false));
        // getNextStartedActivity removes each intent it returns, so the loop drains every later
        // start and fails on any second MonitorActivity.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
