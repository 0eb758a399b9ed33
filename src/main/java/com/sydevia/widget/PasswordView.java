/*
 * An edit text for numeric password entry that caps input at LENGTH characters, spaces the digits
 * apart and reports edits through one listener. After each change it calls onPasswordChanged, then
 * onPasswordInput with a completeness flag, then onPasswordComplete only once the length reaches
 * LENGTH. The back key is reported before the input method handles it, and the event still goes on
 * to the framework afterwards.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Digit code input (6 digits): the listener hears every change, whether the code is complete,
 * the moment it becomes complete, and the back key.
 */
public class PasswordView extends AppCompatEditText {
    public static final int LENGTH = 6;

    public interface PasswordListener {
        void onPasswordChanged(String password);

        void onPasswordComplete(String password, boolean complete);

        void onPasswordInput(String password, boolean complete);

        void onBack();
    }

    private PasswordListener listener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter also applies to text set in code, so the >= LENGTH checks below can
        // only be true at exactly six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // only the text after the change is reported
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // reported in afterTextChanged
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set go unreported; setting a listener later does
                // not replay the current text.
                if (listener == null) {
                    return;
                }
                String password = s.toString();
                boolean complete = password.length() >= LENGTH;
                listener.onPasswordChanged(password);
                listener.onPasswordInput(password, complete);
                if (complete) {
                    listener.onPasswordComplete(password, true);
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    public void setPassword(String password) {
        setText(password == null ? "" : password);
        // Puts the cursor after the last digit so typing appends; setText has already run the
        // watcher, so the listener hears the value set here.
        setSelection(getPassword().length());
    }

    public boolean isInputComplete() {
        return getPassword().length() >= LENGTH;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of back is reported, so one press gives one onBack; super's result is
        // still returned so the input method can handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
