package com.sydevia.activity.doorlock;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A clip recorded on the door lock's live view: its notice's "Play" reads, white on a dark backing over any picture. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockNoticePlayTest {
    private static final String SN = "d7e1c3c4c5c6c7d2";
    private static final int DOOR_LOCK = 0x11110033;

    @Test
    public void theRecordedClipsPlayButtonReads() throws InterruptedException {
        TestAccounts.logIn("locknotice02", "Secret123!");
        FunSDK.putNearbyDevice(SN, DOOR_LOCK, "Back door");
        TestAccounts.addCamera(SN, "Back door");
        DataCenter.getInstance().getDeviceByMac(SN).st_7_nType = DOOR_LOCK;
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        DoorLockMonitorActivity lock = DoorLockUnlockTest.open(SN, DOOR_LOCK);
        // record a clip of the shortest length the control takes (its ring counts real seconds)
        lock.findViewById(R.id.monitor_montage).performClick();
        for (int i = 0; i < 20 && lock.recordProgress.getCutTimes() < 4; i++) {
            Thread.sleep(500);
            TestAccounts.idle();
        }
        lock.findViewById(R.id.monitor_montage).performClick();
        TestAccounts.idle();

        TextView play = lock.findViewById(R.id.iv_show_play_btn);
        assertTrue(play.isShown());
        // its backing over the lightest picture, against its text: a contrast of 4.5 at least
        int backing = ((ColorDrawable) play.getBackground()).getColor();
        float a = Color.alpha(backing) / 255f;
        int under = Color.rgb((int) (Color.red(backing) * a + 255 * (1 - a)),
                (int) (Color.green(backing) * a + 255 * (1 - a)), (int) (Color.blue(backing) * a + 255 * (1 - a)));
        float l1 = Color.luminance(play.getCurrentTextColor()) + 0.05f;
        float l2 = Color.luminance(under) + 0.05f;
        assertTrue(Math.max(l1, l2) / Math.min(l1, l2) >= 4.5f);
    }
}
