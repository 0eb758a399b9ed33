/*
 * Overlay view that shows a gradient-filled triangle for three seconds after each setDirection
 * call, then hides it by posting hideRunnable. The triangle and gradient are built once, on the
 * first visible draw, from the measured size. The triangle is rotated about the centre by 45
 * degrees per step of the direction's ordinal. Only DirectionLeft and DirectionRight are drawn;
 * other directions leave the view blank even while showArrow is true.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class ArrowView extends View {
    public Paint arrowPaint;
    public Path arrowPath;
    public ArrowDirection direction = ArrowDirection.DirectionUp;
    public LinearGradient gradient;
    public Runnable hideRunnable;
    public boolean pressed = false;
    public boolean showArrow = false;

    /**
     * The order matters: onDraw rotates by 45 times the ordinal, clockwise from DirectionUp.
     */
    public enum ArrowDirection {
        DirectionUp,
        DirectionRightUp,
        DirectionRight,
        DirectionRightDown,
        DirectionDown,
        DirectionLeftDown,
        DirectionLeft,
        DirectionLeftUp
    }
    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowPaint = new Paint();
        arrowPaint.setStrokeWidth(5);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                showArrow = false;
                invalidate();
            }
        };
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so it does not run after the view leaves the window.
        getHandler().removeCallbacks(hideRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!showArrow)
            return;


        if (gradient == null) {
            // The gradient runs vertically from the top to the measured height; neither it nor the
            // path is rebuilt if the view is later resized.
            gradient = new LinearGradient(
                    0, 0,
                    0, getMeasuredHeight(),
                    Color.parseColor("#13B5B1"), Color.parseColor("#FF0000"),
                    Shader.TileMode.REPEAT);
            arrowPaint.setShader(gradient);
        }



        if (arrowPath == null) {
            arrowPath = new Path();
            // The tip is at (w/2, h/10) and the base runs 30 px either side, 40 px lower, so
            // unrotated it points up; 200x200 gives tip (100, 20) and base (70, 60) to (130, 60).
            arrowPath.moveTo(getMeasuredWidth() / 2, getMeasuredHeight() / 10);
            arrowPath.lineTo(getMeasuredWidth() / 2 - 30, getMeasuredHeight() / 10 + 40);

            arrowPath.lineTo(getMeasuredWidth() / 2 + 30, getMeasuredHeight() / 10 + 40);
            arrowPath.close();

        }

        if (direction == ArrowDirection.DirectionLeft || direction == ArrowDirection.DirectionRight) {
            canvas.save();
            // Right (ordinal 2) turns 90 degrees and Left (ordinal 6) 270 degrees about the view
            // centre; save and restore keep the rotation from affecting later drawing.
            canvas.rotate(45 * direction.ordinal(), getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            canvas.drawPath(arrowPath, arrowPaint);
            canvas.restore();
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int mWidth;
        int mHeight;
        // Any bounded mode takes the full spec size; only UNSPECIFIED falls back to 200 px.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
        }else{
            mWidth = 200;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.AT_MOST) {
            mHeight = heightSpecSize;
        }else{
            mHeight = 200;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for down and up leaves those touches unconsumed by this overlay.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                return false;
        }
        return super.onTouchEvent(event);
    }

    public void setDirection(ArrowDirection direction) {
        this.showArrow = true;
        this.direction = direction;
        // Cancelling the old hide first keeps the arrow up for three seconds after the latest
        // call, not the first.
        this.removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3000);
        invalidate();
    }
}
