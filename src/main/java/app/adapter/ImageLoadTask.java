/*
 * Loads a thumbnail for one image file off the UI thread and shows it in the given ImageView. The
 * constructor tags the view with the file path, doInBackground builds the bitmap through
 * ThumbnailLoader, and onPostExecute on the UI thread shows it only if the view's tag still holds
 * this path.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.connect.cofeonline.smart.R;
import com.mobile.main.MyApplication;

import app.thumbnail.ThumbnailLoader;
import app.util.AppUtils;

import java.io.File;

public class ImageLoadTask extends AsyncTask<Void, Integer, Integer> {
    public ImageView target;
    public String path;
    public String cacheDir;
    public Bitmap loadedBitmap;
    public boolean keepOriginal;

    public ImageLoadTask(Context context, ImageView targetView, String picPath, boolean keepOriginal) {
        loadedBitmap = null;
        this.target = targetView;
        this.path = picPath;
        // The path tag marks which load currently owns the view; a later task for the same view
        // overwrites it.
        targetView.setTag(picPath);
        cacheDir = MyApplication.externalPath;
        this.keepOriginal = keepOriginal;
    }

    @Override
    public Integer doInBackground(Void... params) {
        loadedBitmap = ThumbnailLoader.loadFileThumbnail(cacheDir, path, 352, 288);
        return 0;
    }

    @Override
    public void onPostExecute(Integer integer) {
        String tag = (String) target.getTag();
        // A missing or different tag means the view was rebound to another file, so this result is
        // dropped rather than shown in the wrong row.
        if (tag == null || !path.equals(tag)) {
            if (loadedBitmap != null) {
                loadedBitmap = null;
            }
            return;
        }
        Bitmap preBitmap = (Bitmap) target.getTag(R.id.state_tv);
        if (loadedBitmap != null) {
            target.setImageBitmap(loadedBitmap);
            Long lastModified = new File(path).lastModified();
            target.setTag(R.id.imageview, lastModified);
            target.setTag(R.id.state_tv, loadedBitmap);
            // The state_tv tag keeps the untransformed bitmap even when the displayed image is the
            // transformBitmap result.
            if (!keepOriginal) {
                target.setImageBitmap(AppUtils.transformBitmap(loadedBitmap));
            }
        } else {
            target.setTag(R.id.state_tv, null);
            target.setImageResource(2131232844);
        }
    }
}
