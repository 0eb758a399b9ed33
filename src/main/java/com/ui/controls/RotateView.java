/*
 * Draws a 270 degree arc and animates it by redrawing itself: each onDraw advances startAngle and
 * posts the next frame, and the frames stop once the view is hidden.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Loading mark: an arc that keeps turning while the view is shown. */
public class RotateView extends View {
    public float startAngle;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x2e, 0x9a, 0xe8));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10;
        paint.setStrokeWidth(stroke);
        // Uses the centred square of side min(width, height), inset by the stroke so the thick
        // line stays inside the view.
        float left = (getWidth() - size) / 2 + stroke, top = (getHeight() - size) / 2 + stroke;
        canvas.drawArc(left, top, left + size - 2 * stroke, top + size - 2 * stroke, startAngle, 270, false, paint);
        if (getVisibility() == VISIBLE && isShown()) {
            // 12 degrees every 40 ms makes about one turn in 1.2 s; the animation resumes the next
            // time the view is drawn.
            startAngle = (startAngle + 12) % 360;
            postInvalidateDelayed(40);
        }
    }
}
