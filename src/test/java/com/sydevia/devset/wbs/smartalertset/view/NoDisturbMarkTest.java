package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;

/** The device list's no-disturb mark follows the voice and light tips set on the smart alert screen. */
@RunWith(RobolectricTestRunner.class)
public class NoDisturbMarkTest {
    private static final String SN = "ba5e5a71000a1e70";

    private static View rowOf(MainActivity main) {
        layOut(main.getWindow().getDecorView());
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    @Test
    public void theMarkShowsWhileAPushedCameraHasATipOff() {
        logIn("nodisturb01", "Secret123!");
        addCamera(SN, "Porch");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // the camera's Notify button links it for push
        rowOf(main).findViewById(R.id.tvNotify).performClick();
        settle();

        // its smart alert screen reads both tips on: the pushed camera is not on no-disturb
        Intent intent = new Intent(main, WbsSmartAlertSetActivity.class).putExtra("devId", SN);
        WbsSmartAlertSetActivity screen = Robolectric.buildActivity(WbsSmartAlertSetActivity.class, intent).setup().get();
        settle();
        assertEquals(View.GONE, rowOf(main).findViewById(R.id.ivNoDisturb).getVisibility());

        // the voice tip, under the smart alert switch, turned off
        screen.findViewById(R.id.lsi_smart_alert_switch).performClick();
        settle();
        screen.findViewById(R.id.lsi_alarm_voice_switch).performClick();
        settle();
        assertEquals(View.VISIBLE, rowOf(main).findViewById(R.id.ivNoDisturb).getVisibility());
    }
}
