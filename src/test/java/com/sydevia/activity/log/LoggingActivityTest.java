/*
 * Drives LoggingActivity's settings and its clear action, checking what lands in PreferenceHelper
 * and on disk. The echo level list opens only after the main looper runs, and its rows are found
 * by title among laid-out children. Clearing runs against the media folder, where a log file and a
 * recording are written first.
 */
package com.sydevia.activity.log;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.mobile.main.MyApplication;
import app.util.PreferenceHelper;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The log and debug screen: its switches and option lists keep what the user picks. */
@RunWith(RobolectricTestRunner.class)
public class LoggingActivityTest {

    /**
     * Only children already laid out are searched, matched on the title text, and null is returned
     * when none match.
     */
    private static View option(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ListSelectItem row = list.getChildAt(i).findViewById(R.id.J);
            if (text.contentEquals(row.getTitleView().getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void switchesAndOptionsAreSaved() {
        LoggingActivity screen = Robolectric.buildActivity(LoggingActivity.class).setup().get();
        PreferenceHelper prefs = PreferenceHelper.getInstance(screen);

        // local log switch
        ListSelectItem localLog = screen.findViewById(R.id.local_log_switch);
        // A right value of 0 is the switch's off state before the click.
        assertEquals(0, localLog.getRightValue());
        localLog.findViewById(R.id.I).performClick();
        // The value is read with false as the default, so true here proves the click wrote it.
        assertTrue(prefs.getBoolean("local_logcat_switch", false));

        // echo cancelling level: "中" by default, the list opens on a tap and keeps the pick
        ListSelectItem level = screen.findViewById(R.id.webRtcLevel);
        TextView shown = level.findViewById(R.id.l1);
        assertEquals("中", shown.getText().toString());
        level.performClick();
        // The option list is shown through posted work, so the looper is drained before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = level.getExtraSpinner().recyclerView;
        assertTrue(options.isShown());
        View high = option(options, "高");
        assertNotNull(high);
        high.performClick();
        // The pick is stored as 2; the default of 1 given here would come back if nothing were
        // saved.
        assertEquals(2, prefs.getInt("web_rtc_echo_mode", 1));
        assertEquals("高", shown.getText().toString());
        // A right value of 0 after the pick shows the list has closed.
        assertEquals(0, level.getRightValue()); // the list is closed again
    }

    @Test
    public void clearDeletesTheLogAndKeepsTheRecordings() throws IOException {
        // The log and the recording sit side by side in the media folder, so clearing has to tell
        // them apart.
        File folder = new File(MyApplication.mediaPath);
        folder.mkdirs();
        File log = new File(folder, "log.txt");
        File recording = new File(folder, "porch_0.mp4");
        try (FileWriter w = new FileWriter(log)) {
            w.write("a log line");
        }
        try (FileWriter w = new FileWriter(recording)) {
            w.write("a recorded clip");
        }
        LoggingActivity screen = Robolectric.buildActivity(LoggingActivity.class).setup().get();

        screen.findViewById(R.id.tv_logging_clear).performClick();
        // The clear runs through posted work, so the looper is drained before the files are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(log.exists());
        assertTrue(recording.exists());
    }
}
