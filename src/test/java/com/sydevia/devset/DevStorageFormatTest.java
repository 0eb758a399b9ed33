/*
 * Opens the storage screen for a nearby camera after a VideoMotion alarm, so the card is partly
 * used and its remaining size differs from its total. It checks that stop-write is the marked
 * choice and that the two write modes hold different values. It then formats through sto_fat and
 * the dialog's confirm button, and expects the remaining size to equal the total.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The storage screen shows the camera's card and which of stop/overwrite is chosen, and formatting it frees all of it. */
@RunWith(RobolectricTestRunner.class)
public class DevStorageFormatTest {
    private static final String SN = "a1b2c3d4e5f60718";

    /**
     * Runs the tasks posted up to two seconds ahead; used after each step that waits on the
     * camera.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void formattingFreesTheWholeCard() {
        FunSDK.putNearbyDevice(SN, 0, "Garden");
        // The alarm puts a recording on the card, so used space is above zero before the format.
        FunSDK.triggerAlarm(SN, "VideoMotion");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevStorageSettingActivity.class).putExtra("devId", SN);
        DevStorageSettingActivity screen = Robolectric.buildActivity(DevStorageSettingActivity.class, intent).setup().get();
        idle();
        ListSelectItem total = screen.findViewById(R.id.lis_total_size);
        ListSelectItem remain = screen.findViewById(R.id.lis_remain_size);
        assertNotEquals(total.getRightText(), remain.getRightText());
        ListSelectItem stop = screen.findViewById(R.id.lsi_stop_write), over = screen.findViewById(R.id.lsi_over_write);
        assertEquals(View.VISIBLE, stop.imageRight.getVisibility());
        // The two rows hold different values, so only one of stop and overwrite is selected.
        assertNotEquals(stop.getRightValue(), over.getRightValue());

        screen.findViewById(R.id.sto_fat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle();
        // total and remain are the same views read earlier, now refreshed by the format.
        assertEquals(total.getRightText(), remain.getRightText());
    }
}
