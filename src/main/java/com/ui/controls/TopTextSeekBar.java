package com.ui.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** Seek bar with a text above its thumb; the text moves with the thumb whenever it is set. */
public class TopTextSeekBar extends LinearLayout {
    public TextView topText;
    public SeekBar seekBar;

    public TopTextSeekBar(Context context) {
        this(context, null);
    }

    public TopTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topText = new TextView(context);
        addView(topText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /** Sets the text and places it centred over the thumb. */
    public void setTopText(String text) {
        // an unchanged text asks for no new layout (callers set it from a global-layout listener)
        if (!TextUtils.equals(text, topText.getText())) {
            topText.setText(text);
        }
        int max = Math.max(1, seekBar.getMax());
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float thumbX = seekBar.getLeft() + seekBar.getPaddingLeft() + track * (float) seekBar.getProgress() / max;
        topText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        topText.setTranslationX(Math.max(0, thumbX - topText.getMeasuredWidth() / 2f));
    }
}
