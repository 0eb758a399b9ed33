package com.sydevia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a picture file; with gestures on, it can be pinched and dragged. getGeneralImageView
 * gives the ImageView inside (for callers that attach their own zoom).
 */
public class DisplayImageView extends FrameLayout {
    private final ImageView imageView;
    private PhotoViewAttacher attacher;
    private boolean hasPicture;

    public DisplayImageView(Context context) {
        this(context, null);
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the picture at path; null or a missing file clears the view. */
    public void setImagePath(String path) {
        Bitmap bitmap = null;
        if (path != null && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        imageView.setImageBitmap(bitmap);
        hasPicture = bitmap != null;
        if (attacher != null) {
            attacher.update();
        }
    }

    public boolean hasPicture() {
        return hasPicture;
    }

    /** Pinch to zoom and drag the picture, or not. */
    public void setHasGestureOperate(boolean enabled) {
        if (enabled && attacher == null) {
            attacher = new PhotoViewAttacher(imageView);
        } else if (!enabled && attacher != null) {
            attacher.cleanup();
            attacher = null;
        }
    }

    public ImageView getGeneralImageView() {
        return imageView;
    }
}
