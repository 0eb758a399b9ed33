package com.sydevia.activity.doorlock;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.connect.cofeonline.smart.R;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * A portrait door lock's live view on a 360 dp phone, opened as the device list opens it: the video window has
 * room, and the battery mark and the Playback / Snapshot / Live view controls are whole on the screen. Text is
 * measured as a phone measures it (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoorLockPortraitPhoneTest {
    private static final String SN = "d8d7d6d5d4d3d2d1";
    private static final int DOOR_LOCK = 0x11110033;

    @Test
    public void theWindowBatteryAndControlsFitAPhone() {
        TestAccounts.logIn("lockportrait01", "Secret123!");
        FunSDK.putNearbyDevice(SN, DOOR_LOCK, "Porch door");
        TestAccounts.addCamera(SN, "Porch door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMonitorPortraitActivity.class)
                .putExtra("devIds", new String[]{SN})
                .putExtra("devTypes", new int[]{DOOR_LOCK})
                .putExtra("reviewHandles", (int[]) null);
        DoorLockMonitorPortraitActivity lock = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, intent).setup().get();
        TestAccounts.idle();

        for (int id : new int[]{R.id.mywndviews, R.id.batteryView, R.id.monitor_play_back, R.id.monitor_capture, R.id.monitor_view}) {
            View v = lock.findViewById(id);
            Rect seen = new Rect();
            assertTrue(lock.getResources().getResourceEntryName(id), v.isShown() && v.getGlobalVisibleRect(seen)
                    && seen.width() == v.getWidth() && seen.height() == v.getHeight() && v.getWidth() > 0 && v.getHeight() > 0);
        }
    }
}
