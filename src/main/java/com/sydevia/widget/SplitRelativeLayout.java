/*
 * Lays out children as a RelativeLayout and draws over them a grid of sqrt(wndCount) by
 * sqrt(wndCount) cells, with a white outer border, optional inner lines and a red frame around the
 * touched cell; in single-window mode it clears the canvas instead. onTouchEvent maps each
 * ACTION_DOWN to a cell index pos, counts taps and posts a delayed DOUBLE_CLICK message.
 * MessageHandler later checks whether a second tap arrived and, if so, toggles singleWnd and
 * reports through SimpleGestureListener. Touch events also go to a GestureDetector, whose listener
 * reports confirmed single taps and horizontal flings that step pos. onInterceptTouchEvent tracks
 * whether a second finger is down, so that two-finger touches do not count as a double tap.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;


public class SplitRelativeLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * The what code of the delayed message that closes the 300 ms window in which a second tap is
     * counted.
     */
    private static final int DOUBLE_CLICK = 100;
    public Paint paint;
    /**
     * Cell sizes are derived in onDraw from wndCount and the view size; until the first grid draw
     * they are 0, and no touch then matches a cell.
     */
    public int gridSize, viewWidth, viewHeight, cellWidth, cellHeight;
    public int wndCount = 1;
    /**
     * Bounds of the red selection frame; onConfigurationChanged and setWndCount zero them, which
     * collapses the frame to a point.
     */
    public float selLeft, selTop, selRight, selBottom;
    public GestureDetector gestureDispatcher;
    public boolean moved, showGrid;
    public float downX, downY;
    public MessageHandler handler = new MessageHandler();

    /**
     * Taps in the current 300 ms window: 1 after a first tap, 2 after a second, and reset to 0 by
     * MessageHandler when no second tap came.
     */
    public int clickedCount;

    public int[] currentChannels;
    public boolean singleWnd = true;
    /**
     * False from ACTION_POINTER_DOWN until ACTION_POINTER_UP, that is, while an extra finger is on
     * the view.
     */
    public boolean pointerUp = true;

    public SimpleGestureListener simpleGestureListener;

    public boolean isSingleWindow() {
        return singleWnd;
    }


    private void setPaint(Context context) {
        gestureDispatcher = new GestureDetector(context, new GestureListener());
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
    }

    /**
     * Clears the selection frame, since bounds taken from the old size would no longer match the
     * cells after the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        selLeft = 0;
        selRight = 0;
        selTop = 0;
        selBottom = 0;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // A single window forces single-window mode, whatever setmIsSingleWnd or
        // setDoubleClickBack set.
        if (wndCount == 1)
            singleWnd = true;

        // Single mode wipes the whole canvas with CLEAR, removing any border or frame drawn
        // before, and draws nothing else.
        if (singleWnd) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            canvas.restore();
            return;
        }

        // gridSize is the integer square root, so 4 windows give a 2x2 grid and 9 give a 3x3 grid;
        // at a width of 800 with 4 windows, each cell is 400 px wide.
        gridSize = (int) Math.sqrt(wndCount);
        viewWidth = getWidth();
        viewHeight = getHeight();
        cellWidth = getWidth() / gridSize;
        cellHeight = getHeight() / gridSize;

        // SRC mode makes the lines replace the pixels beneath them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(Color.WHITE);
        // outer border
        canvas.drawLine(0, 0, 0, viewHeight, paint);
        canvas.drawLine(0, 0, viewWidth, 0, paint);
        canvas.drawLine(viewWidth, 0, viewWidth, viewHeight, paint);
        canvas.drawLine(0, viewHeight, viewWidth, viewHeight, paint);

        // inner grid lines
        if (showGrid) {
            for (int i = 1; i < gridSize; i++) {
                canvas.drawLine(cellWidth * i, 0, cellWidth * i, viewHeight, paint);
                canvas.drawLine(0, cellHeight * i, viewWidth, cellHeight * i, paint);
            }
        }

        // frame around the selected cell
        paint.setColor(Color.RED);
        canvas.drawLine(selLeft, selTop, selLeft, selBottom, paint);
        canvas.drawLine(selLeft, selTop, selRight, selTop, paint);
        canvas.drawLine(selRight, selTop, selRight, selBottom, paint);
        canvas.drawLine(selLeft, selBottom, selRight, selBottom, paint);
        canvas.restore();
    }

    /**
     * Bounds of the cell chosen by the previous grid-mode tap, used to decide whether the next tap
     * lands on the same cell.
     */
    public float prevLeft, prevRight, prevTop, prevBottom;
    /**
     * Index of the last touched cell (column plus row times gridSize); flings also step it, and
     * all three listener callbacks receive it.
     */
    public int pos;


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Only logs; the switch between modes on a double tap goes through MessageHandler
            // instead.
            if (simpleGestureListener != null) {

                Log.e("lmy", "onDoubleTap");
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Reports the cell found on the last ACTION_DOWN.
            if (simpleGestureListener != null) {
                simpleGestureListener.onTap(pos);
            }
            Log.e("lmy", "onSingleTapConfirmed");
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (simpleGestureListener != null) {

                // A drag right by more than 20 px sends direction 0, and pos then steps back,
                // never below 0. A drag left sends direction 1, and pos steps forward, never past
                // wndCount - 1. A drag of 20 px or less either way does neither. The listener gets pos as it
                // was before the step.
                float dis = e2.getX() - e1.getX();
                Log.e("lmy", "onFling:" + dis + " pos:" + pos);

                if (dis > 20) {
                    simpleGestureListener.onPageSwitched(0, pos);

                    pos--;
                    if (pos < 0) {
                        pos = 0;
                    }
                } else if (dis < -20) {
                    simpleGestureListener.onPageSwitched(1, pos);

                    pos++;
                    if (pos > wndCount - 1) {
                        pos = wndCount - 1;
                    }
                }
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);

            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e("lmy", "onScroll");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            Log.e("lmy", "onSingleTapUp");

            return super.onSingleTapUp(ev);
        }
    }

    public void setSimpleGestureLs(SimpleGestureListener tempGestureL) {
        this.simpleGestureListener = tempGestureL;
    }



    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, since
     * the field initialiser runs then.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOUBLE_CLICK) {
                Log.e("lmy", "handleMessage mClickedCount:" + clickedCount + " mIsSingleWnd:" + singleWnd+"WndCount:"+wndCount);
                // Two or more taps with no extra finger down count as a double tap: a four-window
                // layout switches to the grid and any other count to a single window. The count is
                // not reset here, so the next tap starts a new window at 1.
                if (clickedCount > 1 && pointerUp) {
                    if (wndCount == 4) {
                        singleWnd = false;
                    } else {
                        singleWnd = true;
                    }
                    if (simpleGestureListener != null) {
                        simpleGestureListener.onModeChanged(singleWnd,pos);
                    }
                } else {
                    // A lone tap just ends the counting window.
                    clickedCount = 0;
                }
                // Redraws in both cases so that a mode change shows at once.
                postInvalidate();
            }
        }
    }

    public SplitRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPaint(context);
    }

    public SplitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaint(context);
    }

    public SplitRelativeLayout(Context context) {
        super(context);
        setPaint(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index, so any extra finger going down or up toggles pointerUp.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerUp = false;
                Log.e("lmy", "ACTION_POINTER_DOWN");
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerUp = true;
                Log.e("lmy", "ACTION_POINTER_UP");
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;

                // find the touched cell
                for (int i = 0; i < 4; i++) {
                    // The bounds are strict, so a touch exactly on a cell edge matches no column
                    // and leaves the earlier column and frame in place; only the first four
                    // columns and rows are searched.
                    if (downX > cellWidth * i && downX < cellWidth * (i + 1)) {
                        selLeft = cellWidth * i;
                        selRight = cellWidth * (i + 1);
                        pos = i;
                        break;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if (downY > cellHeight * i && downY < cellHeight * (i + 1)) {
                        selTop = cellHeight * i;
                        selBottom = cellHeight * (i + 1);

                        // With 4 windows on an 800 by 600 view, cells are 400 by 300, so a touch
                        // at (500, 400) gives column 1 and row 1, and pos = 1 + 1 * 2 = 3.
                        pos = pos + i * gridSize;
                        break;
                    }
                }

                // Touches on cells without a channel are consumed here and never reach the gesture
                // detector; setCurrentChn must have been called before the first touch, since its
                // length is read.
                if (pos >= currentChannels.length) {
                    return true;
                }
                // In single mode, any two quick taps count wherever they land; each first tap
                // posts one DOUBLE_CLICK message 300 ms ahead.
                if (singleWnd && pointerUp) {
                    if (clickedCount == 1) {
                        clickedCount += 1;
                    } else {
                        clickedCount = 1;
                        Message message = new Message();
                        message.what = DOUBLE_CLICK;
                        handler.sendMessageDelayed(message, 300);
                    }
                } else {
                    // a second tap only counts when it hits the previously selected cell
                    if ((prevLeft < downX && prevRight > downX) && (prevTop < downY && prevBottom > downY)) {
                        if (clickedCount == 1) {
                            clickedCount += 1;
                        } else {
                            clickedCount = 1;
                            Message message = new Message();
                            message.what = DOUBLE_CLICK;
                            handler.sendMessageDelayed(message, 300);
                        }
                    } else {
                        clickedCount = 1;
                        Message message = new Message();
                        message.what = DOUBLE_CLICK;
                        handler.sendMessageDelayed(message, 300);
                    }
                    // The current cell becomes the reference for the next tap, and the frame is
                    // redrawn around it.
                    prevLeft = selLeft;
                    prevRight = selRight;
                    prevTop = selTop;
                    prevBottom = selBottom;
                    postInvalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // moved is worked out afresh on each move and is set only when the horizontal
                // drift from the down point exceeds 30 px.
                moved = false;
                float moveDx = ev.getX() - downX;
                float moveDy = ev.getY() - downY;
                if (Math.abs(moveDx) > 30) {
                    moved = true;
                }
            // ACTION_MOVE falls through to here; once moved is set, the event goes to the gesture
            // detector and is consumed. On ACTION_UP, the flag left by the last move decides the
            // same way.
            case MotionEvent.ACTION_UP:
                if (moved) {
                    gestureDispatcher.onTouchEvent(ev);
                    return true;
                }
                break;
        }

        // All other events, ACTION_DOWN included, also reach the detector so it can recognise taps
        // and flings; setPaint creates it in every constructor.
        if (gestureDispatcher != null) {
            gestureDispatcher.onTouchEvent(ev);

            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Sets the number of windows and whether the inner grid lines are drawn.
     */
    public void setWndCount(int wndCount, boolean grid) {
        this.wndCount = wndCount;
        // Counts other than 1 switch to grid mode; a count of 1 is left to onDraw, which forces
        // single mode.
        if (wndCount != 1)
            singleWnd = false;

        // The old frame is cleared because the cell sizes change with the count.
        selLeft = 0f;
        selTop = 0f;
        selRight = 0f;
        selBottom = 0f;

        this.showGrid = grid;
        postInvalidate();
    }

    /**
     * Sets the mode and redraws; setmIsSingleWnd sets the same flag without a redraw.
     */
    public void setDoubleClickBack(boolean back) {
        singleWnd = back;
        postInvalidate();
    }

    /**
     * The array's length caps the cell indices that onTouchEvent accepts.
     */
    public void setCurrentChn(int[] chn) {
        this.currentChannels = chn;

    }

    /**
     * Each callback gets the cell index pos; the direction passed to onPageSwitched is 0 for a
     * drag right and 1 for a drag left.
     */
    public interface SimpleGestureListener {
        public void onTap(final int wndId);


        public void onPageSwitched(final int direction, final int wndid);

        void onModeChanged(boolean singleWnd,int i);
    }

    public void setmIsSingleWnd(boolean mIsSingleWnd) {
        this.singleWnd = mIsSingleWnd;
    }

    @Override
    public void onClick(View v) {

    }
}
