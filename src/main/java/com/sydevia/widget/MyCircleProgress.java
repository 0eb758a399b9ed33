/*
 * Draws a circular progress ring in the app theme color. The arc starts at the top and grows
 * clockwise in proportion to current/max. onMeasure stores the measured width as the ring's
 * diameter before onDraw uses it. setCurrent redraws immediately.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.mobile.main.MyApplication;

import app.util.AppUtils;

public class MyCircleProgress extends View {

    public float diameter;

    public Paint paint;

    /**
     * Progress value; the sweep is current/max of a full turn.
     */
    public int current = 1;
    public int max = 100;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs){
        this(context, attrs, 0);

    }

    public MyCircleProgress(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.app_theme_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        // The oval is inset by the 2dp stroke width on each side, so the stroke is not clipped at
        // the edges.
        int strokeWidth = AppUtils.dp2px(MyApplication.getInstance(), 2.0F);
        paint.setStrokeWidth(strokeWidth);
        // The sweep uses integer arithmetic before conversion. For example, current 25 with max
        // 100 gives 90 degrees, starting from 270 (the top); current 1 gives 3 degrees.
        canvas.drawArc(strokeWidth, strokeWidth, diameter - strokeWidth, getHeight() - strokeWidth, 270, current * 360 / max, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is used as the oval's right edge; the bottom edge uses the view height.
        diameter = getMeasuredWidth();
    }

    public void setCurrent(int current){
        this.current = current;
        invalidate();
    }

}
