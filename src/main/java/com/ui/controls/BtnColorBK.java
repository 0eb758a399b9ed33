/*
 * Gives a button rounded backgrounds built from styled attributes and swaps them by hand. A touch
 * listener shows the pressed drawable on touch down and goes back on release, while setEnabled and
 * setSelected choose the drawable from the enabled and selected flags. Pressed and selected share
 * one look, and a disabled button gets a plain gray colour instead of a drawable.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.connect.cofeonline.smart.R;

/**
 * Text button with two rounded backgrounds: index 0 is the normal look, index 1 the pressed and
 * selected look. A disabled button is flat light gray.
 */
public class BtnColorBK extends AppCompatButton {
    /**
     * Both drawables share the corner radius and stroke; only their fill colour differs.
     */
    public GradientDrawable[] stateDrawables = new GradientDrawable[2];

    public BtnColorBK(Context context) {
        this(context, null);
    }

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BtnColorBK);
        // Without the attribute the radius is 5 px, and the stroke set below is 1 px wide and
        // transparent.
        float radius = a.getDimension(R.styleable.BtnColorBK_btnColorRadius, 5f);
        int[] colors = {
                a.getColor(R.styleable.BtnColorBK_btnColorNormal, Color.rgb(0x2e, 0x9a, 0xe8)),
                a.getColor(R.styleable.BtnColorBK_btnColorPressed, Color.rgb(0x1c, 0x6f, 0xab))
        };
        int strokeColor = a.getColor(R.styleable.BtnColorBK_btnColorStroke, Color.TRANSPARENT);
        a.recycle();
        for (int i = 0; i < stateDrawables.length; i++) {
            stateDrawables[i] = new GradientDrawable();
            stateDrawables[i].setColor(colors[i]);
            stateDrawables[i].setCornerRadius(radius);
            stateDrawables[i].setStroke(1, strokeColor);
        }
        setBackground(stateDrawables[0]);
        setOnTouchListener((v, event) -> {
            // A disabled button keeps its gray, and its touch is passed on unchanged.
            if (!isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(stateDrawables[1]);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A selected button keeps the pressed look after release.
                    setBackground(stateDrawables[isSelected() ? 1 : 0]);
                    break;
            }
            // The button's own touch handling still runs, so clicks fire.
            return false;
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The null check covers a call made while the superclass constructor runs, before the
        // array or its drawables exist.
        if (stateDrawables != null && stateDrawables[0] != null) {
            if (enabled) {
                setBackground(stateDrawables[isSelected() ? 1 : 0]);
            } else {
                // This replaces the rounded drawable, so enabling again must set a drawable back,
                // as the branch above does.
                setBackgroundColor(Color.LTGRAY);
            }
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        // While disabled only the flag changes, so the gray stays until setEnabled(true) picks the
        // drawable that matches the flag.
        if (stateDrawables[0] != null && isEnabled()) {
            setBackground(stateDrawables[selected ? 1 : 0]);
        }
        super.setSelected(selected);
    }
}
