/*
 * Exercises FileManagerActivity started with a folder path and an optional file suffix, reading
 * rows through the list's adapter. One test walks into a subfolder, back up, and in again to pick
 * an .mp4. It checks the title path, the OK button's state and the result intent at each step. The
 * other test starts in a folder that does not exist and expects its parent's listing.
 */
package com.sydevia.activity.localset;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a file of one kind in the local file manager: folders first, OK only on a matching file. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
    /**
     * Each test gets a new empty folder, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The row is built from the adapter at the given position, so it can be read without laying
     * the list out.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.filename)).getText().toString();
    }

    @Test
    public void picksAMatchingFileInASubfolder() throws Exception {
        File root = tmp.getRoot();
        File clips = tmp.newFolder("clips");
        assertTrue(new File(clips, "garden.mp4").createNewFile());
        tmp.newFile("notes.txt");

        // cur_path sets the starting folder, and file_suffix limits what OK accepts to .mp4 files.
        Intent intent = new Intent().putExtra("cur_path", root.getPath()).putExtra("file_suffix", ".mp4");
        FileManagerActivity screen = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        ListView list = screen.getListView();
        XTitleBar title = screen.findViewById(R.id.xb_file_manager);
        Button ok = screen.findViewById(R.id.xm_ui_lib_ok);

        // Both entries are listed, the folder before the text file, and a file of the wrong kind
        // keeps OK disabled.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("clips", rowText(list, 0));
        assertEquals("notes.txt", rowText(list, 1));
        assertFalse(ok.isEnabled());

        // into the folder: still nothing to pick
        shadowOf(list).performItemClick(0);
        // The title shows the current folder's full path.
        assertEquals(clips.getPath(), title.getTitleText());
        assertFalse(ok.isEnabled());
        assertEquals("garden.mp4", rowText(list, 0));

        // back up one level and in again
        title.findViewById(R.id.Y).performClick();
        // After the title bar click, the title is back on the root and the two-row listing has
        // returned.
        assertEquals(root.getPath(), title.getTitleText());
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        // the clip: OK returns its path
        shadowOf(list).performItemClick(0);
        String clip = new File(clips, "garden.mp4").getPath();
        assertEquals(clip, title.getTitleText());
        assertTrue(ok.isEnabled());
        ok.performClick();
        ShadowActivity shadow = shadowOf(screen);
        // OK ends the screen with RESULT_OK and the chosen path under save_path.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(clip, shadow.getResultIntent().getStringExtra("save_path"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFolderThatIsGoneShowsItsParent() throws Exception {
        File root = tmp.getRoot();
        tmp.newFolder("clips");
        tmp.newFile("notes.txt");

        // the folder the app last saved to was deleted since
        Intent intent = new Intent().putExtra("cur_path", new File(root, "exports").getPath());
        FileManagerActivity screen = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        ListView list = screen.getListView();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("clips", rowText(list, 0));
        assertEquals("notes.txt", rowText(list, 1));
    }
}
