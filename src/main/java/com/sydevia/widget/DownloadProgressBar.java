/*
 * Draws a rounded bar filled in proportion to a 0–100 progress value and reports to a listener.
 * startProgress resets the bar to 0 and blue, and setProgress clamps, redraws and reports each
 * value. setSuccessResultState or setErrorResultState then recolours the bar and calls
 * playAnimation. playAnimation reports the start at once and, 600 ms later, success or error
 * followed by the end.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar of a download or upgrade, with a short end animation that shows success (green)
 * or error (red). The listener follows the progress and the animation.
 */
public class DownloadProgressBar extends View {
    /**
     * Only SUCCESS and ERROR pick a result callback; IDLE and PROGRESS lead to just the started
     * and ended calls.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_ERROR = 3;
    /**
     * The delay between onAnimationStarted and the result callbacks; nothing is animated on screen
     * during it.
     */
    private static final long ANIMATION_MS = 600;

    public interface OnProgressUpdateListener {
        void onProgressStarted();

        void onProgressUpdate(float progress);

        void onProgressEnded();

        void onAnimationStarted();

        void onAnimationSuccess();

        void onAnimationError();

        void onAnimationEnded();
    }

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnProgressUpdateListener listener;
    private int progress;
    private int state = STATE_IDLE;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.rgb(230, 230, 230));
        barPaint.setColor(Color.rgb(33, 150, 243));
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    /** Starts following a new download from 0. */
    public void startProgress() {
        state = STATE_PROGRESS;
        progress = 0;
        // Restores the blue left by an earlier success or error.
        barPaint.setColor(Color.rgb(33, 150, 243));
        invalidate();
        if (listener != null) {
            listener.onProgressStarted();
        }
    }

    public void setProgress(int value) {
        // The listener gets the clamped value, so 120 is reported as 100.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
        if (listener != null) {
            listener.onProgressUpdate(progress);
            // Each call at 100 reports onProgressEnded again, so two calls with 100 end twice.
            if (progress >= 100) {
                listener.onProgressEnded();
            }
        }
    }

    public void setSuccessResultState() {
        endWith(STATE_SUCCESS, Color.rgb(76, 175, 80));
    }

    public void setErrorResultState() {
        endWith(STATE_ERROR, Color.rgb(244, 67, 54));
    }

    private void endWith(final int result, int color) {
        state = result;
        // The colour is set before playAnimation so that its invalidate redraws the bar in the
        // result colour.
        barPaint.setColor(color);
        playAnimation();
    }

    /** Plays the end animation of the current state (success, error), then ends it. */
    public void playAnimation() {
        if (listener != null) {
            listener.onAnimationStarted();
        }
        invalidate();
        // The state is read when the runnable runs, not when it is posted, so a startProgress
        // within the 600 ms means the result callback is skipped and only onAnimationEnded is
        // reported.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (state == STATE_SUCCESS) {
                        listener.onAnimationSuccess();
                    } else if (state == STATE_ERROR) {
                        listener.onAnimationError();
                    }
                    listener.onAnimationEnded();
                }
            }
        }, ANIMATION_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives both bars round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backPaint);
        // The filled width is width × progress / 100, so a 400 px bar at 30 fills 120 px.
        rect.set(0, 0, getWidth() * progress / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
