/*
 * Turns horizontal drags on a row into a horizontal scroll of the whole layout, so the menu laid
 * out past the right edge slides into view. onInterceptTouchEvent claims a drag from the children
 * once it is clearly horizontal. onTouchEvent then follows the finger, keeping the scroll within 0
 * and the menu width, and on release hands off to openMenu or closeMenu. Each of these starts one
 * of two OverScrollers, and computeScroll applies that scroller's position frame by frame. The
 * touch fields are shared between interception and touch handling, and both reset them on each
 * down event.
 */
package com.ui.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * Row that slides left to show a menu. The first child is the content and fills the row; the
 * second child is the menu, laid out to the right of it. A drag past half the menu width opens
 * the menu on release, a shorter one closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * While false, touches pass straight to the children and to the plain View handling.
     */
    public boolean swipeEnable = true;
    public OverScroller openScroller, closeScroller;
    public int touchSlop;
    /**
     * downX and downY anchor the slop test for the whole gesture, while lastX moves with every
     * handled move so each scroll step uses only the latest delta.
     */
    public float downX, downY, lastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        openScroller = new OverScroller(context);
        closeScroller = new OverScroller(context);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Closing here means a menu left open is not stranded once dragging is turned off.
        if (!swipeEnable) {
            closeMenu();
        }
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        // A new scroller starts out finished, so an open animation already running on the old one
        // stops being driven.
        openScroller = new OverScroller(getContext(), interpolator);
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeScroller = new OverScroller(getContext(), interpolator);
    }

    private int getMenuWidth() {
        // With no menu child the width is 0, so drags clamp to 0 and the row never moves.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public void openMenu() {
        // Stopping the close scroller leaves computeScroll only the open one to drive. Example:
        // scrollX 70 and menu width 120 start a scroll of +50.
        closeScroller.forceFinished(true);
        openScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    /** Slides the menu shut. */
    public void closeMenu() {
        openScroller.forceFinished(true);
        closeScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // The open scroller wins while it still runs, otherwise the close one is used; once both
        // are finished computeScrollOffset is false and nothing moves.
        OverScroller scroller = openScroller.isFinished() ? closeScroller : openScroller;
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Each step asks for another frame, so the animation continues until the scroller
            // finishes.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu picks its own width and takes exactly the content's height.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu starts at x = width, just off the right edge, so a scroll of its full width
            // shows all of it.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down returns false below, so a plain tap still reaches the children.
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example with touchSlop 8: dx 12 and dy 5 intercept, while dx 12 and dy 20 leave
                // the gesture to the children or to a vertically scrolling parent.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    // Keeps the parent from taking the rest of the gesture away once this row owns
                    // it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true on down is what makes the later move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll. Example: lastX 300, x 290 and scrollX
                // 40 give 50; with a menu width of 120, a result of 130 clamps to 120 and -5
                // clamps to 0.
                int scroll = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(getMenuWidth(), scroll)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Integer half of the menu width: with 120, a scroll of 61 opens and 60 closes.
                if (getScrollX() > getMenuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
