/*
 * Writes a 16-byte file named like a recording into the app's files folder and opens
 * LocalVideoActivity with only its path. The test checks that the player does not finish itself
 * and that the title bar's left text keeps a positive end margin.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.sydevia.activity.TestAccounts.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A video in the album opens in the player, with its name kept clear of the title bar's right button. */
@RunWith(RobolectricTestRunner.class)
public class AlbumVideoOpensTest {
    @Test
    public void albumVideoOpens() throws Exception {
        // The file only has to exist at that path, and its content is 16 zero bytes.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b2c3d4e5f6a70209_20261215.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        // as the album opens a video: its path only
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                .putExtra("filePath", video.getAbsolutePath());
        LocalVideoActivity player = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
        idle();
        assertFalse(player.isFinishing());
        TextView name = ((XTitleBar) player.findViewById(R.id.local_video_title)).getLeftTv();
        // A positive end margin keeps the name's text from running under the right button of the
        // title bar.
        assertTrue(((LinearLayout.LayoutParams) name.getLayoutParams()).getMarginEnd() > 0);
    }
}
