package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A small window (the other side of a video call) that can be dragged anywhere inside its
 * parent. Taps still reach the views inside; only a drag moves it.
 */
public class DraggableLayout extends FrameLayout {
    private final DragStart drag;
    /** Space kept free at the top and bottom of the parent while dragging (px). */
    private float marginTop;
    private float marginBottom;
    /** When set, a window let go more than half outside the parent closes (GONE). */
    private boolean needClose;

    public DraggableLayout(Context context) {
        this(context, null);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        drag = new DragStart(context);
    }

    public void setNeedClose(boolean needClose) {
        this.needClose = needClose;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag.down(ev, this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag.pastSlop(ev)) {
                    drag.dragging = true;
                }
                break;
            default:
                break;
        }
        return drag.dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = drag.x(event);
                float y = drag.y(event);
                View parent = (View) getParent();
                if (parent != null && !needClose) {
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(marginTop, Math.min(y, parent.getHeight() - getHeight() - marginBottom));
                }
                setX(x);
                setY(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag.dragging = false;
                View container = (View) getParent();
                if (needClose && container != null) {
                    float centerX = getX() + getWidth() / 2f;
                    float centerY = getY() + getHeight() / 2f;
                    if (centerX < 0 || centerY < 0 || centerX > container.getWidth() || centerY > container.getHeight()) {
                        setVisibility(GONE);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
