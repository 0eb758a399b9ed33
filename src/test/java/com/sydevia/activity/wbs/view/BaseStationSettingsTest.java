package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base station's settings, opened from its live view's title bar: they stay open once the device is awake. */
@RunWith(RobolectricTestRunner.class)
public class BaseStationSettingsTest {
    private static final String SN = "b5a4c3d2e1f0a9b8";

    @Test
    public void settingsStayOpenAfterTheWake() {
        TestAccounts.addCamera(SN, "Base");
        // the live view's settings icon sets the current device and opens the settings
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        ActivityController<WbsDevSettingActivity> screen = Robolectric.buildActivity(WbsDevSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WbsDevSettingActivity.class)).setup();
        TestAccounts.settle();
        // past both 15 s waits for the wake
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    @Test
    public void leavingBeforeTheWakeShowsNoWakeFailureLater() {
        // a device that does not answer the wake; the settings are left after 2 s
        DataCenter.getInstance().setCurrentDeviceSn("b5a4c3d2e1f0a9c7");
        ActivityController<WbsDevSettingActivity> screen = Robolectric.buildActivity(WbsDevSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WbsDevSettingActivity.class)).setup();
        TestAccounts.idle();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertNotEquals(FunSDK.TS("TR_Chn_Wake_Up_Failed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordersChannelRowsSpanTheList() {
        String sn = "c4d5e6f7a8b9c0d1";
        TestAccounts.logIn("chnrows01", "Secret123!");
        FunSDK.putNearbyDevice(sn, RecorderLiveViewTest.RECORDER, "Barn");
        TestAccounts.addCamera(sn, "Barn");
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        ActivityController<WbsDevSettingActivity> screen = Robolectric.buildActivity(WbsDevSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WbsDevSettingActivity.class)).setup();
        TestAccounts.settle();
        TestAccounts.layOut(screen.get().getWindow().getDecorView());
        RecyclerView channels = screen.get().findViewById(R.id.rv_chn_list);
        assertTrue(channels.getChildCount() > 0);
        // each channel's row is as wide as the list, as its layout asks
        assertEquals(channels.getWidth(), channels.getChildAt(0).getWidth());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
