/*
 * Combines a BubbleSeekBar with an icon and a label on each side, all inflated from a layout. The
 * constructor copies the styled attributes into public fields before any child is looked up.
 * onFinishInflate then finds the children and applies those fields, so the fields must be filled
 * before it runs. After that, each setter forwards to a child view and does nothing while that
 * view is still null.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.controls.BubbleSeekBar;

import demo.xm.com.libxmfunsdk.R;

public class XMSeekBar extends RelativeLayout {

    public BubbleSeekBar seekBar;
    public ImageView ivLeft;
    public ImageView ivRight;
    public TextView tvLeft;
    public TextView tvRight;

    public int progress;
    public int max;
    public int textColor;

    public float textSize;
    public float iconWidth;
    public float iconHeight;

    public String leftText;
    public String rightText;
    public int leftSrc;
    public int rightSrc;

    public XMSeekBar(Context context) {
        this(context, null);
        // Made in code, no inflater calls onFinishInflate, so the views are looked up here.
        onFinishInflate();
    }

    public XMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.h,this);
        // With a null attrs set, as in the one-argument constructor, every default below applies:
        // max 100, progress 0, and zero for colors, sizes and icons.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.e4);
        leftText = ta.getString(R.styleable.e4_leftText);
        rightText = ta.getString(R.styleable.e4_rightText);
        max = ta.getInteger(R.styleable.e4_seekMax, 100);
        progress = ta.getInteger(R.styleable.e4_seekProgress,0);
        // A color of 0 is treated as "not set" in onFinishInflate, so a fully transparent color
        // cannot be applied through this attribute.
        textColor = ta.getColor(R.styleable.e4_textColor,0);
        // getDimension already returns pixels, which is why the text size is later applied with
        // COMPLEX_UNIT_PX.
        textSize = ta.getDimension(R.styleable.e4_textSize,0);
        iconWidth = ta.getDimension(R.styleable.e4_iconWidth,0);
        iconHeight = ta.getDimension(R.styleable.e4_iconHeight,0);
        leftSrc = ta.getResourceId(R.styleable.e4_leftSrc,0);
        rightSrc = ta.getResourceId(R.styleable.e4_rightSrc,0);
        ta.recycle();
    }

    /**
     * Returns 0 until onFinishInflate has found the seek bar.
     */
    public int getProgress() {
        if (seekBar != null) {
            return seekBar.getProgress();
        }
        return 0;
    }

    public BubbleSeekBar getSeekBar() {
        return seekBar;
    }

    public void setLeftSrc(int leftSrc) {
        // Ids of zero or below are ignored, matching the default of 0 used for no icon.
        if(leftSrc >0){
            this.leftSrc = leftSrc;
            if (ivLeft != null) {
                ivLeft.setImageResource(leftSrc);
            }
        }
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /**
     * Only the view changes here; the leftText field keeps its attribute value.
     */
    public void setLeftText(String leftText) {
        if (tvLeft != null) {
            tvLeft.setText(leftText);
        }
    }

    /**
     * The new maximum goes only to the seek bar; the max field is not updated.
     */
    public void setMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void setRightSrc(int rightSrc) {
        if(rightSrc >0){
            this.rightSrc = rightSrc;
            if (ivRight != null) {
                ivRight.setImageResource(rightSrc);
            }
        }
    }

    public void setRightText(String rightText) {
        if(tvRight != null){
            tvRight.setText(rightText);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups depend on the layout already inflated into this view by the constructor.
        tvLeft = findViewById(R.id.C0);
        tvRight = findViewById(R.id.E0);
        seekBar = findViewById(R.id.a);
        ivLeft = findViewById(R.id.B0);
        ivRight = findViewById(R.id.D0);

        // A missing text attribute leaves the field null, and TextView shows null as empty text.
        tvRight.setText(rightText);
        tvLeft.setText(leftText);
        // The maximum is set before the progress, so the progress is applied once the configured
        // maximum is in place.
        seekBar.setMax(max);
        seekBar.setProgress(progress);

        if(textSize != 0 ){
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }

        if(textColor != 0 ){
            tvRight.setTextColor(textColor);
            tvLeft.setTextColor(textColor);
        }

        // The existing layout params are changed in place without requesting a new layout, so this
        // only takes effect when it runs before the first layout pass.
        if(iconWidth !=0){
            ViewGroup.LayoutParams lpLeft = ivLeft.getLayoutParams();
            if(lpLeft != null){
                // The float dimension is truncated, so 24.7px becomes 24.
                lpLeft.width = (int) iconWidth;
            }

            ViewGroup.LayoutParams lpRight = ivRight.getLayoutParams();
            if(lpRight != null){
                lpRight.width = (int) iconWidth;
            }
        }
        if(iconHeight !=0){
            ViewGroup.LayoutParams lpLeft = ivLeft.getLayoutParams();
            if(lpLeft != null){
                lpLeft.height = (int) iconHeight;
            }

            ViewGroup.LayoutParams lpRight = ivRight.getLayoutParams();
            if(lpRight != null){
                lpRight.height = (int) iconHeight;
            }
        }

        // The same greater-than-zero check as in setLeftSrc skips the default of 0.
        if(leftSrc >0){
            ivLeft.setImageResource(leftSrc);
        }
        if(rightSrc >0){
            ivRight.setImageResource(rightSrc);
        }

    }
}
