/*
 * Multi-position switch drawn as a pill of switchCount square segments: a closeColor track, an
 * openColor fill from the left edge up to the thumb, and a white round knob. onMeasure derives the
 * width from the measured height and places thumbX and the fill alpha from switchState. A press
 * picks a new state, and animateSwitch slides thumbX with a ValueAnimator that redraws on every
 * frame. setSwitchState does the same from code, with or without animation. Only presses reach the
 * listener.
 */
package com.xm.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.xm.uilibrary.R;

public class MoreSelectSwitch
        extends View
        implements View.OnTouchListener
{
    public int switchState = 0;
    public int closeColor;
    public int openColor;
    public int switchCount = 3;
    /**
     * Pixel width of one segment, which is also the knob's circle diameter. It stays 0 until
     * onMeasure or setSwitchCount computes it.
     */
    public int itemWidth;
    public Paint paint;

    public ValueAnimator animator;
    public int animationDuration;
    public int horizontalPadding;
    public int verticalPadding;
    public int totalWidth;
    public int viewHeight;
    public int thumbX;
    public boolean alphaEnabled;
    /**
     * Fill opacity from 0 to 255, proportional to thumbX over the full travel of itemWidth *
     * (switchCount - 1).
     */
    public int alpha;

    public OnMoreSelSwitchClickListener clickListener;

    public MoreSelectSwitch(Context context) {
        this(context, null);
    }

    public MoreSelectSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreSelectSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.t2);
        if (typedArray != null)
        {
            this.switchCount = typedArray.getInteger(R.styleable.t2_switchCount, 3);
            this.openColor = typedArray.getColor(R.styleable.t2_openColor, context.getResources().getColor(R.color.i));
            this.closeColor = typedArray.getColor(R.styleable.t2_closeColor, context.getResources().getColor(R.color.b));
            this.alphaEnabled = typedArray.getBoolean(R.styleable.t2_alphaEnabled,true);
            this.animationDuration = typedArray.getInteger(R.styleable.t2_animationDuration, 200);
            typedArray.recycle();
        }

        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        setClickable(true);
        setOnTouchListener(this);
    }

    public final void animateSwitch(final int fromState, final int toState)
    {
        // An unmeasured view has nothing to slide, so thumbX is left for onMeasure to place.
        if (this.itemWidth <= 0) {
            return;
        }
        if (fromState == toState) {
            return;
        }
        // The animation runs over pixel offsets, not states: going from 0 to 2 with itemWidth 40
        // runs 0 to 80 over animationDuration.
        this.animator = ValueAnimator.ofInt(new int[] { fromState * this.itemWidth, toState * this.itemWidth });
        this.animator.setDuration(this.animationDuration);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animator)
            {
                MoreSelectSwitch.this.thumbX = ((Integer)animator.getAnimatedValue()).intValue();
                MoreSelectSwitch.this.alpha = ((int)(MoreSelectSwitch.this.thumbX * 1.0F / (MoreSelectSwitch.this.itemWidth * (MoreSelectSwitch.this.switchCount - 1) * 1.0F) * 255.0F));
                MoreSelectSwitch.this.postInvalidate();
            }
        });
        this.animator.start();
    }

    public int getAnimationDuration()
    {
        return this.animationDuration;
    }

    public int getSwitchCount()
    {
        return this.switchCount;
    }

    public int getSwitchState()
    {
        return this.switchState;
    }

    public final void cancelAnimation()
    {
        if (this.animator != null) {
            this.animator.cancel();
        }
        // thumbX keeps whatever the last frame wrote, so callers snap it afterwards.
        this.animator = null;
    }

    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        this.paint.setColor(this.closeColor);
        // Each arc sweeps 180 degrees with FILL, drawing a half-disc. The left half-disc, middle
        // rectangle and right half-disc form the rounded track across totalWidth.
        canvas.drawArc(new RectF(0.0F, 0.0F, this.itemWidth, this.itemWidth), 90.0F, 180.0F, false, this.paint);
        canvas.drawRect(new RectF(this.itemWidth / 2, 0.0F, this.totalWidth - this.itemWidth / 2, this.itemWidth), this.paint);
        canvas.drawArc(new RectF(this.totalWidth - this.itemWidth, 0.0F, this.totalWidth, this.itemWidth), 270.0F, 180.0F, false, this.paint);

        // A negative state, which setSwitchState produces from a negative argument, skips the
        // fill.
        if (this.switchState >= 0)
        {
            // setColor also resets the paint's alpha from the color, so setAlpha must follow it,
            // and the knob's white setColor below restores full opacity.
            this.paint.setColor(this.openColor);
            // At rest in state 0, thumbX and alpha are 0, so the fill is invisible. With
            // alphaEnabled false, other states fill at full opacity.
            if (this.alphaEnabled || this.switchState == 0) {
                this.paint.setAlpha(this.alpha);
            } else {
                this.paint.setAlpha(255);
            }

            canvas.drawArc(new RectF(0.0F, 0.0F, this.itemWidth, this.itemWidth), 90.0F, 180.0F, false, this.paint);
            // The rectangle runs one pixel past the thumb's center, and the half-disc at thumbX
            // rounds the fill's end under the knob.
            canvas.drawRect(new RectF(this.itemWidth / 2, 0.0F, this.itemWidth / 2 + this.thumbX + 1, this.itemWidth), this.paint);
            canvas.drawArc(new RectF(this.thumbX, 0.0F, this.thumbX + this.itemWidth, this.itemWidth), 270.0F, 180.0F, false, this.paint);
        }

        // The knob radius is inset 5 px from half a segment.
        this.paint.setColor(Color.WHITE);
        canvas.drawCircle(this.thumbX + this.itemWidth / 2,
                this.itemWidth / 2 , this.itemWidth / 2 - 5, this.paint);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.horizontalPadding = (getPaddingLeft() + getPaddingRight());
        this.verticalPadding = (getPaddingTop() + getPaddingBottom());
        this.viewHeight = getMeasuredHeight();

        // Each segment is as wide as the height inside the padding. With height 40, no padding and
        // three states, totalWidth is 120 and itemWidth is 40.
        this.totalWidth = (this.horizontalPadding + (this.viewHeight - this.verticalPadding) * this.switchCount);
        this.itemWidth = (this.totalWidth / this.switchCount);

        // The width spec is ignored, so the width always follows from the height and switchCount.
        setMeasuredDimension(this.totalWidth, this.viewHeight);
        if (this.itemWidth > 0 && this.switchCount > 1)
        {
            this.thumbX = (this.switchState * this.itemWidth);
            // Float division gives opacity proportional to position.
            // State 1 of 3 gives 40/80 of 255 = 127.
            this.alpha = ((int)(this.thumbX * 1.0D / (this.itemWidth * (this.switchCount - 1)) * 255.0D));
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (!isClickable()) {
            return false;
        }
        // The state changes on press, not on release.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Any running animation is stopped and the thumb snapped to the current state, so the
            // next animation starts from rest.
            cancelAnimation();
            if (this.switchCount > 1)
            {
                if (this.itemWidth > 0)
                {
                    this.thumbX = (this.switchState * this.itemWidth);
                    this.alpha = ((int)(this.thumbX * 1.0D / (this.itemWidth * (this.switchCount - 1)) * 255.0D));
                    postInvalidate();
                }
            }
            int oldState = this.switchState;
            // With three or more states the touched segment is selected, otherwise the state cycles
            if(this.switchCount>=3) {
                // Integer truncation picks the segment under the finger. With itemWidth 40, x 95
                // gives 2, and x 130 gives 3, which is capped to 2.
                this.switchState = Math.min((int) (motionEvent.getX() / (float) this.itemWidth), this.switchCount - 1);
            } else{
                this.switchState++;
                this.switchState = this.switchState%switchCount;
            }
            animateSwitch(oldState, this.switchState);
            // Called on every press, even when the touched segment is already the selected one.
            if (this.clickListener != null) {
                this.clickListener.onSwitchClick(this, this.switchCount, oldState, this.switchState);
            }
        }

        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }

    public void setAnimationDuration(int duration)
    {
        // Non-positive durations are ignored.
        if (duration > 0) {
            this.animationDuration = duration;
        }
    }

    public void setCloseColorId(int colorId)
    {
        // The value is stored as the color itself, and 0 is ignored, so a fully transparent color
        // cannot be set here.
        if (colorId != 0) {
            this.closeColor = colorId;
        }
    }

    public void setOnMoreSelSwitchClickListener(OnMoreSelSwitchClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setOpenColorId(int colorId)
    {
        if (colorId != 0) {
            this.openColor = colorId;
        }
    }

    public void setSwitchCount(int count)
    {
        if (this.switchCount == count) {
            return;
        }
        this.switchCount = count;
        // Width is recomputed from the last measured height and padding, as in onMeasure. Before
        // the first measure these are 0, so the layout-params step is skipped.
        this.totalWidth = (this.horizontalPadding + (this.viewHeight - this.verticalPadding) * count);
        this.itemWidth = (this.totalWidth / count);
        if (this.totalWidth > 0)
        {
            getLayoutParams().width = this.totalWidth;
            requestLayout();
        }
        postInvalidate();
    }

    public void setSwitchState(int state, boolean animate)
    {
        cancelAnimation();
        int oldState = this.switchState;
        // The modulo wraps out-of-range states, so 4 with three states becomes 1, while a negative
        // argument stays negative.
        this.switchState = (state % this.switchCount);
        if (this.switchCount > 1) {
            // Before measurement only the state is stored, and onMeasure later places the thumb
            // from it.
            if (this.itemWidth > 0)
            {
                if (animate)
                {
                    animateSwitch(oldState, this.switchState);
                }
                else
                {
                    this.thumbX = (this.switchState * this.itemWidth);
                    this.alpha = ((int)(this.thumbX * 1.0D / (this.itemWidth * (this.switchCount - 1)) * 255.0D));
                    postInvalidate();
                }
            }
        }

    }

    public static abstract interface OnMoreSelSwitchClickListener
    {
        /**
         * switchState receives the state before the press and newSwitchState the state after it.
         */
        public abstract void onSwitchClick(View switcher, int switchCount, int switchState, int newSwitchState);
    }
}
