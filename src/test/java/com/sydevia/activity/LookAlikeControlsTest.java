/*
 * Asserts that neighbouring controls on three screens differ in the colour a phone would draw at
 * their centres. The class runs at a 360 by 640 dp xxhdpi configuration with native graphics, so
 * views render into real bitmaps. Each test sets up an account through TestAccounts, builds and
 * lays out its screen, and compares pixels from colourAt, which draws the whole window and reads
 * the pixel at a control's centre. The cases are the sharing title bar's left and right buttons,
 * an upload row's switch and cancel icons in both upload states, and the playback calendar popup's
 * close mark.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.playback.gap.UploadState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Controls that stand side by side look apart as a phone draws them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookAlikeControlsTest {

    @Test
    public void sharingTitleBarBackAndAddLookApart() {
        TestAccounts.logIn("glook1share", "Secret123!");
        TestAccounts.addCamera("9e1a7c3b5d2f4a60", "Yard");
        // as the Me tab's Sharing row opens it (no extras)
        ShareManagerActivity sharing = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        TestAccounts.settle();
        XTitleBar<?> bar = sharing.findViewById(R.id.xb_share_manager);
        // Only the centre pixel of each button is compared, so two icons that share that one
        // colour fail even if they differ elsewhere.
        assertNotEquals(colourAt(bar.getLeftBtn()), colourAt(bar.getRightBtn()));
    }

    @Test
    public void uploadRowPauseSwitchAndCancelLookApartInBothStates() throws Exception {
        TestAccounts.logIn("glook2upload", "Secret123!");
        // two tasks whose files are gone (no thumbnail is decoded off the main thread, which native graphics cannot take)
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[]{"glook-up.jpg", "glook-stop.jpg"}) {
            File file = new File(dir, name);
            // The first name gets the uploading state and the second the stopped state, so the two
            // rows end up in different switch states.
            int state = name.equals("glook-up.jpg") ? UploadState.STATE_UPLOAD.getKey() : UploadState.STATE_STOP.getKey();
            // The callback ignores its result and returns Unit, because the test waits on the
            // list's rows, not on the save.
            UploadManager.INSTANCE.saveRecordToDb(new LocalUploadRecord(file.getAbsolutePath(), false, state), ok -> kotlin.Unit.INSTANCE);
        }
        UploadRecordActivity screen = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Polls at most 200 times with 25 ms sleeps, about five seconds, idling and re-laying out
        // the window on each pass, because a RecyclerView only adds children during a layout that
        // follows its data.
        for (int i = 0; i < 200 && (list.getChildCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            TestAccounts.layOut(screen.getWindow().getDecorView());
        }
        assertEquals(2, list.getChildCount());
        // one row uploads (the switch pauses), the other is paused (the switch resumes)
        View one = list.getChildAt(0), other = list.getChildAt(1);
        // The switches must differ in selection, which confirms one row per state before colours
        // are compared; which row comes first is not assumed.
        assertNotEquals(one.findViewById(R.id.ivUploadSwitch).isSelected(), other.findViewById(R.id.ivUploadSwitch).isSelected());
        for (View row : new View[]{one, other}) {
            assertNotEquals(colourAt(row.findViewById(R.id.ivUploadSwitch)), colourAt(row.findViewById(R.id.ivCancelTask)));
        }
    }

    @Test
    public void playbackCalendarCloseMarkAboveCancelHasItsOwnArt() {
        TestAccounts.logIn("glook3cal", "Secret123!");
        TestAccounts.addCamera("9e1a7c3b5d2f4a61", "Shed");
        Intent intent = new Intent().putExtra("devId", "9e1a7c3b5d2f4a61").putExtra("chnId", 0);
        PlayBackActivity screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        TestAccounts.settle();
        // The window is laid out first, so the date icon has a position and size for touch to aim
        // at.
        TestAccounts.layOut(screen.getWindow().getDecorView());
        TestAccounts.touch(screen.findViewById(R.id.iv_playback_title_bar_date));
        TestAccounts.idle();
        // The calendar opens as a PopupWindow, so it is taken from the application's shadow rather
        // than from ShadowDialog, and it is laid out through its root before sampling.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestAccounts.layOut(popup.getRootView());
        // the close mark shown above Cancel is neither the plain grey square nor the month arrows' look
        int close = colourAt(popup.findViewById(R.id.iv_cancel));
        assertNotEquals(colourAt(popup.findViewById(R.id.dlg_calendar_left_tv)), close);
        // The fixed ARGB constant is checked for exact equality, so any other shade at the centre
        // passes.
        assertNotEquals(0xFFB0BEC5, close);
    }

    /** The colour the window draws at the centre of a shown control. */
    private static int colourAt(View control) {
        // A hidden or zero-sized control would give a meaningless sample, so the helper fails the
        // test before drawing.
        assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        View root = control.getRootView();
        // The bitmap takes the root's current size, so the root must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The window location is the control's top-left in root coordinates. For example, a 96 by
        // 48 control at (900, 60) is sampled at (948, 84).
        return drawn.getPixel(at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
    }
}
