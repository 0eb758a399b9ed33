/*
 * Lays children out in a LinearLayout whose children inflated from XML carry percentage data read
 * from their attributes. On each measure the specs first go to the shared PercentLayoutHelper's
 * adjustChildren, then the LinearLayout measures normally, and it measures again when the helper
 * reports a too-small state. After each layout pass the helper's restoreOriginalParams runs, so
 * adjust and restore surround the platform's own measure and layout.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that supports percentage based dimensions on the children.
 *
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    /**
     * The only constructor, the form used when the layout is inflated from XML.
     */
    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PercentLinearLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLinearLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only after super.onLayout has placed the children, so placement uses the params
        // that were in effect while measuring.
        percentHelper.restoreOriginalParams();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must come before super.onMeasure so the first measure pass sees whatever the helper set
        // up from these specs.
        percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When this returns true the whole LinearLayout measure is repeated with the same specs,
        // once.
        if (percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Per-child layout information for layouts that support percentage based dimensions.
     */
    public static class PercentLinearLayoutParams extends LinearLayout.LayoutParams
	    implements PercentLayoutHelper.PercentLayoutParams {
		public PercentLayoutHelper.PercentLayoutInfo percentInfo;

		public PercentLinearLayoutParams(Context c, AttributeSet attrs) {
		    super(c, attrs);
		    percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
		}
		
		@Override
		public PercentLayoutHelper.PercentLayoutInfo getPercentInfo() {
		    return percentInfo;
		}
		
		@Override
		public void setBaseAttributes(TypedArray a,
		        int widthAttr, int heightAttr) {
	        // Called from the inherited constructor during super(c, attrs), before percentInfo is
	        // assigned; it hands width and height reading to the helper instead of the inherited
	        // behaviour.
	        PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
		}		
		
    }
}
