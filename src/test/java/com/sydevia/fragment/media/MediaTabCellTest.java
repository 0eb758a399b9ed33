/*
 * Saves a file into the app's cache folder, opens the Media tab and lays out the window. It then
 * checks the first album cell after the day header by window coordinates. The picture must cover
 * at least nine tenths of the cell in each direction, the text label must lie inside the picture,
 * and the fish-eye cover must be hidden. bounds() converts each view to a rectangle in window
 * coordinates so the views can be compared.
 */
package com.sydevia.fragment.media;

import android.graphics.Rect;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Media tab's album: a saved snapshot's cell is its picture, with its time and marks over it. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabCellTest {

    @Test
    public void aSnapshotCellIsItsPictureWithTheMarksOverIt() throws Exception {
        logIn("mediacell01", "Secret123!");
        // mkdirs creates the album subfolder under the cache path before anything is written
        // there.
        File shot = new File(MyApplication.getCachePath(), "mediacell/cell.jpg");
        shot.getParentFile().mkdirs();
        // Three bytes are not a decodable image, so the layout is checked without depending on a
        // picture being drawn.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((ButtonCheck) main.findViewById(R.id.media)).getLayout().performClick();
        idle();
        // Cells have no size or position until the window is laid out.
        layOut(main.getWindow().getDecorView());
        // the first cell after the day's header
        View cell = ((MediaFragment) main.mediaFragment).imageRecycler.getChildAt(1);
        // the picture fills the cell; the time and the marks lie inside it
        Rect picture = bounds(cell.findViewById(R.id.item_img));
        // Integer form of "at least 90%". For example, a cell 300 wide needs a picture at least
        // 270 wide, because 270*10 = 2700 >= 300*9.
        assertTrue(picture.width() * 10 >= cell.getWidth() * 9 && picture.height() * 10 >= cell.getHeight() * 9);
        // Both rectangles are in window coordinates, so this containment holds even though the
        // label and the picture have different parent views.
        assertTrue(picture.contains(bounds(cell.findViewById(R.id.tvContext))));
        assertEquals(View.GONE, cell.findViewById(R.id.fish_eye_cover).getVisibility());
    }

    /**
     * getLocationInWindow gives the top-left corner, and the view's width and height give the rest
     * of the rectangle.
     */
    private static Rect bounds(View v) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return new Rect(p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight());
    }
}
