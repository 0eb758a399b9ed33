/*
 * Draws a battery outline with a cap on its right, a fill whose width is the inner width times
 * percent / 100, and, if shown, the percent text to its right. Each setter stores its value and
 * invalidates, and onDraw derives every size from the padded content box, so the drawing scales
 * with the view. The fields are public, but writing them directly triggers no redraw and skips the
 * clamp on percent.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery level: an outlined battery filled up to the percent, green while charging, red at 20 %
 * or less, with the percent written beside it when shown.
 */
public class BatteryView extends View {
    public int percent;
    public boolean charging;
    public boolean showPercent = true;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values outside 0..100 are held to that range. */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding takes up the whole size, there is no content area and
        // nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // With the percent shown, the battery takes the left half and the text the right half.
        float bodyWidth = showPercent ? w / 2 : w;
        // The stroke is a tenth of the height but at least 1 px; the cap is a tenth of the body
        // width.
        float stroke = Math.max(1f, h / 10);
        float capWidth = bodyWidth / 10;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        rect.set(left + stroke / 2, top + stroke / 2, left + bodyWidth - capWidth - stroke / 2, top + h - stroke / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left + bodyWidth - capWidth, top + h / 3, left + bodyWidth, top + h * 2 / 3, paint);
        // Charging takes priority over the low colour: 15 % while charging draws green.
        paint.setColor(charging ? Color.GREEN : percent <= 20 ? Color.RED : Color.DKGRAY);
        // Example: a 200 x 40 content box with the percent shown gives body 100, stroke 4 and cap
        // 10; rect spans 2..88, so inner is 86 - 4 = 82 and 50 % fills 41 px.
        float inner = rect.width() - stroke;
        canvas.drawRect(rect.left + stroke / 2, rect.top + stroke / 2,
                rect.left + stroke / 2 + inner * percent / 100f, rect.bottom - stroke / 2, paint);
        if (showPercent) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(h * 0.8f);
            // The baseline sits at 80 % of the height, matching the text size, and the text starts
            // one stroke right of the body.
            canvas.drawText(percent + "%", left + bodyWidth + stroke, top + h * 0.8f, paint);
        }
    }
}
