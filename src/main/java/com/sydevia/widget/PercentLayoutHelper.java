package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.connect.cofeonline.smart.R;

/**
 * Sizes the children of a percent layout: before measuring, each child whose params carry
 * percentages gets width, height and margins computed from the parent's size; after layout the
 * values from XML are put back, so that the next measure starts from them again.
 */
public class PercentLayoutHelper {
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /**
     * Reads width and height like the base LayoutParams, but leaves a missing one at 0 instead of
     * failing, since a percentage may stand in its place.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Applies the percentages of every child to its params, for the parent size given by the specs.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec)
                - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec)
                - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0, count = host.getChildCount(); i < count; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentInfo();
                if (info != null) {
                    info.fillLayoutParams(params, widthHint, heightHint);
                }
            }
        }
    }

    /**
     * Reads the percentages of a child from XML; null when it sets none.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        int[] indexes = {
                R.styleable.PercentLayout_Layout_layout_widthPercent,
                R.styleable.PercentLayout_Layout_layout_heightPercent,
                R.styleable.PercentLayout_Layout_layout_marginLeftPercent,
                R.styleable.PercentLayout_Layout_layout_marginTopPercent,
                R.styleable.PercentLayout_Layout_layout_marginRightPercent,
                R.styleable.PercentLayout_Layout_layout_marginBottomPercent};
        float[] values = new float[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            values[i] = array.getFraction(indexes[i], 1, 1, -1f);
            if (values[i] != -1f && info == null) {
                info = new PercentLayoutInfo();
            }
        }
        array.recycle();
        if (info != null) {
            info.widthPercent = values[0];
            info.heightPercent = values[1];
            info.leftMarginPercent = values[2];
            info.topMarginPercent = values[3];
            info.rightMarginPercent = values[4];
            info.bottomMarginPercent = values[5];
        }
        return info;
    }

    /**
     * Puts back the sizes and margins every child had before adjustChildren.
     */
    public void restoreOriginalParams() {
        for (int i = 0, count = host.getChildCount(); i < count; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    /**
     * After a measure: a child sized by a percentage but too small for its content, with WRAP_CONTENT
     * in XML, goes back to WRAP_CONTENT on that axis. Returns whether the parent must measure again.
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0, count = host.getChildCount(); i < count; i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentInfo();
            if (info == null) {
                continue;
            }
            if ((view.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL
                    && info.widthPercent >= 0 && info.preservedWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
            if ((view.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL
                    && info.heightPercent >= 0 && info.preservedHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
        }
        return needsSecondMeasure;
    }

    /**
     * The percentages of one child (-1: not set) and the values they replaced.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        int preservedWidth;
        int preservedHeight;
        int preservedLeftMargin;
        int preservedTopMargin;
        int preservedRightMargin;
        int preservedBottomMargin;

        void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            preservedWidth = params.width;
            preservedHeight = params.height;
            if (widthPercent >= 0) {
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                preservedLeftMargin = margins.leftMargin;
                preservedTopMargin = margins.topMargin;
                preservedRightMargin = margins.rightMargin;
                preservedBottomMargin = margins.bottomMargin;
                if (leftMarginPercent >= 0) {
                    margins.leftMargin = Math.round(widthHint * leftMarginPercent);
                }
                if (topMarginPercent >= 0) {
                    margins.topMargin = Math.round(heightHint * topMarginPercent);
                }
                if (rightMarginPercent >= 0) {
                    margins.rightMargin = Math.round(widthHint * rightMarginPercent);
                }
                if (bottomMarginPercent >= 0) {
                    margins.bottomMargin = Math.round(heightHint * bottomMarginPercent);
                }
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            params.width = preservedWidth;
            params.height = preservedHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = preservedLeftMargin;
                margins.topMargin = preservedTopMargin;
                margins.rightMargin = preservedRightMargin;
                margins.bottomMargin = preservedBottomMargin;
            }
        }
    }

    /**
     * Implemented by the LayoutParams of percent layouts.
     */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentInfo();
    }
}
