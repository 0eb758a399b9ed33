/*
 * Draws a 90-degree arc across the top of a square area, with short radial ticks at both ends and
 * the middle, and places a thumb bitmap along the arc according to progress out of max. Attributes
 * set max, stroke width, color and thumb image. size is read from the attributes but replaced by
 * the measured width in onMeasure, and drawing uses it as both width and height. setMax and
 * setProgress store the value and redraw.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.AppUtils;

import com.xm.csee.R;

public class ArcProgressBar extends View {
    public float size;
    public int max;
    public int progress;
    public float strokeWidth;
    public int color;
    public int thumbResId;
    public Bitmap thumbBitmap;
    public int thumbSize;
    public Paint textPaint;
    public Paint arcPaint;
    public ArcProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by index into the ArcProgressBar styleable; with null attrs the
        // defaults apply: max 100, stroke 3 px, white.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        size = typedArray.getDimension(3, 0);
        max = typedArray.getInt(0, 100);
        strokeWidth = typedArray.getDimension(2, 3);
        color = typedArray.getColor(1, Color.WHITE);
        thumbResId = typedArray.getResourceId(4, 0);

        typedArray.recycle();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(color);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        // If decoding yields null, thumbSize is 0 and no thumb is drawn.
        thumbSize = thumbBitmap == null ? 0 : thumbBitmap.getWidth();
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public int getProgress() {
        return progress;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewCenterPoint = (int)(size / 2);
        // The radius is inset by thumbSize so a thumb centred on the arc stays inside the view;
        // the arc's top point then sits at y = thumbSize, where the middle tick is drawn.
        int arcRadius = viewCenterPoint - thumbSize;
        // 画弧线
        canvas.drawArc(
                new RectF(viewCenterPoint - arcRadius, viewCenterPoint - arcRadius,
                        viewCenterPoint + arcRadius, viewCenterPoint + arcRadius),
                -135,
                90,
                false, arcPaint);

        // This is the point at -135 degrees, the arc's start: with centre 100 and radius 80 it is
        // about (43.4, 43.4). The right tick mirrors its x as size minus x.
        float leftXPosition = (float) (viewCenterPoint - arcRadius * Math.sin(Math.toRadians(45)));
        float leftYPosition = (float) (viewCenterPoint - arcRadius * Math.cos(Math.toRadians(45)));

        int length = AppUtils.dp2px(getContext(), 3);
        canvas.drawLine(leftXPosition - length, leftYPosition - length, leftXPosition + length, leftYPosition + length, arcPaint);
        // 画竖线
        canvas.drawLine(viewCenterPoint, thumbSize - length, viewCenterPoint, thumbSize + length, arcPaint);
        // 画斜线
        canvas.drawLine(size - leftXPosition - length, leftYPosition + length, size - leftXPosition + length, leftYPosition - length, arcPaint);

        // 根据进度计算滑块位置
        double ang = 45 + (progress * 90 / max);
        // Integer division gives ang = 45 + progress*90/max, and max must not be 0. Progress 50 of
        // 100 gives 90, placing the thumb at the top (centre, centre - radius); 0 gives the left
        // end and max gives the right end.
        int xPos = viewCenterPoint - (int) (arcRadius* Math.cos(Math.toRadians(ang)));
        int yPos = viewCenterPoint - (int) (arcRadius * Math.sin(Math.toRadians(ang)));
        if (thumbBitmap != null) {
            canvas.drawBitmap(thumbBitmap, xPos - thumbSize / 2, yPos - thumbSize / 2, textPaint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = getMeasuredWidth();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
