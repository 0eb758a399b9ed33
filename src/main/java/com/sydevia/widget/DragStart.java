package com.sydevia.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Where a drag of a view began: the touch's screen point and the view's position then. A touch
 * that has moved past the touch slop is a drag.
 */
final class DragStart {
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    boolean dragging;

    DragStart(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void down(MotionEvent event, View view) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        startX = view.getX();
        startY = view.getY();
        dragging = false;
    }

    boolean pastSlop(MotionEvent event) {
        return Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop;
    }

    /** Where the view goes for this touch. */
    float x(MotionEvent event) {
        return startX + event.getRawX() - downRawX;
    }

    float y(MotionEvent event) {
        return startY + event.getRawY() - downRawY;
    }
}
