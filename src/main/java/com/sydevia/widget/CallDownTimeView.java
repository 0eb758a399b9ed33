/*
 * ConstraintLayout that, on construction, inflates the VideoCallDownTimeBinding layout with itself
 * as parent and attach set to true, then exposes that binding as a public field.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.VideoCallDownTimeBinding;

public final class CallDownTimeView extends ConstraintLayout {
    public VideoCallDownTimeBinding binding;


    public CallDownTimeView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.binding = VideoCallDownTimeBinding.inflateAttached(LayoutInflater.from(context),this,true);
    }

    /**
     * Code-created instances pass null attributes to the two-argument constructor.
     */
    public CallDownTimeView(Context context) {
        this(context, null);
    }
}
