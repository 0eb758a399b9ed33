package com.sydevia.activity.wbs.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The live view's function list: the PTZ item is as tall as the others. */
@RunWith(RobolectricTestRunner.class)
public class LiveFunctionPtzItemTest {

    @Test
    public void thePtzItemIsAsTallAsTheOthers() {
        // the stand-in's recorder with serial PTZ heads: its function list has the PTZ item
        String sn = "f1e2d3c4b5a6f7e8";
        FunSDK.putNearbyDevice(sn, 0x03000001, "Ptzitem");
        WbsMonitorActivity live = RecorderLiveViewTest.openFromRow(sn, "Ptzitem").get();
        TestAccounts.settle();
        TestAccounts.layOut(live.getWindow().getDecorView());
        WbsMonitorFragment page = live.bottomFragment.monitorFragment;
        RecyclerView list = page.functionRecycler;
        View ptz = list.findViewHolderForAdapterPosition(page.functionAdapter.items.indexOf(page.functionAdapter.findItemById(2))).itemView;
        View oneWindow = list.findViewHolderForAdapterPosition(page.functionAdapter.items.indexOf(page.functionAdapter.findItemById(12))).itemView;
        assertEquals(oneWindow.getHeight(), ptz.getHeight());
    }
}
