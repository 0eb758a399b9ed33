package com.sydevia.activity.cloud_store;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.playback.gap.UploadState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload list (file transfer) with two paused tasks: a row's cancel control asks, then drops that task alone; the rows, tabs and edit bar show as a phone draws them. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskCancelTest {

    @Test
    public void aCancelledTaskGoesAfterTheConfirmAndTheOtherStays() throws Exception {
        TestAccounts.logIn("uploadcancel", "Secret123!");
        // two files put on the upload list, as UploadManager saves a task before it sends it; both paused
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        task(new File(dir, "cancel-porch.jpg"));
        task(new File(dir, "cancel-yard.jpg"));

        // the upload records screen, as the cloud disk, the media tab and the notification open it (no extras)
        UploadRecordActivity screen = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        waitFor(() -> row(screen, "cancel-porch.jpg") != null && row(screen, "cancel-yard.jpg") != null);

        row(screen, "cancel-porch.jpg").findViewById(R.id.ivCancelTask).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(FunSDK.TS("TR_CLOUD_Cloud_Disk_Cancel_Task"), ((TextView) ask.findViewById(R.id.tv_dialog_tip)).getText().toString());
        assertNotNull(row(screen, "cancel-porch.jpg"));

        ask.findViewById(R.id.rl_dialog_positive).performClick();
        waitFor(() -> row(screen, "cancel-porch.jpg") == null);
        assertNotNull(row(screen, "cancel-yard.jpg"));

        // opened again, the list still holds the other task alone
        UploadRecordActivity again = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        waitFor(() -> row(again, "cancel-yard.jpg") != null);
        assertNull(row(again, "cancel-porch.jpg"));
    }

    @Test
    public void rowsAreThumbnailRowsTheTabsStandSideBySideAndTheEditBarReadsWords() throws Exception {
        TestAccounts.logIn("uploadlook", "Secret123!");
        // two photos as the camera saves them (1920 x 1080), put on the upload list and paused
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        task(photo(new File(dir, "look-porch.jpg")));
        task(photo(new File(dir, "look-yard.jpg")));

        UploadRecordActivity screen = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        waitFor(() -> pictureShown(row(screen, "look-porch.jpg")) && pictureShown(row(screen, "look-yard.jpg")));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // both rows fit, each a thumbnail row (a full-size picture made a row of some 660 px of the 1677)
        for (View row : new View[]{row(screen, "look-porch.jpg"), row(screen, "look-yard.jpg")}) {
            assertTrue("row of " + row.getHeight() + " px", 4 * row.getHeight() <= list.getHeight());
            assertTrue(row.getBottom() <= list.getHeight());
            // the thumbnail stands left of the file's name, on the same line
            int[] picture = new int[2], name = new int[2];
            row.findViewById(R.id.ivImage).getLocationInWindow(picture);
            row.findViewById(R.id.tvTitle).getLocationInWindow(name);
            assertTrue(picture[0] + row.findViewById(R.id.ivImage).getWidth() <= name[0]);
            assertTrue(name[1] < picture[1] + row.findViewById(R.id.ivImage).getHeight());
        }
        // the list's toggle reads its word, the one it reads again after a resume
        assertEquals(FunSDK.TS("TR_CLOUD_Cloud_Disk_All_Stop"), ((TextView) screen.findViewById(R.id.tvToggleAll)).getText().toString());

        // the two tabs on one line, Uploading left of Uploaded
        View uploading = screen.findViewById(R.id.tvUploading);
        View uploaded = screen.findViewById(R.id.tvUploaded);
        assertEquals(uploading.getTop(), uploaded.getTop());
        assertTrue(uploading.getRight() <= uploaded.getLeft());

        // the uploaded tab's edit bar gives its buttons words
        uploaded.performClick();
        waitFor(() -> screen.findViewById(R.id.uploadBottom) != null);
        View bar = screen.findViewById(R.id.uploadBottom);
        assertNotNull(TestAccounts.withText(bar.findViewById(R.id.editCancel), "Cancel"));
        assertNotNull(TestAccounts.withText(bar.findViewById(R.id.editDelete), "Delete"));
        assertNotNull(TestAccounts.withText(bar.findViewById(R.id.editSelect), "Select"));
    }

    private static File photo(File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Whether the row has drawn its file's picture (not the placeholder). */
    private static boolean pictureShown(View row) {
        return row != null && ((ImageView) row.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable;
    }

    private static void task(File file) throws Exception {
        if (!file.exists()) {
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        boolean[] saved = new boolean[1];
        UploadManager.INSTANCE.saveRecordToDb(new LocalUploadRecord(file.getAbsolutePath(), false, UploadState.STATE_STOP.getKey()), ok -> {
            saved[0] = ok;
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> saved[0]);
    }

    /** The laid-out row of the upload list that shows this file name, or null. */
    private static View row(UploadRecordActivity screen, String name) {
        TestAccounts.layOut(screen.getWindow().getDecorView());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestAccounts.withText(row, name) != null) {
                return row;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
