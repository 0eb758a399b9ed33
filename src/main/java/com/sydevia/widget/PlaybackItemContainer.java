/*
 * A ConstraintLayout that adds no behaviour of its own; building it from code forwards a null
 * attribute set to the two-argument constructor.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PlaybackItemContainer extends ConstraintLayout {

    public PlaybackItemContainer(Context context) {
        this(context, null);
    }

    public PlaybackItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
