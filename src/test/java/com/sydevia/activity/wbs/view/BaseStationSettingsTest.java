package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.os.Looper;

import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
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
}
