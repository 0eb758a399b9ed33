/*
 * Clips the inherited image drawing to a rounded rectangle the size of the whole view when the
 * radius is positive, and draws it unchanged otherwise.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Image view whose picture is clipped to a rectangle with rounded corners. */
public class XCRoundRectImageView extends AppCompatImageView {
    public float imageRadius;
    public Path clipPath = new Path();
    public RectF rect = new RectF();

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radius in pixels; 0 draws square corners. */
    public void setImageRadius(float radius) {
        imageRadius = radius;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (imageRadius > 0) {
            // The path is rebuilt on every draw from the current size, so it follows resizes,
            // while the same Path and RectF objects are reused.
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, imageRadius, imageRadius, Path.Direction.CW);
            // save and restore limit the clip to this one image draw.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
