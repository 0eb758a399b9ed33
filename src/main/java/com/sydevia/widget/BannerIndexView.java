/*
 * Horizontal row of page indicator bars. setCount builds one ImageView per page with fixed size
 * and margins taken from dp values. setSelectIndex gives one bar a different drawable and resets
 * the rest.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerIndexView extends LinearLayout {
    public int indicatorWidth;
    public int indicatorHeight;
    public int horizontalMargin;
    public List<ImageView> indicators;
    public int bottomMargin;

    public BannerIndexView(Context context) {
        this(context, null);
    }

    public BannerIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicators = new ArrayList<>();
        indicatorWidth = AppUtils.dp2px(getContext(), 27);
        indicatorHeight = AppUtils.dp2px(getContext(), 2);
        horizontalMargin = AppUtils.dp2px(getContext(), 3);
        bottomMargin = AppUtils.dp2px(getContext(), 10);

    }

    public void setCount(int count) {
        removeAllViews();
        // A single page or none shows no indicators: the row is emptied and the method stops.
        if (count <= 1) {
            return;
        }
        indicators.clear();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(2131232329);
            // Each bar is indicatorWidth by indicatorHeight with horizontalMargin on both sides,
            // so neighbouring bars sit two margins apart.
            LayoutParams params = new LayoutParams(indicatorWidth, indicatorHeight);
            params.leftMargin = params.rightMargin = horizontalMargin;
            params.bottomMargin = bottomMargin;
            imageView.setLayoutParams(params);
            addView(imageView);
            indicators.add(imageView);
        }
        setSelectIndex(0);
    }

    public void setSelectIndex(int index) {
        // An index at or past the count is ignored, leaving the current highlight. Otherwise every
        // bar is reset before the chosen one is set, so exactly one bar is marked.
        if (indicators.size() > index) {
            for (ImageView indicator : indicators) {
                indicator.setImageResource(2131232329);
            }
            indicators.get(index).setImageResource(2131232328);

        }
    }
}
