package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.widget.MultiWinLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recorder's row in the device list draws its channel windows; a camera's row its picture and play control. */
@RunWith(RobolectricTestRunner.class)
public class RecorderRowChannelsTest {

    /** The row of the device list that shows this name (a device added by serial is listed by its serial). */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestAccounts.withText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean drawn(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    @Test
    public void aRecorderRowShowsItsChannelWindows() {
        String sn = "a7b3c9d1e5f20468";
        // the recorder's live view, opened from its row once, stores its two channels
        ActivityController<WbsMonitorActivity> first = RecorderLiveViewTest.openFromRow(sn, "Windows");
        TestAccounts.settle();
        first.pause().stop().destroy();
        TestAccounts.addCamera("f0e1d2c3b4a59687", "Windowsill");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.settle();
        View screen = main.getWindow().getDecorView();
        TestAccounts.layOut(screen);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // the camera's row shows its picture and its play control
        View camera = row(list, "f0e1d2c3b4a59687");
        assertTrue(drawn(camera.findViewById(R.id.ivDevImage)));
        assertTrue(drawn(camera.findViewById(R.id.ivPlayImage)));
        // the recorder's row shows its channel windows, and a tap on the second opens channel 1
        View recorder = row(list, sn);
        ViewGroup pager = recorder.findViewById(R.id.mVpMoreChn);
        assertTrue(drawn(pager));
        MultiWinLayout windows = (MultiWinLayout) pager.getChildAt(0);
        View second = windows.getWndLayout(1);
        assertTrue(drawn(second));
        shadowOf(main).clearNextStartedActivities();
        assertTrue(second.performClick());
        TestAccounts.settle();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(WbsMonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("chnId", -1));
    }

    /** A tap on each of the recorder row's windows opens the live view with that window chosen, its controls on its channel. */
    private static void eachWindowOpensItsChannel(String sn, int kind) {
        FunSDK.putNearbyDevice(sn, kind, "Aisle");
        RecorderLiveViewTest.openFromRow(sn, "Aisle").pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAccounts.settle();
        TestAccounts.layOut(main.getWindow().getDecorView());
        ViewGroup pager = row(main.findViewById(R.id.recyclerView), sn).findViewById(R.id.mVpMoreChn);
        MultiWinLayout windows = (MultiWinLayout) pager.getChildAt(0);
        for (int window = 1; window >= 0; window--) {
            shadowOf(main).clearNextStartedActivities();
            assertTrue(windows.getWndLayout(window).performClick());
            TestAccounts.settle();
            ActivityController<WbsMonitorActivity> screen = Robolectric.buildActivity(WbsMonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            TestAccounts.settle();
            assertEquals(window, screen.get().multiWinLayout.getSelectedId());
            assertEquals(window, screen.get().bottomFragment.monitorFragment.presenter.getChannel());
            screen.pause().stop().destroy();
            TestAccounts.idle();
        }
    }

    @Test
    public void eachRowWindowOpensItsChannel() {
        eachWindowOpensItsChannel("b74c74d74e74f742", RecorderLiveViewTest.RECORDER);
        eachWindowOpensItsChannel("c74d74e74f74a743", 0x03000001);
    }
}
