/*
 * Checks that the human detection switch on DevAiAlarmSettingActivity keeps what is set. It starts
 * on for a newly added camera, one click turns it off, and a newly built screen then reads 0.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The human detection screen's switch: what is set is what the screen reads back. */
@RunWith(RobolectricTestRunner.class)
public class HumanDetectionSwitchTest {
    private static final String SN = "e1e2e3e4e5e6e7e8";

    private static ListSelectItem open() {
        // as the smart alarm screen's human detection row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAiAlarmSettingActivity.class).putExtra("viewModel", 1);
        DevAiAlarmSettingActivity screen = Robolectric.buildActivity(DevAiAlarmSettingActivity.class, intent).setup().get();
        TestAccounts.idle();
        return screen.findViewById(R.id.lsi_detection_switch);
    }

    @Test
    public void theSwitchReadsBackWhatWasSet() {
        TestAccounts.logIn("aiswitch01", "Secret123!");
        TestAccounts.addCamera(SN, "Drive");
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        ListSelectItem human = open();
        assertEquals(1, human.getRightValue());
        human.performClick();
        TestAccounts.idle();
        // open builds a new screen, so the 0 comes from what that screen loads, not from the one
        // that was clicked.
        assertEquals(0, open().getRightValue());
    }
}
