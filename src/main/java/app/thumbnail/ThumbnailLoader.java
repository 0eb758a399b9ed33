/*
 * Produces scaled bitmaps from image and mp4 files. loadFileThumbnail checks the path shape and
 * that the file exists, then hands off to decodeThumbnail. decodeThumbnail grabs a video frame or
 * subsamples an image, then crops the result to the requested size. Other extensions go through
 * the optional static pathFinder and are decoded only if it returns a jpg or jpeg path.
 */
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
    /**
     * Set by outside code; when it is null, paths with unsupported extensions always give null.
     */
    public static PathResolver pathFinder;

    /**
     * Returns null unless path has an extension, a '/' before that extension, and names an
     * existing file; then path itself is decoded.
     */
    public static Bitmap loadFileThumbnail(String cacheDir, String path, int width, int height) {
        // path must not be null, because lastIndexOf is called on it directly.
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex == -1) {
            return null;
        }
        int slashIndex = path.lastIndexOf('/', dotIndex);
        if (slashIndex == -1) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        path.substring(dotIndex, path.length());
        new StringBuilder().append(cacheDir).append(File.separator);
        path.substring(slashIndex + 1, dotIndex);
        file.lastModified();
        return decodeThumbnail(path, width, height);
    }

    public static Bitmap decodeThumbnail(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        // Extension checks are case-sensitive, so a name ending in .JPG is routed to pathFinder.
        if (path.endsWith(".mp4") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png")) {
            if (path.endsWith(".mp4")) {
                Bitmap video = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (video == null) {
                    return null;
                }
                if (width <= 0) {
                    width = video.getWidth();
                }
                if (height <= 0) {
                    height = video.getHeight();
                }
                // Option 2 is ThumbnailUtils.OPTIONS_RECYCLE_INPUT, so the source frame is
                // recycled after cropping.
                return ThumbnailUtils.extractThumbnail(video, width, height, 2);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixels are allocated before the
            // sample size is chosen.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int srcHeight = options.outHeight;
            int srcWidth = options.outWidth;
            if (width <= 0) {
                width = srcWidth;
            }
            if (height <= 0) {
                height = srcHeight;
            }
            // Example: a 4000x3000 image for a 400x400 target gives ratios 10 and 7, so the sample
            // size is 7. A target larger than the source gives 0, which is raised to 1.
            int widthRatio = srcWidth / width;
            int sampleSize = srcHeight / height;
            // 取宽高缩放比中较小的一个
            if (widthRatio < sampleSize) {
                sampleSize = widthRatio;
            }
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
            if (decodeFile != null) {
                return ThumbnailUtils.extractThumbnail(decodeFile, width, height, 2);
            }
            return decodeFile;
        } else if (pathFinder != null) {
            String resolve = pathFinder.resolve(path);
            // resolve must not return null here. A jpg or jpeg result re-enters decodeThumbnail
            // and takes the image branch, so the recursion stops after one step.
            if (resolve.endsWith(".jpg") || resolve.endsWith(".jpeg")) {
                return decodeThumbnail(resolve, width, height);
            }
            return null;
        } else {
            return null;
        }
    }
}
