/*
 * Checks what happens to dialog fragments that are open when the activity is recreated, as on a
 * screen turn. Each test shows one or more dialogs on a FragmentActivity under a tag and runs the
 * main looper so the show commits. It then calls controller.recreate() and looks the tags up in
 * the new activity's fragment manager. The LINE Notify web dialog must come back with the same
 * address loaded. The selection, upgrade and Wi-Fi password dialogs must be gone.
 */
package com.sydevia.dialog;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.connect.cofeonline.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Dialogs open when the screen turns: the system makes them again after the activity is made again. */
@RunWith(RobolectricTestRunner.class)
public class RestoredDialogsTest {

    @Test
    public void theLineNotifyPageOpensTheSameAddressAfterTurning() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new LineWebViewDlg("https://notify.example/line-notify/login.do?appKey=k&userId=u")
                .show(controller.get().getSupportFragmentManager(), "Lined_Line_Notify");
        // show() only queues a fragment transaction; idling the main looper commits it, so the
        // dialog exists before the recreate.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity and builds a new one. The fragment manager restores
        // saved fragments under their old tags.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        LineWebViewDlg restored = (LineWebViewDlg) controller.get().getSupportFragmentManager().findFragmentByTag("Lined_Line_Notify");
        WebView webView = restored.rootView.findViewById(R.id.web_view);
        // The address reaches the restored instance only through saved state, because this
        // instance was not built from the constructor call above.
        assertEquals("https://notify.example/line-notify/login.do?appKey=k&userId=u", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aChoiceDialogOpenWhenTurningCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ArrayList<String> options = new ArrayList<>();
        options.add("every_day");
        options.add("Only");
        // The tag given to show() is the one looked up after the recreate.
        new SingleSelectionDlg(options).show(controller.get().getSupportFragmentManager(), "SingleSelection");
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the restored selection dialog removed itself instead of staying open
        // with no options.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("SingleSelection"));
    }

    @Test
    public void theUpgradeAndWifiPasswordDialogsOpenWhenTurningClose() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both dialogs are shown under separate tags before one shared recreate, so each tag is
        // checked on its own.
        new DevUpdateDialog(null, "Door", null, "sn1").show(controller.get().getSupportFragmentManager(), "DevUpdateDialog");
        new BluePwdErrorDialog("Home", "12345678", null).show(controller.get().getSupportFragmentManager(), "BluePwdErrorDialog");
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DevUpdateDialog"));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("BluePwdErrorDialog"));
    }
}
