package com.sydevia.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports only the text after each change.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    public abstract void onTextChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // the text after the change is what is reported
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // reported once the change is complete, in afterTextChanged
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(s == null ? "" : s.toString());
    }
}
