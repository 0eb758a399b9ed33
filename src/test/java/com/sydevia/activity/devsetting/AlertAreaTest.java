/*
 * Tests the human detection area editor by sending synthetic touch events to its DrawGeometry view
 * and checking what lands in the camera's Detect.HumanDetection config. openEditor builds the
 * rules screen, taps its area row and builds the editor from the intent started for a result. It
 * keeps the rules screen and that request in static fields so a test can later hand the editor's
 * result back. One test drags a corner, saves, checks the stored point on the 0 to 8192 scale and
 * reopens the editor to see the point redrawn. The other drags twice and checks that revoke
 * restores the original corner.
 */
package com.sydevia.activity.devsetting;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import point.GeometryPoint;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The human detection area: a corner dragged in the editor is saved to the camera and drawn there when it opens again. */
@RunWith(RobolectricTestRunner.class)
public class AlertAreaTest {
    private static final String SN = "a1e2a3e4d5e6a701";

    /**
     * Static so that openEditor can set them and the tests can read them afterwards; each
     * openEditor call replaces both, so a result is always delivered to the newest rules screen.
     */
    private static IntelligentVigilanceActivity rules;
    private static ShadowActivity.IntentForResult request;

    /** The rules screen, its area row tapped, and the area editor it opens. */
    private static AlertSetActivity openEditor() {
        rules = Robolectric.buildActivity(IntelligentVigilanceActivity.class).setup().get();
        TestAccounts.idle();
        rules.humanDetectionArea.performClick();
        // The kept request lets the test later pass the editor's result code and intent back to
        // the rules screen through receiveResult.
        request = shadowOf(rules).getNextStartedActivityForResult();
        AlertSetActivity editor = Robolectric.buildActivity(AlertSetActivity.class, request.intent).setup().get();
        TestAccounts.idle();
        return editor;
    }

    /**
     * Sends one MotionEvent whose down time and event time are equal, in the view's own pixel
     * coordinates, and recycles it after dispatch.
     */
    private static void touch(DrawGeometry view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aDrawnAreaIsSavedAndReadBack() throws Exception {
        TestAccounts.logIn("alertarea01", "Secret123!");
        TestAccounts.addCamera(SN, "Yard");
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        AlertSetActivity editor = openEditor();
        DrawGeometry draw = editor.previewFragment.drawView;
        // The editor opens with a four-corner area; the drag below relies on vertex 0 existing.
        assertEquals(4, draw.getVertex().size());

        // the user drags the first corner towards the middle
        GeometryPoint corner = draw.getVertex().get(0);
        float x = corner.x, y = corner.y;
        // Down on the corner, moves by (10, 15) and then (20, 30), the last point repeated, then
        // up: a net shift of (+20, +30).
        touch(draw, MotionEvent.ACTION_DOWN, x, y);
        touch(draw, MotionEvent.ACTION_MOVE, x + 10, y + 15);
        touch(draw, MotionEvent.ACTION_MOVE, x + 20, y + 30);
        touch(draw, MotionEvent.ACTION_MOVE, x + 20, y + 30);
        touch(draw, MotionEvent.ACTION_UP, x + 20, y + 30);
        // The title bar's right text saves the area; its result is then forwarded by hand, because
        // activities built separately by Robolectric do not pass results to each other.
        editor.titleBar.rightTv.performClick();
        shadowOf(rules).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestAccounts.idle();

        // Reads the first PedRule of the stored human detection config, the rule the drawn area is
        // expected to be saved into.
        JSONObject rule = ((JSONObject) deviceConfig(SN, "Detect.HumanDetection", 0)).getJSONArray("PedRule").getJSONObject(0);
        assertEquals(1, rule.getInt("RuleType"));
        JSONArray saved = rule.getJSONObject("RuleRegion").getJSONArray("Pts");
        assertEquals(4, saved.length());
        // Stored points are scaled from view pixels to 0..8192 across the width and height; for
        // example, x = 300 in a 600-pixel-wide view is stored as 300 * 8192 / 600 = 4096. The
        // tolerance of 1 covers rounding.
        assertEquals((x + 20) * 8192 / draw.getWidth(), saved.getJSONObject(0).getDouble("X"), 1);
        assertEquals((y + 30) * 8192 / draw.getHeight(), saved.getJSONObject(0).getDouble("Y"), 1);

        // The old rules screen is finished and a new one is built, so the second editor opens the
        // way a fresh visit would.
        rules.finish();
        AlertSetActivity again = openEditor();
        DrawGeometry redrawn = again.previewFragment.drawView;
        // The saved value, scaled back to pixels, must land within one pixel of the dragged
        // position.
        assertEquals(x + 20, redrawn.getVertex().get(0).x, 1);
        assertEquals(y + 30, redrawn.getVertex().get(0).y, 1);
    }

    @Test
    public void revokeTakesTheDrawnChangeBack() throws Exception {
        // Its own serial and user keep this test's camera config apart from the first test's.
        String sn = "a1e2a3e4d5e6a702";
        TestAccounts.logIn("alertarea02", "Secret123!");
        TestAccounts.addCamera(sn, "Gate");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        AlertSetActivity editor = openEditor();
        DrawGeometry draw = editor.previewFragment.drawView;
        GeometryPoint corner = draw.getVertex().get(0);
        float x = corner.x, y = corner.y;

        // the user drags the first corner twice, then taps revoke
        for (int step = 1; step <= 2; step++) {
            // Each drag starts where the previous one ended, first from (x, y) and then from
            // (x+20, y+30), so after both the corner sits at (x+40, y+60).
            float fromX = x + 20 * (step - 1), fromY = y + 30 * (step - 1);
            touch(draw, MotionEvent.ACTION_DOWN, fromX, fromY);
            touch(draw, MotionEvent.ACTION_MOVE, fromX + 10, fromY + 15);
            touch(draw, MotionEvent.ACTION_MOVE, fromX + 20, fromY + 30);
            touch(draw, MotionEvent.ACTION_MOVE, fromX + 20, fromY + 30);
            touch(draw, MotionEvent.ACTION_UP, fromX + 20, fromY + 30);
        }
        assertEquals(x + 40, draw.getVertex().get(0).x, 1);
        // Revoke is expected to take back both drags, not only the last one, so the corner must
        // return to (x, y).
        assertTrue(editor.revokeButton.isEnabled());
        editor.revokeButton.performClick();
        TestAccounts.idle();

        assertEquals(x, draw.getVertex().get(0).x, 1);
        assertEquals(y, draw.getVertex().get(0).y, 1);
        // rules is a static field, so it is finished here as well as the editor.
        editor.finish();
        rules.finish();
    }
}
