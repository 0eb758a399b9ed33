/*
 * Extends NestedScrollView to report touch and scroll phases to one OnNestedScrollListener.
 * Touches arrive through dispatchTouchEvent and onTouchEvent, and scroll offsets through its own
 * onScrollChange. A finger release starts a background thread that samples the scroll offset until
 * it stops. That thread and the touch handlers share the scrolling, released, fling and
 * last-sample fields, and every state callback the thread triggers is posted to the main looper
 * through handler. onMeasure records the content and view heights that onScrollChange later uses
 * to set atTop and atBottom.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class NewNestedScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {

    /**
     * Set true on release and false on a move or when the monitor sees no change; the monitor
     * thread keeps looping only while it is true.
     */
    public boolean scrolling = false;
    public Handler handler;
    public float touchDownY;
    public long touchDownTime = System.currentTimeMillis();
    // 判断滑动惯性
    public boolean fling;
    // 拖拽距离
    public float dragDistance;
    /**
     * True from the first move until the monitor posts IDLE; while it is true, a new press keeps
     * the previous touch-down position and time.
     */
    public boolean released = false;

    public enum ScrollState {
        DRAG,       // 从按下到松开
        SCROLLING,  // 惯性滑动  和   抬起手时候的惯性
        IDLE

    }

    public interface OnNestedScrollListener {

        void onTouchDown(MotionEvent event);
        void onTouchUp(MotionEvent event);

        /**
         * @param fling 是否惯性滑动
         */
        void onScrollStateChanged(ScrollState state,boolean fling);
        void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public OnNestedScrollListener listener;
    public int contentHeight = 0;
    public int viewHeight = 0;
    public boolean atBottom = false;
    public boolean atTop = false;


    public NewNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public NewNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers itself, so another OnScrollChangeListener set later replaces these callbacks,
        // including the atTop and atBottom updates.
        setOnScrollChangeListener(this);
        // A handler on the main looper lets the monitor thread deliver listener callbacks on the
        // UI thread.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (listener != null) {
            listener.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
        }
        // At bottom only when the content is taller than the view and the offset equals the exact
        // maximum: content 2000 and view 800 give bottom at scrollY 1200. Content that fits never
        // counts as bottom.
        if(contentHeight > viewHeight && contentHeight - viewHeight == scrollY) {
            atBottom = true;
        }else {
            atBottom = false;
        }
        if(getScrollY() <= 0) {
            atTop = true;
        }else {
            atTop = false;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Up is reported here, before super dispatches it, so the listener sees the release even
        // when a child consumes the gesture and onTouchEvent never runs.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onTouchUp(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public NewNestedScrollView setListener(OnNestedScrollListener listener) {
        this.listener = listener;
        return this;
    }

    public final void startScrollMonitor() {
        // Each release starts a new thread. It samples getScrollY every 50+ ms and ends once two
        // samples match or a move clears scrolling.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (scrolling) {
                    // lastScrollTime and lastScrollY keep their values from the previous run, so
                    // the first sample of a run is taken at once and compared against the old
                    // offset.
                    if (System.currentTimeMillis() - lastScrollTime > 50) {
                        int scrollY = getScrollY();
                        lastScrollTime = System.currentTimeMillis();
                        int diff = scrollY - lastScrollY;
                        if (diff == 0) {
                            scrolling = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        long deltaTime = Math.abs(System.currentTimeMillis() - touchDownTime);
                                        // Fling needs more than 200 ms since the recorded
                                        // touch-down and more than 20 px between that press and
                                        // the release; for example 350 ms and 45 px give true,
                                        // while 150 ms gives false.
                                        fling = deltaTime > 200 && dragDistance > 20;
                                        listener.onScrollStateChanged(ScrollState.IDLE, fling);
                                        released = false;
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Rechecked on the main thread because a move may have cleared
                                    // scrolling after this post was queued.
                                    if (scrolling) {
                                        if (listener != null) {
                                            listener.onScrollStateChanged(ScrollState.SCROLLING, false);
                                            released = true;
                                        }
                                    }
                                }
                            });
                        }
                        lastScrollY = scrollY;

                    }
                }
            }
        }).start();
    }

    public int lastScrollY;
    public long lastScrollTime;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sum of the children's measured heights. getHeight returns the size from the last layout,
        // so viewHeight is 0 on the first pass.
        contentHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            contentHeight += childAt.getMeasuredHeight();

        }
        viewHeight = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // No break follows, so a press also runs the move steps: it stops any monitor, marks
            // released and reports DRAG.
            case MotionEvent.ACTION_DOWN:
                fling = false;
                if (!released) {
                    touchDownY = ev.getY();
                    touchDownTime = System.currentTimeMillis();
                }
                if (listener != null) {
                    listener.onTouchDown(ev);
                }
            case MotionEvent.ACTION_MOVE:
                scrolling = false;
                released = true;
                if (listener != null) {
                    listener.onScrollStateChanged(ScrollState.DRAG, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                scrolling = true;
                // Distance is taken from the recorded touch-down Y, which may belong to an earlier
                // press if released stayed true.
                dragDistance = Math.abs(ev.getY() - touchDownY);
                startScrollMonitor();
                break;
        }

        return super.onTouchEvent(ev);
    }


}
