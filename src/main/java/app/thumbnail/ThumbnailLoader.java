package app.thumbnail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

/**
 * 缩略图加载器
 */
@SuppressLint("UseSparseArrays")
public class ThumbnailLoader {
    public static PathResolver pathFinder;

    /**
     * Returns null unless str2 has an extension, a '/' before that extension, and names an
     * existing file; then str2 itself is decoded.
     */
    public static Bitmap loadFileThumbnail(String str, String str2, int i, int i2) {
        int lastIndexOf = str2.lastIndexOf('.');
        if (lastIndexOf == -1) {
            return null;
        }
        int lastIndexOf2 = str2.lastIndexOf('/', lastIndexOf);
        if (lastIndexOf2 == -1) {
            return null;
        }
        File file = new File(str2);
        if (!file.exists()) {
            return null;
        }
        str2.substring(lastIndexOf, str2.length());
        new StringBuilder().append(str).append(File.separator);
        str2.substring(lastIndexOf2 + 1, lastIndexOf);
        file.lastModified();
        return decodeThumbnail(str2, i, i2);
    }

    public static Bitmap decodeThumbnail(String str, int i, int i2) {
        if (str == null) {
            return null;
        }
        // Extensions are matched case-sensitively, so ".JPG" falls through to pathFinder.
        if (str.endsWith(".mp4") || str.endsWith(".jpg") || str.endsWith(".jpeg") || str.endsWith(".bmp") || str.endsWith(".png")) {
            if (str.endsWith(".mp4")) {
                Bitmap video = ThumbnailUtils.createVideoThumbnail(str, MediaStore.Images.Thumbnails.MINI_KIND);
                if (video == null) {
                    return null;
                }
                if (i <= 0) {
                    i = video.getWidth();
                }
                if (i2 <= 0) {
                    i2 = video.getHeight();
                }
                return ThumbnailUtils.extractThumbnail(video, i, i2, 2);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so the real decode below can pick a
            // sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(str, options);
            options.inJustDecodeBounds = false;
            int i3 = options.outHeight;
            int i4 = options.outWidth;
            // A non-positive target size falls back to the source dimension.
            if (i <= 0) {
                i = i4;
            }
            if (i2 <= 0) {
                i2 = i3;
            }
            // The smaller ratio keeps both sides at least the target. Example: 4000x3000 to
            // 400x400 gives 10 and 7, so 7.
            int i5 = i4 / i;
            int i6 = i3 / i2;
            // 取宽高缩放比中较小的一个
            if (i5 < i6) {
                i6 = i5;
            }
            // A target larger than the source gives a ratio of 0; 1 means no subsampling.
            if (i6 <= 0) {
                i6 = 1;
            }
            options.inSampleSize = i6;
            Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
            if (decodeFile != null) {
                return ThumbnailUtils.extractThumbnail(decodeFile, i, i2, 2);
            }
            return decodeFile;
        } else if (pathFinder != null) {
            // Only a resolved .jpg/.jpeg path is decoded; anything else returns null.
            String resolve = pathFinder.resolve(str);
            if (resolve.endsWith(".jpg") || resolve.endsWith(".jpeg")) {
                return decodeThumbnail(resolve, i, i2);
            }
            return null;
        } else {
            return null;
        }
    }
}
