/*
 * Checks the guide that opens after a camera is added, using an account that already owns the
 * camera. With only the alarm step shown, the push switch must flip between 1 and 0 and Done must
 * start the main screen exactly once, and Back must close the guide. The full guide must not leave
 * a loading dialog up after it is recreated. After both steps are saved and the guide is
 * destroyed, FunSDK must no longer hold the ids of the steps' presenters. Main screens opened by
 * login and add are drained from the application's started list before the guide runs, so the
 * count covers only the guide.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.ui.controls.ListSelectItem;

import app.loading.LoadingDialog;
import presenter.AlarmPushPresenter;
import presenter.StorageRecordPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide the app opens after a camera is added: its alarm step's switch and its Done. */
@RunWith(RobolectricTestRunner.class)
public class AfterAddGuideTest {

    @Test
    public void doneOnTheAlarmStepOpensTheMainScreenOnce() {
        String sn = "a0a0a0a0a0a0a0d1";
        logIn("guidedone01", "Secret123!");
        addCamera(sn, "Porch");
        settle();
        // the login and the add screen each opened the main screen already: counted apart
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The empty loop body is intended: each call in the condition removes one started intent,
        // until only those started after this point remain.
        while (app.getNextStartedActivity() != null) {
        }

        // as SnAddDevActivity opens it for a camera that is online
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AfterAddDevGuideActivity.class)
                .putExtra("devId", sn).putExtra("isJustShowAlarmSet", true);
        AfterAddDevGuideActivity guide = Robolectric.buildActivity(AfterAddDevGuideActivity.class, open).setup().get();
        settle();

        // the switch shows its state: push on by default, off after a tap
        ListSelectItem push = guide.findViewById(R.id.lsi_alarm_push_switch);
        assertEquals(View.VISIBLE, push.imageRight.getVisibility());
        assertNotNull(push.imageRight.getDrawable());
        // 1 means push is on, the switch's default; each tap flips it between 1 and 0.
        assertEquals(1, push.getRightValue());
        push.performClick();
        assertEquals(0, push.getRightValue());
        push.performClick();
        assertEquals(1, push.getRightValue());

        guide.findViewById(R.id.btn_guide_complete).performClick();
        settle();
        // Every remaining started intent is examined, so a second start of the main screen would
        // make the count 2 and fail.
        int mains = 0;
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                mains++;
            }
        }
        assertEquals(1, mains);
    }

    @Test
    public void backOnTheAlarmOnlyGuideClosesIt() {
        String sn = "a0a0a0a0a0a0a0d2";
        logIn("guideback01", "Secret123!");
        addCamera(sn, "Gate");
        settle();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AfterAddDevGuideActivity.class)
                .putExtra("devId", sn).putExtra("isJustShowAlarmSet", true);
        AfterAddDevGuideActivity guide = Robolectric.buildActivity(AfterAddDevGuideActivity.class, open).setup().get();
        settle();
        guide.onBackPressed();
        settle();
        // isFinishing shows that Back closed the screen rather than being ignored.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theRecordStepBroughtBackWithTheScreenLeavesNoSpinnerUp() {
        String sn = "a0a0a0a0a0a0a0d3";
        logIn("guiderec01", "Secret123!");
        addCamera(sn, "Hall");
        settle();

        // Without isJustShowAlarmSet, the guide opens with its record step.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AfterAddDevGuideActivity.class).putExtra("devId", sn);
        ActivityController<AfterAddDevGuideActivity> guide = Robolectric.buildActivity(AfterAddDevGuideActivity.class, open).setup();
        settle();
        // the screen made again (the phone turned): the fragment manager brings the record step back
        guide.recreate();
        settle();
        // The loading dialog must not be left showing after the record step is brought back.
        assertFalse(LoadingDialog.getInstance(guide.get()).getDialog().isShowing());
    }

    @Test
    public void theGuideLeftAfterItsStepsLetsGoOfTheirReplies() {
        String sn = "c7e1b2d4a0a0a0d5";
        logIn("guideleft01", "Secret123!");
        addCamera(sn, "Shed");
        settle();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AfterAddDevGuideActivity.class).putExtra("devId", sn);
        ActivityController<AfterAddDevGuideActivity> guide = Robolectric.buildActivity(AfterAddDevGuideActivity.class, open).setup();
        settle();
        // the record step saved, then the push step saved: the guide goes back to the main screen
        guide.get().findViewById(R.id.btn_guide_complete).performClick();
        settle();
        guide.get().findViewById(R.id.btn_guide_complete).performClick();
        settle();
        StorageRecordPresenter record = guide.get().devRecordSetGuide.storagePresenter;
        AlarmPushPresenter push = guide.get().devAlarmSetGuide.alarmPresenter;
        // linkManager must be set, or reading its sdkId below would throw.
        assertNotEquals(null, push.linkManager);
        guide.pause().stop().destroy();

        // an id still held comes back as it is; a released one is taken anew
        assertNotEquals(record.userId, FunSDK.GetId(record.userId, record));
        assertNotEquals(push.userId, FunSDK.GetId(push.userId, push));
        assertNotEquals(push.linkManager.sdkId, FunSDK.GetId(push.linkManager.sdkId, push.linkManager));
    }
}
