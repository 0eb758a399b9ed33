package com.sydevia.activity.devsetting;

import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import presenter.DevWiredNetWorkPresenter;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertNotEquals;

/** Device settings screens let go of their SDK replies once closed. */
@RunWith(RobolectricTestRunner.class)
public class PresentersTest {

    @Test
    public void theClosedWiredNetworkScreenLetsGoOfItsReplies() {
        String sn = "e3d9a71c5b20f486";
        logIn("wiredleft01", "Secret123!");
        addCamera(sn, "Garage");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DevWiredNetWorkSettingActivity.class).putExtra("devId", sn);
        ActivityController<DevWiredNetWorkSettingActivity> screen = Robolectric.buildActivity(DevWiredNetWorkSettingActivity.class, open).setup();
        settle();
        DevWiredNetWorkPresenter presenter = screen.get().presenter;
        // back on the title bar
        screen.get().titleBar.getLeftBtn().performClick();
        screen.pause().stop().destroy();

        // an id still held comes back as it is; a released one is taken anew
        assertNotEquals(presenter.userId, FunSDK.GetId(presenter.userId, presenter));
    }
}
