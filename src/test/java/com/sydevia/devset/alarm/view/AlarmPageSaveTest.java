package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.sydevia.devset.DevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import alarmdialog.TimeSectionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm page's Save writes the schedule edited on the page to each camera, and the spinner ends with the result. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPageSaveTest {
    private static final String[] SNS = {"a5b6c7d8e9f00931", "a5b6c7d8e9f00932"};

    /** The alarm page as the device settings' alarm row opens it. */
    static DevAlarmPushSetActivity open(String sn) {
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        TestAccounts.idle();
        settings.findViewById(R.id.dync_alarm).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        DevAlarmPushSetActivity page = Robolectric.buildActivity(DevAlarmPushSetActivity.class, next).setup().get();
        TestAccounts.settle();
        return page;
    }

    /** A finger's down and up at the middle of a drawn view. */
    private static void touch(View v) {
        View root = v.getRootView();
        TestAccounts.layOut(root);
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        TestAccounts.touch(v);
    }

    @Test
    public void savedScheduleReadsBackOnBothCameras() {
        TestAccounts.logIn("alarmsave01", "Secret123!");
        for (String sn : SNS) {
            TestAccounts.addCamera(sn, "Cam " + sn.substring(14));
        }
        for (String sn : SNS) {
            DevAlarmPushSetActivity page = open(sn);
            assertEquals("All day", page.mLsiAlarmTime.getRightText());
            // the first time section, switched off on the period screen and handed back
            touch(page.mLsiAlarmTime);
            TestAccounts.idle();
            touch(page.mTimeSection.sectionList.getChildAt(0));
            TestAccounts.idle();
            Intent started = shadowOf(page).getNextStartedActivity();
            AlarmPeriodActivity period = Robolectric.buildActivity(AlarmPeriodActivity.class, started).setup().get();
            touch(period.alarmSwitch);
            TestAccounts.idle();
            period.onBackPressed();
            shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(period).getResultIntent());
            page.mTimeSection.dismiss();
            TestAccounts.idle();
            assertEquals("Custom", page.mLsiAlarmTime.getRightText());

            ShadowToast.reset();
            touch(page.mTtileBar.rightTv);
            // up to the click the touch posts: the spinner shows while the camera answers
            for (int i = 0; i < 20 && !page.getBarHelper().isShowing(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(page.getBarHelper().isShowing());
            TestAccounts.settle();
            assertFalse(page.getBarHelper().isShowing());
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        }
        for (String sn : SNS) {
            assertEquals("Custom", open(sn).mLsiAlarmTime.getRightText());
        }
    }
}
