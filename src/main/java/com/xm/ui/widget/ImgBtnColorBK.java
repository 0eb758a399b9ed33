/*
 * Image button whose background is a rounded, one-pixel-stroked GradientDrawable, swapped between
 * a normal and a pressed instance. Touch events, setSelected and setEnabled each replace the
 * background. The pressed look therefore also marks the selected state, and a disabled button
 * shows flat light gray.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import demo.xm.com.libxmfunsdk.R;

public class ImgBtnColorBK extends AppCompatImageButton {

    /**
     * Index 0 is the normal background and index 1 the pressed or selected one. Both share radius
     * and stroke, and the color setters change these objects in place.
     */
    public GradientDrawable[] stateDrawables = new GradientDrawable[2];

    public ImgBtnColorBK(Context context, AttributeSet attrs) {
        super(context,attrs);

        TypedArray typedArray = null;

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.J);

        float radious = typedArray.getDimension(R.styleable.J_radius, 5f);
        int[] normalColorIds = {
                typedArray.getColor(R.styleable.J_normalColor,context.getResources().getColor(R.color.o)),
                typedArray.getColor(R.styleable.J_pressedColor,context.getResources().getColor(R.color.r))
        };
        // Read with getInteger, and -1 when the attribute is absent.
        int strokeColorId = typedArray.getInteger(R.styleable.J_strokeColor,-1);
        for(int i=0;i<stateDrawables.length;i++) {
            stateDrawables[i] = new GradientDrawable();
            stateDrawables[i].setColor(normalColorIds[i]);
            stateDrawables[i].setCornerRadius(radious);
            stateDrawables[i].setStroke(1, strokeColorId);
        }
        setBackground(stateDrawables[0]);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        setBackground(ImgBtnColorBK.this.stateDrawables[1]);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release or cancel a selected button goes back to the pressed
                        // drawable, so it keeps its look after a tap.
                        setBackground(ImgBtnColorBK.this.stateDrawables[isSelected()?1:0]);
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own press and click
                // handling still runs after the swap.
                return false;
            }
        });
        typedArray.recycle();
    }

    public ImgBtnColorBK(Context context) {
        this(context, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            // Enabling always restores the normal drawable, even for a selected button. Disabling
            // replaces it with a plain color until the button is enabled again.
            if(enabled)
                setBackgroundDrawable(stateDrawables[0]);
            else
                setBackgroundColor(Color.LTGRAY);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.setEnabled(enabled);

    }

    public void setNoPressColor(int color){
        // The change shows at once only if this drawable is the current background, otherwise at
        // the next swap.
        stateDrawables[0].setColor(color);
    }
    public void setPressColor(int color){
        stateDrawables[1].setColor(color);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection reuses the pressed drawable.
        if(selected)
        {
            setBackgroundDrawable(stateDrawables[1]);
        }
        else
        {
            setBackgroundDrawable(stateDrawables[0]);
        }
        super.setSelected(selected);
    }
}
