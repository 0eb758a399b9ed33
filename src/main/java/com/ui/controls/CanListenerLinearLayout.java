/*
 * Extends LinearLayout so that one optional listener hears about visibility changes of the window
 * holding it, receiving the View visibility constant unchanged. With no listener set, only the
 * default handling runs.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CanListenerLinearLayout extends LinearLayout {
    public OnVisibleListener visibleListener;
    public CanListenerLinearLayout(Context context) {
        super(context);
    }

    public CanListenerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CanListenerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fires for the window's visibility rather than for setVisibility calls on this layout; super
     * runs first, so the default handling is unchanged.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibleListener != null) {
            visibleListener.onVisibilityChanged(visibility);
        }
    }

    public void setVisibleListener(OnVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public interface OnVisibleListener {
        void onVisibilityChanged(int visibility);
    }
}
