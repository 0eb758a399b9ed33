package zb;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.mobile.main.MyApplication;

/**
 * The images the device list keeps in memory (thumbnails and covers loaded through Glide). The
 * list frees them when it is hidden or its view is gone; they are loaded again from disk.
 */
public class MediaCacheManager {

    public static MediaCacheManager instance;

    public static synchronized MediaCacheManager getInstance() {
        if (instance == null) {
            instance = new MediaCacheManager();
        }
        return instance;
    }

    /** Frees the memory cache; Glide allows this on the main thread only. */
    public void clear() {
        if (MyApplication.getInstance() == null || Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        Glide.get(MyApplication.getInstance()).clearMemory();
    }
}
