/*
 * Single-method interface that turns one bitmap into another.
 */
package bitmap;

import android.graphics.Bitmap;

public interface BitmapTransform {
    public Bitmap transform(Bitmap b);
}
