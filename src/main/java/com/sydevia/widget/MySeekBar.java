/*
 * Builds a vertical layout with a value tip above a row holding left text, a weighted SeekBar and
 * right text, and keeps the tip in step with the bar. Every setter that changes progress, max or a
 * display option calls updateTip, and so does the bar's own change callback, so the tip shows the
 * current value whichever path moved the bar. The component listens to its own SeekBar and passes
 * each callback on to the one outside listener, if one is set.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * A seek bar with a text at each end and a tip above that shows the value: progress plus the
 * increase scope (the value of progress 0), followed by the unit.
 */
public class MySeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface SeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final TextView topTip;
    private final TextView leftText;
    private final TextView rightText;
    private final SeekBar seekBar;
    private SeekBarChangeListener listener;
    /**
     * Offset added to the raw progress for display only; getProgress still returns the bar's raw
     * value.
     */
    private int increaseScope;
    private String topTipUnit = "";
    private boolean showText = true;
    private boolean screenBreathStyle0;
    /**
     * When true, one more is added to the shown value, and the off text at progress 0 is not used.
     */
    private boolean setPir;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topTip = new TextView(context);
        topTip.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(topTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        rightText = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        row.addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs before any setter, so the tip starts visible and reads "0": progress 0, offset 0,
        // no unit.
        updateTip();
    }

    public void setMySeekBarOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        updateTip();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        // Refreshed here because a lower max can change the bar's progress.
        updateTip();
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /** The value shown for progress 0; the tip shows progress + scope. */
    public void setSeekBarIncreaseScope(int scope) {
        increaseScope = scope;
        updateTip();
    }

    public void setTopTipUnit(String unit) {
        topTipUnit = unit == null ? "" : unit;
        updateTip();
    }

    /** Shows or hides the value tip. */
    public void setShowText(boolean show) {
        showText = show;
        updateTip();
    }

    /** Progress 0 means off (screen breathing style): the tip reads "off" there. */
    public void setScreenBreathStyle0(boolean style) {
        screenBreathStyle0 = style;
        updateTip();
    }

    /** PIR sensitivity levels count from 1. */
    public void setSetPir(boolean pir) {
        setPir = pir;
        updateTip();
    }

    private void updateTip() {
        topTip.setVisibility(showText ? VISIBLE : GONE);
        int progress = seekBar.getProgress();
        // The off text needs the breathing style on, raw progress 0 and no PIR offset; in any
        // other case progress 0 falls through to a number.
        if (screenBreathStyle0 && progress == 0 && !setPir) {
            topTip.setText(FunSDK.TS("TR_Close"));
            return;
        }
        // Example: progress 3, scope 10, PIR on and unit "s" give 3 + 10 + 1 = 14, shown as "14s".
        int value = progress + increaseScope + (setPir ? 1 : 0);
        topTip.setText(value + topTipUnit);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Runs for user drags and for changes made in code alike, so setProgress refreshes the tip
        // a second time through here when the value changes.
        updateTip();
        if (listener != null) {
            listener.onProgressChanged(bar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStopTrackingTouch(bar);
        }
    }
}
