/*
 * Loads a raw GIF resource into a GifImageView as an animated drawable, built from the view's own
 * Resources.
 */
package gif;

import android.content.res.Resources;

import com.connect.cofeonline.smart.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Puts the animated loading picture (raw/xm_loading.gif) into a GifImageView.
 */
public class GifLoader {

    public void load(GifImageView view) {
        try {
            Resources res = view.getResources();
            view.setImageDrawable(new GifDrawable(res, R.raw.xm_loading));
        } catch (Exception e) {
            // On failure the view keeps its old drawable.
            e.printStackTrace();
        }
    }
}
