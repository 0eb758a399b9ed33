/*
 * Shows one round dot per page of a ViewPager and colours the dot of the current page.
 * setupWithViewPager detaches from any earlier pager, builds the dots from the adapter's count,
 * and colours them for the current item. After that, the shared page listener recolours the dots
 * on each page selection. The number of dots is read from the adapter only when setupWithViewPager
 * runs.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator: a row of dots, one per page of a ViewPager; the current page is highlighted.
 */
public class IndicatorView extends LinearLayout {
    /**
     * The pager being followed, kept so its listener can be removed when another pager, or null,
     * is set.
     */
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager pager) {
        // Detaching first keeps an earlier pager from recolouring these dots after it has been
        // replaced.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager == null) {
            removeAllViews();
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are no dots, and select then has no children to colour.
        build(adapter == null ? 0 : adapter.getCount());
        select(pager.getCurrentItem());
    }

    private void build(int count) {
        removeAllViews();
        // Each dot is 6dp square with half that as margin on each side; at density 2 a dot is 12px
        // and neighbours sit 12px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a new oval drawable on every selection; a position outside the dots
            // leaves them all grey.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.rgb(33, 150, 243) : Color.rgb(203, 203, 203));
            getChildAt(i).setBackground(shape);
        }
    }
}
