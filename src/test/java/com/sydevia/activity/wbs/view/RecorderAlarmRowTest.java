package com.sydevia.activity.wbs.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The Alarm tab of a two-channel recorder's live view: a tapped row names the recorder and the alarm's channel. */
@RunWith(RobolectricTestRunner.class)
public class RecorderAlarmRowTest {

    @Test
    public void anAlarmRowTitlesTheScreenWithItsChannel() {
        String sn = "b5a4c3d2e1f0b5a4";
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.openFromRow(sn, "Store");
        WbsMonitorActivity live = screen.get();
        FunSDK.triggerAlarm(sn, "VideoMotion");
        TestAccounts.settle();
        View root = live.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        live.findViewById(R.id.tv_alarm_msg).performClick();
        TestAccounts.settle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView rows = live.bottomFragment.alarmMsgFragment.recyclerView;
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_alarm_msg_type) != null) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.findViewById(R.id.layoutRoot).performClick();
        TestAccounts.settle();
        // the recorder's name as the device list holds it, and the alarm's channel (0, shown as 1)
        String name = DataCenter.getInstance().getDeviceByMac(sn).getDevName();
        assertEquals(name + "(" + FunSDK.TS("TR_CHANNEL") + " 1)", live.titleBar.getTitleText());
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }
}
