/*
 * Applies the same percent scheme to a RelativeLayout: children inflated from XML get params that
 * also hold percentInfo read from their attributes. On each measure the specs go to the helper's
 * adjustChildren before the RelativeLayout measures. A second full measure follows when
 * handleMeasuredStateTooSmall returns true, and after each layout the helper's
 * restoreOriginalParams runs. One final helper instance serves all three paths.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that supports percentage based dimensions.
 *
 */
public class PercentRelativeLayout extends RelativeLayout {
    /**
     * Created during field initialisation with this layout, so it exists before any constructor
     * body runs and before the first measure.
     */
    public final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
  public PercentRelativeLayoutParams generateLayoutParams(AttributeSet attrs) {
    // Only attribute-based params are produced here, so percentInfo always comes from XML
    // attributes.
    return new PercentRelativeLayoutParams(getContext(), attrs);
  }

  @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children have been placed using the sizes from the measure pass.
        percentHelper.restoreOriginalParams();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ordering matters: the helper must act on the children before RelativeLayout measures
        // them.
        percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (percentHelper.handleMeasuredStateTooSmall()) {
            // Repeats the entire measure with unchanged specs; the helper is not consulted again
            // after this second pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

  /**
   * Per-child layout information for layouts that support percentage based dimensions.
   */
  public static class PercentRelativeLayoutParams extends RelativeLayout.LayoutParams
      implements PercentLayoutHelper.PercentLayoutParams {
		public PercentLayoutHelper.PercentLayoutInfo percentInfo;

		public PercentRelativeLayoutParams(Context c, AttributeSet attrs) {
		    super(c, attrs);
		    // Assigned only after super(c, attrs) returns, so it is still null while the inherited
		    // constructor calls setBaseAttributes.
		    percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
		}
		
		@Override
		public PercentLayoutHelper.PercentLayoutInfo getPercentInfo() {
		    return percentInfo;
		}
		
		@Override
		public void setBaseAttributes(TypedArray a,
		        int widthAttr, int heightAttr) {
	        // Replaces the inherited width and height reading with the helper's version, writing
	        // the result into these params.
	        PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
		}		
		
    }
}
