/*
 * Draws a tick scale with a round point at the current progress and turns touches along it into
 * progress values. Orientation is worked out again from the current size on each touch and each
 * draw, so the same view can switch between horizontal and vertical. The setters and touches
 * change progress through setProgressInternal. It clamps the value to 0..subCount*smallSubCount,
 * redraws, and calls the scale listener only when the value changed. The touch listener gets each
 * event after the progress has been updated.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom scale bar: subCount big steps, each split into smallSubCount small ones, so progress runs
 * from 0 to subCount * smallSubCount (zoom 1 + progress / smallSubCount). It lies horizontally,
 * or vertically with progress growing upwards when it is taller than wide. Dragging sets the
 * progress and tells both listeners; the bar is active while it is touched.
 */
public class XMScaleSeekBar extends View {
    /**
     * Both counts stay at least 1 when set through the setters, which keeps the max and the
     * divisions in onDraw above zero; the defaults give a max of 35.
     */
    public int subCount = 7;
    public int smallSubCount = 5;
    public int progress;
    /**
     * Half-transparent black: alpha 0x80 out of 0xFF.
     */
    public int bgColor = Color.argb(0x80, 0, 0, 0);
    public int pointColor = Color.WHITE;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    public boolean active;
    public OnScaleSeekBarListener scaleListener;
    public OnSeekBarTouchListener touchListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnScaleSeekBarListener {
        void onScaleChanged(int progress, boolean fromUser);
    }

    /** Every touch on the bar, with the touch position along the bar. */
    public interface OnSeekBarTouchListener {
        void onTouch(MotionEvent event, float y);
    }

    public XMScaleSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getMax() {
        return subCount * smallSubCount;
    }

    public void setSubCount(int subCount) {
        // Re-clamps the current progress to the new max and reports it if it had to shrink. For
        // example, with smallSubCount 5, going from 7 to 3 steps turns progress 28 into 15 and
        // reports (15, false).
        this.subCount = Math.max(1, subCount);
        setProgressInternal(progress, false);
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSmallSubCount(int smallSubCount) {
        this.smallSubCount = Math.max(1, smallSubCount);
        setProgressInternal(progress, false);
    }

    public int getSmallSubCount() {
        return smallSubCount;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /** A colour resource id; -1 keeps white. */
    public void setPointColor(int colorResId) {
        if (colorResId != -1) {
            try {
                // If the id is not found as a resource, the number itself is used as the colour.
                pointColor = getResources().getColor(colorResId);
            } catch (Resources.NotFoundException e) {
                pointColor = colorResId;
            }
        }
        invalidate();
    }

    /** True while a finger is on the bar. */
    public boolean isActive() {
        return active;
    }

    public void setOnScaleSeekBarListener(OnScaleSeekBarListener listener) {
        scaleListener = listener;
    }

    public void setOnSeekBarTouchListener(OnSeekBarTouchListener listener) {
        touchListener = listener;
    }

    private boolean isVertical() {
        // A square or wider view counts as horizontal.
        return getHeight() > getWidth();
    }

    private void setProgressInternal(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(getMax(), value));
        // Only a value that differs after clamping is reported, so repeated MOVE events within one
        // step stay silent.
        boolean changed = clamped != progress;
        progress = clamped;
        invalidate();
        if (changed && scaleListener != null) {
            scaleListener.onScaleChanged(progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = true;
                // Stops a scrolling parent from taking over once the drag has started on this bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
        }
        // ACTION_UP still sets the progress at the release point; only ACTION_CANCEL leaves it
        // where the last move put it.
        if (event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            float length = isVertical() ? getHeight() : getWidth();
            // A view that is not laid out yet has length 0; skipping it avoids dividing by zero.
            if (length > 0) {
                float fraction = Math.max(0, Math.min(1, pos / length));
                if (isVertical()) {
                    // The flip makes the bottom 0 and the top the full value. For example, height
                    // 300 and y 60 give 0.2, flipped to 0.8, and with max 35 the progress becomes
                    // round(28.0) = 28.
                    fraction = 1 - fraction;
                }
                setProgressInternal(Math.round(fraction * getMax()), true);
            }
        }
        if (touchListener != null) {
            touchListener.onTouch(event, pos);
        }
        // Returning true claims the gesture, so MOVE and UP reach this view.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean vertical = isVertical();
        float length = vertical ? getHeight() : getWidth();
        float cross = vertical ? getWidth() : getHeight();
        // Nothing is drawn, the background included, until the view has a size on both axes.
        if (length <= 0 || cross <= 0) {
            return;
        }
        paint.setColor(bgColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        int max = getMax();
        for (int i = 0; i <= max; i++) {
            float at = length * i / max;
            // Every smallSubCount-th tick, starting at 0, marks a big step and is half the cross
            // size; the others are a quarter. All of them are centred across the bar.
            float tick = cross * (i % smallSubCount == 0 ? 0.5f : 0.25f);
            if (vertical) {
                // Vertical bars count from the bottom, matching the flipped touch mapping.
                float y = length - at;
                canvas.drawLine((cross - tick) / 2, y, (cross + tick) / 2, y, paint);
            } else {
                canvas.drawLine(at, (cross - tick) / 2, at, (cross + tick) / 2, paint);
            }
        }
        paint.setColor(pointColor);
        // The point sits where tick number progress is drawn. For example, width 350, max 35 and
        // progress 10 give x 100, and its diameter is half the bar's thickness.
        float at = length * progress / max;
        float radius = cross / 4;
        if (vertical) {
            canvas.drawCircle(cross / 2, length - at, radius, paint);
        } else {
            canvas.drawCircle(at, cross / 2, radius, paint);
        }
    }
}
