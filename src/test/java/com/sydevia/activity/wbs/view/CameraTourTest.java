package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.sydevia.activity.TestAccounts.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tour the camera holds is shown on the live view's tour page. */
@RunWith(RobolectricTestRunner.class)
public class CameraTourTest {
    private static final String SN = "b9c8d7e6f5a4b3c2";

    @Test
    public void theCamerasTourIsShown() {
        TestAccounts.addCamera(SN, "Car park");
        // a tour of two presets, kept on the camera
        PTZTourBean tour = new PTZTourBean();
        for (int preset : new int[]{1, 2}) {
            TourBean point = new TourBean();
            point.Id = preset;
            point.Time = 10;
            tour.Tour.add(point);
        }
        List<PTZTourBean> tours = new ArrayList<>();
        tours.add(tour);
        FunSDK.DevSetConfigByJson(0, SN, "Uart.PTZTour",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Uart.PTZTour", 0), "0x08", tours), 0, 5000, 0);
        TestAccounts.idle();

        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.open(SN);
        WbsMonitorActivity live = screen.get();
        TestAccounts.idle();
        WbsMonitorFragment page = live.bottomFragment.monitorFragment;
        // the tour item of the live view's function list opens the tour page
        page.handleFunctionClick(4, page.functionAdapter.findItemById(4));
        TestAccounts.idle();

        LinearLayout shown = page.tourFragment.getView().findViewById(R.id.ll_tour);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(2, shown.getChildCount());
        assertEquals(FunSDK.TS("preset") + 2, ((TextView) shown.getChildAt(1)).getText().toString());
        // on a 1080x1920 screen its points and Cancel take room
        View window = live.getWindow().getDecorView();
        layOut(window);
        View cancel = page.tourFragment.getView().findViewById(R.id.btn_cancel);
        assertTrue(shown.getChildAt(1).getHeight() > 0 && shown.getChildAt(1).getWidth() > 0);
        assertTrue(cancel.getHeight() > 0 && cancel.getWidth() > 0);
        cancel.performClick();
        TestAccounts.idle();
        assertTrue(page.tourFragment.isHidden());
        // the screen is left, as a user leaves it (its players and timers stop)
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
