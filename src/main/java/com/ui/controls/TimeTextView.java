package com.ui.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a device's clock: set its time once, then the clock runs on by itself, one tick a second,
 * while the view is attached.
 */
public class TimeTextView extends AppCompatTextView {
    public long devSysTime;
    public long setAtElapsed;
    public boolean running;
    private boolean resumeOnAttach;
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The device's time now, in epoch ms. */
    public void setDevSysTime(long time) {
        devSysTime = time;
        setAtElapsed = SystemClock.elapsedRealtime();
        showTime();
    }

    /** Starts the clock ticking from the time set. */
    public void startClock() {
        handler.removeCallbacks(tick);
        running = true;
        handler.post(tick);
    }

    private void showTime() {
        setText(format.format(new Date(devSysTime + SystemClock.elapsedRealtime() - setAtElapsed)));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startClock();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resumeOnAttach = running;
        running = false;
        handler.removeCallbacks(tick);
    }
}
