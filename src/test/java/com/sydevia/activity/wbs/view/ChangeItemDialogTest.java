/*
 * Opens a camera's live view through the recorder-row helper, scrolls its function list to the
 * last item and taps that item's button to bring up the change-item sheet. The sheet's dialog is
 * then laid out and checked: Done must be tall enough to tap and lie fully on screen, and the drag
 * list must have height. Touching Done must close the dialog and store a non-empty item order in
 * the preferences.
 */
package com.sydevia.activity.wbs.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util.PreferenceHelper;

import static com.sydevia.activity.TestAccounts.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The live view's change-item control opens its sheet: the list and Done show, and Done keeps the order. */
@RunWith(RobolectricTestRunner.class)
public class ChangeItemDialogTest {
    private static final String SN = "c7d6e5f4a3b2c1d0";

    @Test
    public void theSheetShowsItsListAndDone() {
        TestAccounts.addCamera(SN, "Porch");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.open(SN);
        WbsMonitorActivity live = screen.get();
        TestAccounts.idle();
        WbsMonitorFragment page = live.bottomFragment.monitorFragment;
        layOut(live.getWindow().getDecorView());
        // the change-item control is the last item of the function list
        int last = page.functionAdapter.getItems().size() - 1;
        // Pinning the last item's type makes a reordered function list fail here instead of
        // tapping some other control.
        assertEquals(27, page.functionAdapter.getItems().get(last).type);
        // The recycler only binds rows in view, so the last row needs a scroll and a second layout
        // before its holder can be found.
        page.functionRecycler.scrollToPosition(last);
        layOut(live.getWindow().getDecorView());
        RecyclerView.ViewHolder row = page.functionRecycler.findViewHolderForAdapterPosition(last);
        ((ViewGroup) row.itemView.findViewById(R.id.btn_item)).getChildAt(0).performClick();
        TestAccounts.idle();

        // The sheet is looked up by its tag in the page's child fragment manager, so it has to be
        // shown from the page.
        DialogFragment sheet = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ChangeItemDialog");
        assertNotNull(sheet);
        Dialog dialog = sheet.getDialog();
        View window = dialog.getWindow().getDecorView();
        layOut(window);
        View done = window.findViewById(R.id.tvDone);
        View list = window.findViewById(R.id.itemDragRv);
        int[] at = new int[2];
        done.getLocationInWindow(at);
        // At density 3.0, 48 dp is 144 px, and the bottom edge of Done must stay within the 1920
        // px screen height.
        assertTrue(done.getHeight() >= 48 * done.getResources().getDisplayMetrics().density && at[1] + done.getHeight() <= 1920);
        assertTrue(list.getHeight() > 0);
        TestAccounts.touch(done);
        TestAccounts.idle();
        assertFalse(dialog.isShowing());
        // The key joins the current device's serial and the screen mode, and the empty default
        // makes a missing entry fail the next check.
        String saved = PreferenceHelper.getInstance(live).getString("monitor_change_item_sort_"
                + DataCenter.getInstance().getCurrentDeviceSn() + "_" + DataCenter.getInstance().getScreenMode(), "");
        assertFalse(saved.isEmpty());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
