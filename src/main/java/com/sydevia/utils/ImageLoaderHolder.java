/*
 * Gives one shared entry point that loads an image path into an ImageView through
 * ViewUtilsKt.loadImage, passing false as its fourth argument. A null view loads nothing.
 */
package com.sydevia.utils;

import android.widget.ImageView;

public final class ImageLoaderHolder {

    public static final ImageLoaderHolder.Companion companion = new ImageLoaderHolder.Companion();

    public static final class Companion {

        public Companion() {
        }

        public final void showImage(ImageView imageView, String imagePath, int placeholderResId, int errorResId) {
            if (imageView != null) {
                // 以默认参数掩码调用
                ViewUtilsKt.loadImage(imageView, imagePath, placeholderResId, false, errorResId);
            }

        }
    }
}
