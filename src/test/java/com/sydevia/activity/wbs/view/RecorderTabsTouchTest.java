package com.sydevia.activity.wbs.view;

import android.view.View;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/** The recorder live view's Live / Playback / Alarm messages tabs switch at a finger's touch. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTabsTouchTest {

    /** A down and an up at the tab's centre, dispatched to the screen's window. */
    private static void touch(WbsMonitorActivity live, int id) {
        View decor = live.getWindow().getDecorView();
        TestAccounts.layOut(decor);
        View tab = live.findViewById(id);
        assertTrue(tab.isShown() && tab.getWidth() > 0);
        TestAccounts.touch(tab);
        TestAccounts.settle();
    }

    private static void switchesAtATouch(WbsMonitorActivity live) {
        touch(live, R.id.tv_playback);
        assertTrue(live.bottomFragment.isPlaybackPageSelected());
        touch(live, R.id.tv_alarm_msg);
        assertTrue(live.bottomFragment.isAlarmMsgPageSelected());
    }

    @Test
    public void playbackAndAlarmTabsSwitchAtATouch() {
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow("a74b74c74d74e741", "Lobby");
        WbsMonitorActivity live = screen.get();
        TestAccounts.settle();
        switchesAtATouch(live);
        // another window is chosen, then the tabs again
        touch(live, R.id.tv_monitor);
        live.multiWinLayout.setSelected(1);
        TestAccounts.settle();
        switchesAtATouch(live);
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
