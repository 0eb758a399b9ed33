/*
 * Shows a looping value wheel as three stacked rows: the previous value, the current one in a
 * non-editable EditText, and the next. All shown text comes from updateTexts, which every setter
 * calls after changing the range, value, labels or colour flag. User changes go through step,
 * which wraps the value inside minValue..maxValue and only then tells the listener. Taps on the
 * outer rows call step directly, and a vertical drag is taken over by onInterceptTouchEvent and
 * turned into steps in onTouchEvent.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wheel of values from minValue to maxValue, showing the value before, the current one and the
 * one after. A tap on a neighbour or a vertical drag moves the value by one step per row; the
 * wheel wraps around at both ends. Displayed values, when set, are shown instead of the numbers.
 */
public class NumberPicker extends LinearLayout {
    /**
     * All start at 0, so until a range is set there is one value and the neighbour rows stay
     * empty.
     */
    public int minValue, maxValue, value;
    public String[] displayedValues;
    public boolean needChangeColor;
    public OnValueChangeListener listener;
    public TextView prevText, nextText;
    public EditText mInputText;
    /**
     * lastY is the y of the last handled touch; dragged holds the movement not yet turned into
     * steps.
     */
    public float lastY;
    public float dragged;

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
    }

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        prevText = newRow(context);
        mInputText = new EditText(context);
        mInputText.setGravity(Gravity.CENTER);
        mInputText.setBackground(null);
        mInputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Not focusable, so the box only shows the value and can't be typed into.
        mInputText.setFocusable(false);
        nextText = newRow(context);
        addView(prevText);
        addView(mInputText);
        addView(nextText);
        prevText.setOnClickListener(v -> step(-1));
        nextText.setOnClickListener(v -> step(1));
        updateTexts();
    }

    private TextView newRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setPadding(0, 12, 0, 12);
        return row;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising the minimum above the maximum pulls the maximum up with it, so the range never
        // goes empty.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        // Example: with range 0..10 at value 3, setMinValue(5) moves the value to 5.
        value = Math.max(value, minValue);
        updateTexts();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        value = Math.min(value, maxValue);
        updateTexts();
    }

    /** Texts for minValue..maxValue in order; null shows the numbers. */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateTexts();
    }

    /** Sets the value, held to minValue..maxValue, without telling the listener. */
    public void setValue(int value) {
        // Example: with range 1..12, setValue(20) gives 12, and no listener is called.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateTexts();
    }

    public int getValue() {
        return value;
    }

    /** When true, the neighbours are drawn lighter than the current value. */
    public void setisNeedhangeColor(boolean needChangeColor) {
        this.needChangeColor = needChangeColor;
        updateTexts();
    }

    /** The box that shows the current value. */
    public EditText getmInputText() {
        return mInputText;
    }

    private void step(int delta) {
        int count = maxValue - minValue + 1;
        // With one value there is nowhere to move and nothing to report.
        if (count <= 1) {
            return;
        }
        int old = value;
        // floorMod keeps the offset in 0..count-1, negative sums included. Example: range 1..12,
        // value 12, delta 1 gives floorMod(12, 12) = 0, so 1; value 1, delta -1 gives floorMod(-1,
        // 12) = 11, so 12.
        value = minValue + Math.floorMod(value - minValue + delta, count);
        updateTexts();
        if (listener != null && old != value) {
            listener.onValueChange(this, old, value, mInputText);
        }
    }

    private String textOf(int v) {
        // Labels are indexed from minValue; a value past the end of the array falls back to its
        // number.
        if (displayedValues != null && v - minValue >= 0 && v - minValue < displayedValues.length) {
            return displayedValues[v - minValue];
        }
        return String.valueOf(v);
    }

    private void updateTexts() {
        int count = maxValue - minValue + 1;
        mInputText.setText(textOf(value));
        if (count > 1) {
            prevText.setText(textOf(minValue + Math.floorMod(value - minValue - 1, count)));
            nextText.setText(textOf(minValue + Math.floorMod(value - minValue + 1, count)));
        } else {
            prevText.setText("");
            nextText.setText("");
        }
        // The flag only picks between two grays: light gray when set, gray otherwise.
        int neighbour = needChangeColor ? Color.LTGRAY : Color.GRAY;
        prevText.setTextColor(neighbour);
        nextText.setTextColor(neighbour);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragged = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > 10) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += ev.getY() - lastY;
                lastY = ev.getY();
                // One step is the middle row's height; the floor of 1 keeps the loops below from
                // running forever while the row has no height yet.
                float rowHeight = Math.max(1, mInputText.getHeight());
                // Dragging down brings the earlier values into the middle.
                while (dragged >= rowHeight) {
                    dragged -= rowHeight;
                    // Example: with rows 60 px high, a 130 px drag down makes two steps back and
                    // leaves 10 px in dragged.
                    step(-1);
                }
                while (dragged <= -rowHeight) {
                    dragged += rowHeight;
                    step(1);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
