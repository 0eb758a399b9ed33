package com.ui.controls.data;

import android.graphics.Paint;

/** How a square progress bar writes its percent: alignment, text size and whether a "%" follows. */
public class PercentStyle {
    public final Paint.Align align;
    public final float textSize;
    public final boolean percentSign;

    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
        this.align = align;
        this.textSize = textSize;
        this.percentSign = percentSign;
    }
}
