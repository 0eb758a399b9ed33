/*
 * Concrete alarm grid adapter that loads each row's image from its item's file path through
 * ImageUtils.
 */
package gallery;

import android.app.Activity;
import android.widget.ImageView;

import com.sydevia.utils.ImageUtils;

import java.util.List;

public class ThumbnailAdapter  extends AlarmPicList {


    public ThumbnailAdapter(Activity activity, List<AlarmItem> items, int itemHeight) {
        super(activity, items, itemHeight);
    }



    @Override
    public void loadThumbnail(ImageView imageView, int position) {
        // Loading is skipped for a null view or list, a negative position, or a null entry at that
        // position.
        if (imageView == null || position < 0 || displayItems == null || position > displayItems.size()) {
            return;
        }
        AlarmItem item = displayItems.get(position);
        if (item == null) {
            return;
        }
         ImageUtils.loadImage(activity, imageView, item.getFilePath());
    }



}
