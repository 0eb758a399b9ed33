package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimPtz;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.xm.ui.widget.ptzview.PtzView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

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
        TestAccounts.layOut(main.getWindow().getDecorView());
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ivPlayImage).performClick();
        TestAccounts.settle();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        MonitorActivity screen = Robolectric.buildActivity(MonitorActivity.class, live).setup().get();
        TestAccounts.settle();
        TestAccounts.layOut(screen.getWindow().getDecorView());
        return screen;
    }

    /** Where the camera points now, {pan, tilt}, as it answers the app's position query. */
    private static int[] position(String sn) {
        int[] out = new int[2];
        int user = FunSDK.RegUser((msg, ex) -> {
            try {
                JSONObject reply = new JSONObject(new String(ex.pData, StandardCharsets.UTF_8).trim());
                JSONObject at = reply.getJSONObject(reply.getString("Name"));
                out[0] = at.getInt("HorNow");
                out[1] = at.getInt("VerNow");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return 0;
        });
        FunSDK.DevCmdGeneral(user, sn, 1400, "GoToPosition", -1, 8000, null, -1, 0);
        TestAccounts.idle();
        return out;
    }

    /** A finger put on the control's middle, slid by (dx, dy) and lifted. */
    private static void drag(View v, float dx, float dy) {
        float c = v.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, c + dx, c + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, c + dx, c + dy, 0));
        TestAccounts.idle();
    }

    @Test
    public void dragsTurnAPtzCameraAndACameraWithoutPtzShowsNoControl() throws Exception {
        String sn = "d1e2c3a4b5c6d7e8";
        TestAccounts.logIn("livedirection1", "Secret123!");
        TestAccounts.addCamera(sn, "Drive");
        PtzView pad = openFromRow().bottomFragment.monitorFragment.ptzView;
        assertTrue(pad.isShown() && pad.getWidth() > 0);
        float r = pad.getWidth() / 2f;
        int[] start = position(sn);
        drag(pad, 0, -r);
        int[] up = position(sn);
        assertTrue(up[1] > start[1]);
        drag(pad, 0, r);
        int[] down = position(sn);
        assertTrue(down[1] < up[1]);
        drag(pad, -r, 0);
        int[] left = position(sn);
        assertTrue(left[0] < down[0]);
        drag(pad, r, 0);
        assertTrue(position(sn)[0] > left[0]);
        // the SDK's commands: 0 up, 1 down, 2 left, 3 right
        StringBuilder commands = new StringBuilder();
        for (int[] move : SimPtz.moves(sn, 0)) {
            commands.append(move[0]);
        }
        assertEquals("0123", commands.toString());

        // a fixed bullet camera: it has no PTZ direction control
        String fixed = "e2f3a4b5c6d7e8f9";
        TestAccounts.logIn("livedirection2", "Secret123!");
        FunSDK.putNearbyDevice(fixed, 22, "Hall");
        TestAccounts.addCamera(fixed, "Hall");
        assertEquals(View.GONE, openFromRow().bottomFragment.monitorFragment.ptzView.getVisibility());
    }
}
