/*
 * Tests a camera's live view as it is reached from the main device list rather than from a
 * hand-built intent. openFromRow builds MainActivity, lays it out, taps the play image of the
 * list's first row, checks that the started intent names MonitorActivity and builds that activity
 * from the same intent, so the row's own extras are the ones under test. Each test first logs in
 * and adds a camera so that the first row exists. The PTZ test reads the simulated device's
 * position after each drag, then the command codes SimPtz recorded, and finally opens a second
 * account's device and expects the direction pad to be hidden.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimPtz;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.wbs.view.LiveControlWordsTest;
import com.xm.ui.widget.ptzview.PtzView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.sydevia.activity.wbs.view.PtzDragTest.drag;
import static com.sydevia.activity.wbs.view.PtzDragTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera's live view, opened from its row: its direction control turns a PTZ camera, and a camera without PTZ shows none. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveDirectionTest {

    /** The live view that the account's first device row opens. */
    private static MonitorActivity openFromRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.settle();
        // The decor view is laid out so the RecyclerView creates its rows; without a layout pass
        // getChildAt(0) would return null.
        TestAccounts.layOut(main.getWindow().getDecorView());
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ivPlayImage).performClick();
        TestAccounts.settle();
        // Robolectric records the intent the click started but does not launch it, so the test
        // reads that intent and builds MonitorActivity from it.
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, live).setup().get();
        TestAccounts.settle();
        // The live view is laid out here so the pad has a width and isShown can be checked before
        // any drag.
        TestAccounts.layOut(screen.getWindow().getDecorView());
        return screen;
    }

    @Test
    public void dragsTurnAPtzCameraAndACameraWithoutPtzShowsNoControl() throws Exception {
        String sn = "d1e2c3a4b5c6d7e8";
        TestAccounts.logIn("livedirection1", "Secret123!");
        TestAccounts.addCamera(sn, "Drive");
        PtzView pad = openFromRow().bottomFragment.monitorFragment.ptzView;
        assertTrue(pad.isShown() && pad.getWidth() > 0);
        // r is half the pad's width, and each drag below passes (r, r) with an offset of one r
        // along a single axis; screen y grows downward, so (0, -r) is the upward drag.
        float r = pad.getWidth() / 2f;
        int[] start = position(sn);
        drag(pad, r, r, 0, -r);
        int[] up = position(sn);
        // Index 1 of the position is the vertical value and rises on an upward drag; index 0 is
        // the horizontal value used by the left and right checks.
        assertTrue(up[1] > start[1]);
        drag(pad, r, r, 0, r);
        int[] down = position(sn);
        assertTrue(down[1] < up[1]);
        drag(pad, r, r, -r, 0);
        int[] left = position(sn);
        assertTrue(left[0] < down[0]);
        drag(pad, r, r, r, 0);
        assertTrue(position(sn)[0] > left[0]);
        // the SDK's commands: 0 up, 1 down, 2 left, 3 right (each move of a drag repeats its command)
        StringBuilder commands = new StringBuilder();
        for (int[] move : SimPtz.moves(sn, 0)) {
            commands.append(move[0]);
        }
        // The regex collapses each run of one repeated digit, so "000111222333" becomes "0123";
        // only the order of directions is checked, not how many moves each drag sent.
        assertEquals("0123", commands.toString().replaceAll("(.)\\1+", "$1"));

        // a fixed bullet camera: it has no PTZ direction control
        String fixed = "e2f3a4b5c6d7e8f9";
        // A new account makes the first row that openFromRow taps belong to the device added next.
        TestAccounts.logIn("livedirection2", "Secret123!");
        // The device is put nearby with type 22 before it is added, the same pattern other tests
        // use to give a device its type.
        FunSDK.putNearbyDevice(fixed, 22, "Hall");
        TestAccounts.addCamera(fixed, "Hall");
        assertEquals(View.GONE, openFromRow().bottomFragment.monitorFragment.ptzView.getVisibility());
    }

    /** At 360 dp wide the controls under the window break their words nowhere. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheControlsBreakTheirWordsNowhere() {
        TestAccounts.logIn("livewords2", "Secret123!");
        TestAccounts.addCamera("f3a4b5c6d7e8f9a0", "Porch");
        MonitorActivity screen = openFromRow();
        TestAccounts.layOut(screen.getWindow().getDecorView());
        // The capture control's parent is checked so that every text view in its row is covered.
        LiveControlWordsTest.assertWordsWhole((View) screen.findViewById(R.id.monitor_live_capture).getParent());
    }
}
