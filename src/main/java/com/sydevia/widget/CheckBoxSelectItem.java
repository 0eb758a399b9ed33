/*
 * A horizontal row holding one CheckBox whose change listener forwards to the row's own listener
 * with a flag. The flag is false while setChecked runs and true otherwise. Because CheckBox only
 * reports real state changes, setChecked with the current value reports nothing.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * A setting row with a check box. The listener learns whether the change came from the user
 * (a tap) or from setChecked in code.
 */
public class CheckBoxSelectItem extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ViewGroup vgParent, View view, boolean isChecked, boolean changedByUser);
    }

    private final CheckBox checkBox;
    private OnCheckedChangeListener listener;
    /**
     * True only during checkBox.setChecked inside setChecked; the check box listener reads it
     * synchronously on that same call.
     */
    private boolean settingInCode;

    public CheckBoxSelectItem(Context context) {
        this(context, null);
    }

    public CheckBoxSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Reports this row as vgParent and the check box itself as view.
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onCheckedChanged(CheckBoxSelectItem.this, button, isChecked, !settingInCode);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        // The try/finally resets the flag even if the listener throws; otherwise every later tap
        // would be reported as a change from code.
        settingInCode = true;
        try {
            checkBox.setChecked(checked);
        } finally {
            settingInCode = false;
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
