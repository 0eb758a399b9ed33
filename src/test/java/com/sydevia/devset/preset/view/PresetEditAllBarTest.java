/*
 * Checks the layout of the preset edit-all screen opened from the live view's preset fragment. The
 * camera gets one preset with a three-word name through a SetPreset command sent with FunSDK. The
 * live view is built, the preset fragment is added over its content, and the fragment's edit
 * button starts the edit-all screen, which is built from the captured intent. Tapping the title
 * bar's B0 enters edit mode. The test then checks that the three bar buttons are shown, end at or
 * above y = 1920 and share one top, and that a row places picture, name, edit icon and check mark
 * left to right.
 */
package com.sydevia.devset.preset.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preset edit-all screen, opened from the live view's preset page: its edit bar holds its buttons, rows keep name and marks apart. */
@RunWith(RobolectricTestRunner.class)
public class PresetEditAllBarTest {
    private static final String SN = "b4e7a1c2d3f40967";

    @Test
    public void editModeShowsTheBarWithItsButtonsInOneRow() {
        TestAccounts.addCamera(SN, "Porch");
        // The bean carries preset number 1 and its name, so the camera has one named preset before
        // the live view loads.
        OPPTZControlBean set = new OPPTZControlBean();
        set.Command = "SetPreset";
        set.Parameter.Preset = 1;
        set.Parameter.PresetName = "Garden gate east";
        // getSendData serializes the bean under OPPTZControl, and its bytes are sent with the
        // SetPreset command name.
        FunSDK.DevCmdGeneral(0, SN, 1400, "SetPreset", 0, 5000,
                HandleConfigData.getSendData("OPPTZControl", "0x08", set).getBytes(), -1, 0);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), SN, 0, 0)).setup().get();
        TestAccounts.idle();
        // Screen mode 0 is set before the fragment is created and added.
        DataCenter.getInstance().setScreenMode(0);
        PresetFragment presets = PresetFragment.newInstance();
        // commitNow adds the fragment at once, so its view exists for the click on the next lines.
        live.getSupportFragmentManager().beginTransaction().add(android.R.id.content, presets).commitNow();
        TestAccounts.idle();
        ((ButtonCheck) presets.getView().findViewById(R.id.edit_set)).getLayout().performClick();
        PresetEditAllActivity all = Robolectric.buildActivity(PresetEditAllActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        TestAccounts.idle();
        View root = all.getWindow().getDecorView();
        View bar = all.findViewById(R.id.preset_edit_bottom);
        TestAccounts.layOut(root);
        // Before edit mode the delete button must not be shown.
        assertFalse(all.findViewById(R.id.edit_delete).isShown());

        all.findViewById(R.id.xtb_preset).findViewById(R.id.B0).performClick();
        TestAccounts.layOut(root);
        assertTrue(bar.isShown());
        int top = -1;
        // For delete, cancel and select in turn, the button must be shown with its bottom at or
        // above y = 1920, and its top must equal the previous button's top, so all three sit in
        // one row. top starts at -1 to mark that no button has been seen yet.
        for (int id : new int[]{R.id.edit_delete, R.id.edit_cancle, R.id.edit_select}) {
            View button = bar.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.isShown() && at[1] + button.getHeight() <= 1920);
            assertTrue(top == -1 || top == at[1]);
            top = at[1];
        }
        View row = ((RecyclerView) all.findViewById(R.id.edit_recycleView)).getChildAt(0);
        View name = row.findViewById(R.id.preset_name);
        View picture = row.findViewById(R.id.preset_bg);
        // The picture must be taller than the name, the name must start right of the picture, and
        // the edit icon and then the check mark must each lie further right without overlap.
        assertTrue(picture.getHeight() > name.getHeight() && name.getLeft() > picture.getRight()
                && name.getRight() < row.findViewById(R.id.preset_edit).getLeft()
                && row.findViewById(R.id.preset_edit).getRight() < row.findViewById(R.id.ivChecked).getLeft());
    }
}
