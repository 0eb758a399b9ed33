/*
 * Drives a gateway's scene list through the delete of one scene. The test logs in, adds a camera
 * as DataCenter's current device and adds two timer scenes through IotJobsTest. It then opens the
 * scene list, clicks Edit on the Evening row, builds the editor from the captured intent and
 * presses delete. The list controller is paused while the editor runs and resumed afterwards. The
 * final checks read the resumed list, so they hold only if the list shows the gateway's state
 * after the delete.
 */
package com.sydevia.devset.iot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.iot.view.IOTAddSceneActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scene opened from the gateway's scene list is deleted from its editor. */
@RunWith(RobolectricTestRunner.class)
public class IotSceneDeleteTest {

    @Test
    public void sceneIsDeletedFromItsEditor() {
        String sn = "e1e2e3e4e5e6e750";
        logIn("iotdel50", "Secret123!");
        addCamera(sn, "Hub");
        // The scene list is built with no extras and addTimerScene takes only a name, so the
        // current device is set before either of them.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        IotJobsTest.addTimerScene("Morning");
        IotJobsTest.addTimerScene("Evening");

        // the device list opens the scene list with no extras, its device set in DataCenter
        ActivityController<IOTSceneSetActivity> controller = Robolectric.buildActivity(IOTSceneSetActivity.class).setup();
        IOTSceneSetActivity list = controller.get();
        // idle() runs before the adapter count is read, so work queued while the list loads can
        // finish first.
        idle();
        assertEquals(2, list.sceneAdapter.getItemCount());
        View screen = list.getWindow().getDecorView();
        // A RecyclerView has child rows only after a layout pass, so the window is laid out before
        // its children are scanned.
        layOut(screen);
        RecyclerView rows = list.findViewById(R.id.rv_scene_list);
        View evening = null;
        // The test does not assume which row comes first: it takes the row in which withText finds
        // Evening. If two rows matched, the last one would win.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "Evening") != null) {
                evening = rows.getChildAt(i);
            }
        }
        assertNotNull(evening);
        // The button label is looked up through FunSDK.TS rather than written out, so the match
        // follows whatever text TS returns for Edit.
        withText(evening, FunSDK.TS("Edit")).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(IOTAddSceneActivity.class.getName(), edit.getComponent().getClassName());

        // Pausing here and resuming after the delete gives the list the lifecycle it has while the
        // editor covers it; the checks after resume rely on that.
        controller.pause();
        // The editor is built from the intent the list started, so it gets exactly the extras sent
        // for the Evening row.
        IOTAddSceneActivity editor = Robolectric.buildActivity(IOTAddSceneActivity.class, edit).setup().get();
        idle();
        editor.findViewById(R.id.btn_delete_scene).performClick();
        idle();
        // isFinishing shows the editor closed itself after the delete.
        assertTrue(editor.isFinishing());

        controller.resume();
        idle();
        // the list, read again from the gateway, holds the other scene alone
        assertEquals(1, list.sceneAdapter.getItemCount());
        // Both the adapter and timerList must drop from 2 to 1, and the one left must be Morning,
        // so it was Evening that went.
        assertEquals(1, list.timerList.size());
        assertEquals("Morning", list.timerList.get(0).getName());
    }
}
