/*
 * Renames one camera and deletes another, each through the screens a user would use, while a
 * default uncaught-exception handler collects anything that escapes on any thread. The rename goes
 * through DevBasicSettingActivity's name dialog, and the delete goes through the device row's menu
 * and confirm dialog. The test checks DataCenter after each step. It then waits for the task
 * executor and for two FunSDK log lines reporting a failed smart-link sync, one for each change.
 * Finally it requires the collected list to be empty. The previous handler is put back in a
 * finally block.
 */
package com.sydevia.fragment.device;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.utils.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static com.sydevia.activity.TestAccounts.withText;
import static com.sydevia.activity.share.view.SharingReachTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A device renamed and one deleted from the device list: their smart-speaker syncs go out and fail without a server, on no thread uncaught. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {

    @Test
    public void renameAndDeleteSyncWithoutUncaughtExceptions() throws Exception {
        // The handler can be called from background threads while the test thread reads the list,
        // so the list is a copy-on-write one.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is replaced only for this test; the try/finally below puts the previous one
        // back even when an assertion fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            logIn("devsync58", "Secret123!");
            addCamera("c58d58e58f580001", "Hall");
            addCamera("c58d58e58f580002", "Yard");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();

            // the first camera renamed in its basic settings
            DataCenter.getInstance().setCurrentDeviceSn("c58d58e58f580001");
            // The settings screen reads the device set just above in DataCenter, so
            // setCurrentDeviceSn must come first.
            DevBasicSettingActivity basic = Robolectric.buildActivity(DevBasicSettingActivity.class).setup().get();
            settle();
            basic.findViewById(R.id.set_dev_name).performClick();
            settle();
            // The edit dialog is found by the tag the screen shows it under, and the widgets are
            // reached through its window.
            View name = ((DialogFragment) basic.getSupportFragmentManager().findFragmentByTag("onShowEditDialog")).getDialog().getWindow().getDecorView();
            ((EditText) name.findViewById(R.id.edit_text)).setText("Porch");
            name.findViewById(R.id.modify_ok).performClick();
            settle();
            // The new name is read back from DataCenter rather than from the screen, so this shows
            // the rename was stored.
            assertEquals("Porch", DataCenter.getInstance().getDeviceByMac("c58d58e58f580001").getDevName());

            // the second deleted from its row's menu in the device list
            View screen = main.getWindow().getDecorView();
            // Laying out the window makes the list bind its rows, so the rows can be searched by
            // text.
            layOut(screen);
            RecyclerView list = main.findViewById(R.id.recyclerView);
            View row = null;
            // Each row whose texts include the second serial is taken, and the last one found
            // wins. If none matches, row stays null and the click below throws.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), "c58d58e58f580002") != null) row = list.getChildAt(i);
            }
            row.findViewById(R.id.ivMorePoint).performClick();
            settle();
            ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mListFunctionDialog")).getDialog().findViewById(R.id.dev_delete).performClick();
            // The most recent dialog is the delete confirmation that the menu's Delete opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
            settle();
            assertNull(DataCenter.getInstance().getDeviceByMac("c58d58e58f580002"));

            // both syncs have run on the task thread, and with no server each reached its failure
            TaskRunner.sExecutor.submit(() -> { }).get();
            // Each sync logs its failure once, so at least two lines means both the rename and the
            // delete reached it.
            waitFor(() -> ShadowLog.getLogsForTag("FunSDK").stream().filter(l -> l.msg.startsWith("smart link sync alexa failure")).count() >= 2);
            // Comparing with "[]" makes a failure print the exceptions that were caught.
            assertEquals("[]", uncaught.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
