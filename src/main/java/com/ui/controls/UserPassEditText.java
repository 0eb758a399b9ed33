package com.ui.controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit box for a user name or a password. It holds one UserPassTextWatcher at a time: setting a
 * new one removes the one set before.
 */
public class UserPassEditText extends AppCompatEditText {
    public UserPassTextWatcher userPassTextWatcher;

    /** Told of every change of the text, as a TextWatcher is. */
    public interface UserPassTextWatcher extends TextWatcher {
    }

    public UserPassEditText(Context context) {
        super(context);
    }

    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserPassTextWatcher(UserPassTextWatcher watcher) {
        if (userPassTextWatcher != null) {
            removeTextChangedListener(userPassTextWatcher);
        }
        userPassTextWatcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }
}
