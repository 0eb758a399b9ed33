package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures from a file path or a content:// / file:// address.
 */
public class BitmapLoader {

    /**
     * The picture at path decoded with the given options; null when it can't be read.
     */
    public static Bitmap decodeFile(Context context, String path, BitmapFactory.Options options) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("content://") || path.startsWith("file://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in == null ? null : BitmapFactory.decodeStream(in, null, options);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
