/*
 * Lays out children in a LinearLayout drawn on a white rounded card with a one-pixel border in
 * line_color, built in code at construction.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;

public class NoDeviceItemView extends LinearLayout {
    public NoDeviceItemView(Context context) {
        this(context, null);
    }

    public NoDeviceItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so every instance gets the card background.
     */
    public NoDeviceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    public final void initBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        // Radius and stroke width are raw pixels, so the corners look smaller on denser screens.
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setStroke(1, getResources().getColor(R.color.line_color));
        setBackground(gradientDrawable);
    }


}
