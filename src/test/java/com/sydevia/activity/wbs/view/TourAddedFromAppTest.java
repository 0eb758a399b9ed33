/*
 * Stores preset 1 on channel 0 through FunSDK, marks it for the tour on the live view's preset
 * page in editing mode, then opens the recorder live view and checks that its tour page lists
 * exactly that preset. The two screens share only the device's state and DataCenter's screen mode.
 * For that reason the preset page is used and its activity destroyed before the second screen
 * reads the tour.
 */
package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.preset.view.PresetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** A preset put into the tour on the preset page reaches the camera, and its tour page shows it. */
@RunWith(RobolectricTestRunner.class)
public class TourAddedFromAppTest {
    private static final String SN = "c1d2e3f4a5b6c7d8";

    @Test
    public void aPointAddedOnThePresetPageIsShownOnTheTourPage() {
        TestAccounts.addCamera(SN, "Porch");
        // a preset the camera already holds
        OPPTZControlBean set = new OPPTZControlBean();
        // A SetPreset command for preset 1, sent as OPPTZControl data, makes the camera hold a
        // preset before any page loads, so the grid has a first entry to select.
        set.Command = "SetPreset";
        set.Parameter.Preset = 1;
        FunSDK.DevCmdGeneral(0, SN, 1400, "SetPreset", 0, 5000,
                HandleConfigData.getSendData("OPPTZControl", "0x08", set).getBytes(), -1, 0);
        TestAccounts.idle();

        // the live view's preset page in tour editing: the preset's select mark puts it into the tour
        ActivityController<MonitorActivity> live = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), SN, 0, 0)).setup();
        TestAccounts.idle();
        DataCenter.getInstance().setScreenMode(0); // the channel shown, as the live view keeps it
        PresetFragment presets = PresetFragment.newInstance();
        presets.setEditable(true);
        live.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, presets).commitNow();
        TestAccounts.idle();
        // The grid is measured and laid out at a fixed 1000 by 1000 so that its first view holder
        // exists before its select mark is clicked.
        RecyclerView grid = presets.pageViews.get(0).findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_select).performClick();
        TestAccounts.idle();
        live.pause().stop().destroy();
        TestAccounts.idle();

        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.open(SN);
        TestAccounts.idle();
        WbsMonitorFragment page = screen.get().bottomFragment.monitorFragment;
        // Opening the tour page must fill ll_tour with exactly one entry, whose text is the
        // translated preset word followed by 1.
        page.showTourPage(false);
        TestAccounts.idle();
        LinearLayout shown = page.tourFragment.getView().findViewById(R.id.ll_tour);
        assertEquals(1, shown.getChildCount());
        assertEquals(FunSDK.TS("preset") + 1, ((TextView) shown.getChildAt(0)).getText().toString());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
