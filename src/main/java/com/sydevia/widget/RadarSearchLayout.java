/*
 * Draws three concentric rings and, while searching, a line from the centre that a self-reposting
 * runnable turns 4 degrees every 16 ms. setSearching starts or stops the loop, attaching restarts
 * it if searching is still on, and detaching removes it so nothing stays queued once the view
 * leaves the window. The runnable also checks the flag itself and stops reposting once searching
 * is off.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Radar shown while devices are searched: rings with a sweeping line that turns while
 * searching is on.
 */
public class RadarSearchLayout extends FrameLayout {
    private static final long FRAME_MS = 16;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    private float angle;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!searching) {
                return;
            }
            // Wraps at 360, so angle stays within 0..356; a full turn takes 90 frames, about 1.4
            // s.
            angle = (angle + 4) % 360;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public RadarSearchLayout(Context context) {
        this(context, null);
    }

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this line the rings would not draw.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.argb(90, 33, 150, 243));
        sweepPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        sweepPaint.setColor(Color.argb(200, 33, 150, 243));
    }

    public void setSearching(boolean searching) {
        if (this.searching == searching) {
            return;
        }
        this.searching = searching;
        // Removing first keeps at most one runnable queued, so repeated starts do not speed up the
        // turn.
        removeCallbacks(turn);
        if (searching) {
            post(turn);
        }
        invalidate();
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so the outer ring touches the nearer edges; the rings sit at one,
        // two and three thirds of it.
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (searching) {
            double rad = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), sweepPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (searching) {
            removeCallbacks(turn);
            post(turn);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
