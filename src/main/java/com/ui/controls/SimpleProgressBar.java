/*
 * Draws a pill-shaped progress bar itself. Setters clamp or store their value and invalidate, and
 * onDraw paints a light gray track, then the coloured fill up to progress times the width, then
 * white text on top.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Rounded bar filled from the left to the progress (0..1), with a text centred on it. */
public class SimpleProgressBar extends View {
    /**
     * Kept in 0..1 by setProgress; 0.5 fills half the width.
     */
    public float progress;
    public String text = "";
    public int pbColor = Color.rgb(0x2e, 0x9a, 0xe8);
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fraction done, held to 0..1. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Colour resource of the filled part. */
    public void setPbColorId(int colorResId) {
        pbColor = getResources().getColor(colorResId);
        invalidate();
    }

    /** Wrapping its content, the bar is 44 dp high (its text half of that). */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2 the wanted height is 88 px. resolveSize honours an exact height
        // and caps this one at an at-most limit, and the width takes all the space the parent
        // offers.
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Half the height makes both ends full semicircles; the fill uses the same radius.
        float radius = h / 2;
        rect.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.set(0, 0, w * progress, h);
        paint.setColor(pbColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically; with a
        // height of 88 px the text is 44 px.
        canvas.drawText(text, w / 2, h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
