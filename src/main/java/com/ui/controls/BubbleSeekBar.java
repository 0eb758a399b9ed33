package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar that can show a bubble with a text over its thumb, for example the time the thumb
 * points at while it is dragged. Bubble state 0 shows the bubble; hideBubble hides it.
 */
public class BubbleSeekBar extends AppCompatSeekBar {
    public static final int BUBBLE_SHOWN = 0;
    public static final int BUBBLE_HIDDEN = 1;

    public String bubbleText = "";
    public int bubbleState = BUBBLE_HIDDEN;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();
    /** Colours of the bubble's parts: 0 its background, 1 its text. */
    public int[] colors = {Color.argb(0xcc, 0, 0, 0), Color.WHITE};

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBubbleText(String text) {
        bubbleText = text == null ? "" : text;
        invalidate();
    }

    /** BUBBLE_SHOWN (0) shows the bubble, any other state hides it. */
    public void setBubbleState(int state) {
        bubbleState = state;
        invalidate();
    }

    /** Shows text in the bubble above the thumb. */
    public void setProgressText(String text) {
        bubbleState = BUBBLE_SHOWN;
        setBubbleText(text);
    }

    /** Sets the colour of a part of the bubble: 0 its background, 1 its text. */
    public void setColor(int part, int color) {
        colors[part] = color;
        invalidate();
    }

    public void hideBubble() {
        setBubbleState(BUBBLE_HIDDEN);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbleState != BUBBLE_SHOWN || TextUtils.isEmpty(bubbleText)) {
            return;
        }
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + track * (float) getProgress() / Math.max(1, getMax());
        float textWidth = paint.measureText(bubbleText);
        float pad = paint.getTextSize() / 3;
        float left = Math.max(0, Math.min(getWidth() - textWidth - 2 * pad, x - textWidth / 2 - pad));
        float height = paint.getTextSize() + 2 * pad;
        rect.set(left, 0, left + textWidth + 2 * pad, Math.min(getHeight(), height));
        paint.setColor(colors[0]);
        canvas.drawRoundRect(rect, pad, pad, paint);
        paint.setColor(colors[1]);
        canvas.drawText(bubbleText, left + pad, pad - paint.ascent() * 0.9f, paint);
    }
}
