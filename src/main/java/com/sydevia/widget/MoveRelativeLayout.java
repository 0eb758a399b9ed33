/*
 * Turns the whole layout into one draggable button. It intercepts every touch, and DragStart
 * records the start on each down. A move past the touch slop begins a drag, which moveTo keeps
 * inside the parent. An up with no drag counts as a click. setPosition uses the same clamping,
 * after a delay, so the view can be placed once the parent has been laid out.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A floating button that the user can drag around its parent; a tap without moving is a click.
 * setPosition places it (kept inside the parent).
 */
public class MoveRelativeLayout extends RelativeLayout {
    private final DragStart drag;

    public MoveRelativeLayout(Context context) {
        this(context, null);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        drag = new DragStart(context);
    }

    /** Puts the view at x, y (its top left corner; clamped into the parent), delayMs later. */
    public void setPosition(final int x, final int y, long delayMs) {
        // Posted even with a delay of 0, so the move runs after the events already queued, such as
        // layout.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                moveTo(x, y);
            }
        }, delayMs);
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        // A parent width of 0 means it has not been laid out yet; the position is then applied
        // without clamping.
        if (parent != null && parent.getWidth() > 0) {
            // With a parent 1080px wide and a view 200px wide, x 1000 becomes 880 and x -50
            // becomes 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means children never get touches; this view takes every gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag.down(event, this);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the gesture stays a drag until the next down, even if the
                // finger comes back near the start, so it never turns into a click.
                if (!drag.dragging && drag.pastSlop(event)) {
                    drag.dragging = true;
                }
                if (drag.dragging) {
                    moveTo(drag.x(event), drag.y(event));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // CANCEL falls to the default branch, so a cancelled tap does not click.
                if (!drag.dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
