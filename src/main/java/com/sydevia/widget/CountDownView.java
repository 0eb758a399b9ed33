package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import countdown.CountDownListener;

/**
 * A text button that counts down once a second after start (for "send the code again"); the
 * listener hears the start, every tick (seconds left) and the end.
 */
public class CountDownView extends AppCompatTextView {
    private CountDownListener listener;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                secondsLeft = 0;
                if (listener != null) {
                    listener.onCountdownFinished();
                }
                return;
            }
            if (listener != null) {
                listener.onCountdownTick(secondsLeft);
            }
            postDelayed(this, 1000);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Counts down from seconds. */
    public void start(int seconds) {
        removeCallbacks(tick);
        secondsLeft = seconds;
        if (listener != null) {
            listener.onCountdownStart();
            listener.onCountdownTick(secondsLeft);
        }
        postDelayed(tick, 1000);
    }

    /** Stops the count without reporting its end. */
    public void cancel() {
        removeCallbacks(tick);
        secondsLeft = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
