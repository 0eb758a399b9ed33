package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tip bubble: text with a small triangle on top pointing at a spot of the window; it can
 * hide itself after a while.
 */
public class TipView extends AppCompatTextView {
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private final float triangleSize;
    private int triangleX = -1;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triangleSize = 6 * getResources().getDisplayMetrics().density;
        trianglePaint.setColor(Color.argb(204, 0, 0, 0));
        setPadding(getPaddingLeft(), (int) (getPaddingTop() + triangleSize), getPaddingRight(), getPaddingBottom());
    }

    /** Points the triangle at x (in window coordinates) on the tip's top edge. */
    public void setTriangleTopPositionInWindow(int x, int y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        triangleX = x - location[0];
        invalidate();
    }

    /** Shows the tip and hides it after millis. */
    public void showFor(long millis) {
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        postDelayed(hide, millis);
    }

    public void showAutoHide(long millis) {
        showFor(millis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = triangleX >= 0 ? Math.min(Math.max(triangleX, triangleSize), getWidth() - triangleSize) : getWidth() / 2f;
        triangle.reset();
        triangle.moveTo(x - triangleSize, triangleSize);
        triangle.lineTo(x, 0);
        triangle.lineTo(x + triangleSize, triangleSize);
        triangle.close();
        canvas.drawPath(triangle, trianglePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }
}
