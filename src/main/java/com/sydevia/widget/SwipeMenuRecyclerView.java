/*
 * Sets up each SwipeMenuLayout row when it is attached, closes its menu when it is detached, and
 * on each touch down closes open rows other than the touched one. The interpolators and swipe
 * direction are kept here and pushed into rows by setupRow. setSwipeDirection reapplies to the
 * current children, while new interpolators reach only rows attached afterwards. Recycled rows are
 * set up again on each attach.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.swipemenulib.SwipeMenuLayout;

/**
 * RecyclerView of SwipeMenuLayout rows: it keeps the interpolators the rows open and close
 * with, allows the swipe in the direction set (1 = to the left, the only one the rows have;
 * any other value turns swiping off) and closes the other rows when one is touched.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int DIRECTION_LEFT = 1;

    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    private int swipeDirection = DIRECTION_LEFT;

    public SwipeMenuRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (view instanceof SwipeMenuLayout) {
                    setupRow((SwipeMenuLayout) view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Closing on detach keeps a recycled row from coming back with its menu open.
                if (view instanceof SwipeMenuLayout) {
                    ((SwipeMenuLayout) view).closeMenu();
                }
            }
        });
    }

    private void setupRow(SwipeMenuLayout row) {
        // Only direction 1 enables swiping; any other value disables it.
        row.setSwipeEnable(swipeDirection == DIRECTION_LEFT);
        // A null interpolator is skipped, so the row keeps its own.
        if (openInterpolator != null) {
            row.setOpenInterpolator(openInterpolator);
        }
        if (closeInterpolator != null) {
            row.setCloseInterpolator(closeInterpolator);
        }
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
        // Only attached children are updated here; rows attached later get the direction in
        // setupRow.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeMenuLayout) {
                setupRow((SwipeMenuLayout) getChildAt(i));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // findChildViewUnder returns null when the touch hits no row, and then every open row
            // closes.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A nonzero scrollX is what marks a row as open here.
                if (child != touched && child instanceof SwipeMenuLayout && child.getScrollX() != 0) {
                    ((SwipeMenuLayout) child).closeMenu();
                }
            }
        }
        // The down event is not consumed here, so the touched row can still start its own swipe.
        return super.onInterceptTouchEvent(e);
    }
}
