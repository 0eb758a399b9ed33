/*
 * Tests that pressing capture in the live view shows no message at once: the toast is absent right
 * after the click and appears only after the looper idles, which is when the device's answer is
 * delivered. ShadowToast.reset clears any toast left over from opening the screen, so the null
 * check sees only the click's effect.
 */
package com.sydevia.activity.monitor.view;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Live view: the snapshot's message waits for the device's answer. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotAnswerTest {
    private static final String SN = "d1d2d3d4d5d6d7d8";

    @Test
    public void theSnapshotMessageFollowsTheAnswer() {
        TestAccounts.addCamera(SN, "Yard");
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), SN, 0, 0)).setup().get();
        TestAccounts.idle();
        ShadowToast.reset();
        monitor.bottomFragment.monitorFragment.captureButton.performClick();
        // Nothing has idled since the click, so a toast shown here would have come before the
        // answer.
        assertNull(ShadowToast.getTextOfLatestToast());
        TestAccounts.idle();
        assertEquals(FunSDK.TS("Snapshot_Success"), ShadowToast.getTextOfLatestToast());
    }
}
