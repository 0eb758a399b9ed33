/*
 * Builds a vertical zoom slider from an inflated layout that holds an XMScaleSeekBar and an
 * ImageTextView bubble. The constructors all end in initView, which reads the styled attributes
 * and configures the seek bar. onFinishInflate then attaches a touch listener that moves the
 * bubble to the finger and shows a zoom factor derived from the progress. The remaining methods
 * read or write the inner seek bar directly.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ui.controls.ImageTextView;

import app.util.AppUtils;

import demo.xm.com.libxmfunsdk.R;

public class XMScaleVerticalSeekBar extends LinearLayout {

    public ImageTextView bubble;
    public XMScaleSeekBar seekBar;

    public XMScaleVerticalSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleVerticalSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMScaleVerticalSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // The resource color is the fallback when no background attribute is given; subCount and
        // pointColor get their own defaults.
        int backgroundColor = getResources().getColor(R.color.v);
        int subCount = 7;
        // -1 stands for no color resource and is passed on unchanged to setPointColor when the
        // attribute is absent.
        int pointColor = -1;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.t2);
        if (ta != null) {
            // The color is read with getInteger, so the attribute must hold an integer color
            // value; when it is missing, the resource color is used again.
            backgroundColor = ta.getInteger(R.styleable.t2_backgroundColor,getResources().getColor(R.color.v) );
            pointColor = ta.getResourceId(R.styleable.t2_pointColor,-1);
            subCount = ta.getInteger(R.styleable.t2_subCount, 7);
            ta.recycle();
        }
        // Because this view is passed as the root, the layout's children are attached to this
        // LinearLayout, and view is this same view.
        View view = LayoutInflater.from(context).inflate(R.layout.w, this);
        bubble = view.findViewById(R.id.W);
        seekBar = view.findViewById(R.id.A0);
        // The 12sp size is converted to pixels here, and that pixel value is what the bubble
        // receives.
        bubble.setTextSize(AppUtils.sp2px(getContext(), 12));
        bubble.getTextView().setPadding(0,0,AppUtils.dp2px(getContext(),10),0);
        // Gives the bubble a fixed 60dp square, and these params replace any size set in the
        // layout.
        bubble.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dp2px(getContext(),60),AppUtils.dp2px(getContext(),60)));
        seekBar.setBgColor(backgroundColor);
        seekBar.setPointColor(pointColor);
        seekBar.setSubCount(subCount);
        // Always five small steps, whatever the attributes say; the bubble's zoom formula divides
        // by this count.
        seekBar.setSmallSubCount(5);
    }
    public boolean isSeekBarActive(){
        return seekBar.isActive();
    }
    public int getProgress() {
        return seekBar.getProgress();
    }
    public int getSmallSubCount(){
        return seekBar.getSmallSubCount();
    }
    public int getSubCount(){
        return seekBar.getSubCount();
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        seekBar.setOnSeekBarTouchListener(new XMScaleSeekBar.OnSeekBarTouchListener() {
            @Override
            public void onTouch(MotionEvent event, float y) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // INVISIBLE keeps the bubble's layout space, so the seek bar does not
                        // shift when the finger lifts.
                        bubble.setVisibility(INVISIBLE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Centers the bubble on the touch point. For y = 300 and a measured height
                        // of 120, the bubble's top is placed at 240.
                        bubble.setY(y - bubble.getMeasuredHeight()/2);
                        // Progress counts small steps above 1X. For progress 7 and smallSubCount 5
                        // this gives 1 + 7/5 = 2.4, shown as "2.4X"; the float multiply avoids
                        // integer division.
                        bubble.setText(String.format("%.1fX",   1 + (seekBar.getProgress()) / (seekBar.getSmallSubCount() * 1.0f)));
                        bubble.setVisibility(VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Move only updates position and text, so the bubble stays visible from
                        // the down event until up or cancel.
                        bubble.setY(y- bubble.getMeasuredHeight()/2);
                        bubble.setText(String.format("%.1fX",   1 + (seekBar.getProgress()) / (seekBar.getSmallSubCount() * 1.0f)));
                        break;
                }
            }
        });
    }

    public void setOnScaleSeekBarListener(XMScaleSeekBar.OnScaleSeekBarListener onScaleSeekBarListener) {
        seekBar.setOnScaleSeekBarListener(onScaleSeekBarListener);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
    public void setSmallSubCount(int smallSubCount){
        seekBar.setSmallSubCount(smallSubCount);
    }
    public void setSubCount(int subCount){
        seekBar.setSubCount(subCount);
    }
}
