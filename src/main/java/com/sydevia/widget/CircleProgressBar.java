/*
 * Draws a round progress indicator on a canvas. setProgress clamps the value to 0 to 100, and
 * every setter calls invalidate. On each draw it paints a full background ring, a sweep-gradient
 * arc from 12 o'clock clockwise in proportion to progress, and either the centre icon or the text
 * "N%".
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Round progress (0 to 100): a background ring, an arc from the start to the end colour, and
 * the percentage (or an icon) in the middle.
 */
public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private int startColor = Color.rgb(33, 150, 243);
    private int endColor = Color.rgb(33, 150, 243);
    private Drawable centerIcon;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same 6 dp stroke is used for the ring and the arc so that the arc lies exactly on
        // the ring.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.rgb(230, 230, 230));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, for example 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** An icon in the middle instead of the percentage; 0 shows the percentage. */
    public void setCenterIc(int resId) {
        // Resource id 0 clears the icon, so the percentage text is drawn again.
        centerIcon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view. The bounds follow the
        // full width and height, so a non-square view gets an ellipse.
        float half = ringPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, ringPaint);
        // The gradient is rebuilt on every draw from the current colours and the view's centre.
        SweepGradient gradient = new SweepGradient(getWidth() / 2f, getHeight() / 2f, startColor, endColor);
        Matrix rotation = new Matrix();
        // A SweepGradient starts at 3 o'clock. Rotating it by -90 degrees moves that start to 12
        // o'clock, where the arc begins, so the colour runs from start to end along the arc.
        rotation.setRotate(-90, getWidth() / 2f, getHeight() / 2f);
        gradient.setLocalMatrix(rotation);
        arcPaint.setShader(gradient);
        // Sweep angle is 360 × progress / 100, so 25 gives a 90-degree arc from the top,
        // clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, arcPaint);
        if (centerIcon != null) {
            // The icon is a square one third of the shorter side, centred. For a 300×240 view:
            // size 80, left 110, top 80.
            int size = Math.min(getWidth(), getHeight()) / 3;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            centerIcon.setBounds(left, top, left + size, top + size);
            centerIcon.draw(canvas);
        } else {
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down until the text sits centred on the middle line.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
        }
    }
}
