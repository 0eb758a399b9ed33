/*
 * Exercises a pan-tilt camera's presets through PresetActivity and PresetEditActivity. After each
 * change the test reads the result from a newly opened PresetActivity, so counts and names come
 * from what the camera returns and not from the screen that made the change. open() and edit()
 * build screens from intents and then idle the main looper for two seconds of clock time. The
 * second test destroys the screen right after setup and expects the video controller's play handle
 * to be zero.
 */
package com.sydevia.devset.preset.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Presets of a pan-tilt camera: one added on the live view, renamed and deleted on its edit screen, as the camera keeps them. */
@RunWith(RobolectricTestRunner.class)
public class PresetActivityTest {
    private static final String SN = "a1b2c3d4e5f60721";

    private static void idle() {
        // idleFor moves the looper's clock ahead by two seconds, so messages posted with delays up
        // to that long run too, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static PresetActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresetActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0).putExtra("SMART_TYPE", 0);
        PresetActivity a = Robolectric.buildActivity(PresetActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static PresetEditActivity edit(PresetActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The edit intent comes from the screen's started-activity queue, and devId is put on it
        // again before the edit screen is built.
        PresetEditActivity e = Robolectric.buildActivity(PresetEditActivity.class, intent.putExtra("devId", SN)).setup().get();
        idle();
        return e;
    }

    @Test
    public void addRenameDelete() {
        TestAccounts.logIn("settings01", "Secret123!");
        TestAccounts.addCamera(SN, "Garden");
        PresetActivity live = open();
        // A newly added camera starts with no presets, and one tap on add_preset must make exactly
        // one.
        assertEquals(0, live.presets.size());
        live.findViewById(R.id.add_preset).performClick();
        idle();
        assertEquals(1, live.presets.size());

        // the camera keeps it: a new screen lists it; a long press opens its edit screen
        PresetActivity again = open();
        assertEquals(1, again.presets.size());
        // The listener is called directly with 0, 0, which targets the first row, instead of
        // sending a touch to the view.
        again.itemListener.onItemLongClick(0, 0);
        PresetEditActivity rename = edit(again);
        rename.findViewById(R.id.lsi_preset_name).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Gate");
        // modify_ok confirms the name typed into the dialog, and the title bar's right text then
        // saves the edit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_ok).performClick();
        ((XTitleBar) rename.findViewById(R.id.xtb_edit_preset)).rightTv.performClick();
        idle();
        // The name is read from a new screen, so Gate must have come back from the camera.
        assertEquals("Gate", open().presets.get(0).name);

        PresetActivity third = open();
        third.itemListener.onItemLongClick(0, 0);
        PresetEditActivity delete = edit(third);
        delete.findViewById(R.id.delete_preset).performClick();
        // Delete asks for confirmation; rl_dialog_positive is the confirm button of the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle();
        assertEquals(0, open().presets.size());
    }

    @Test
    public void leftAtOnceOpensNoVideo() {
        TestAccounts.logIn("settings02", "Secret123!");
        TestAccounts.addCamera("a1b2c3d4e5f60722", "Porch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresetActivity.class)
                .putExtra("devId", "a1b2c3d4e5f60722").putExtra("chnId", 0).putExtra("SMART_TYPE", 0);
        ActivityController<PresetActivity> screen = Robolectric.buildActivity(PresetActivity.class, intent).setup();
        // backed out before the live video starts: no stream is left open
        screen.pause().stop().destroy();
        idle();
        // The handle is read only after idling, so any delayed start work has had its chance to
        // run.
        assertEquals(0, screen.get().videoController.getPlayHandleValue());
    }
}
