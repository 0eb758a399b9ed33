/*
 * Reads a spot count from the ProgressLayout styleable attributes when the layout is constructed
 * and exposes it through a getter, falling back to 5 when no value is supplied.
 */
package com.xm.ui.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import demo.xm.com.libxmfunsdk.R;

public class ProgressLayout extends FrameLayout {

    public int spotsCount;

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
    }

    public final void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        final TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ProgressLayout, defStyle, defStyleRes);

        spotsCount = a.getInt(R.styleable.ProgressLayout_spotsCount, 5);

        // The TypedArray goes back to its pool here, so the count is read into the field before
        // this call.
        a.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }

    public ProgressLayout(Context context) {
        // Chains through the two-argument constructor with null attributes, so the count is 5
        // unless the theme supplies it.
        this(context, null);
    }

}
