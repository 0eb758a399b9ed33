/*
 * Builds a vertical layout whose top row holds the edit box and a show/hide switch, with the tip
 * below it. A text watcher on the edit box clears the error of this box and of the linked box on
 * every text change. showError sets the error flag and recolours the tip and the text.
 * setShowPassword switches the input type between hidden and visible password and updates the
 * switch's label.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;

/**
 * Password box: the edit box with a show/hide switch beside it and an optional tip below. An
 * error paints the tip and the box red; typing in this box or in the linked one clears the error
 * of both.
 */
public class XMPwdEditText extends LinearLayout {
    public EditText editView;
    public TextView showView;
    public TextView tipView;
    /**
     * The link goes one way: typing here clears the linked box's error, but the linked box clears
     * this one only if setLinkedEdit was also called on it; while null, only this box's own error
     * is cleared.
     */
    public XMPwdEditText linkedEdit;
    public boolean showPassword;
    public boolean error;

    public XMPwdEditText(Context context) {
        this(context, null);
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        editView = new EditText(context);
        editView.setSingleLine(true);
        row.addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        showView = new TextView(context);
        showView.setPadding(16, 8, 16, 8);
        // Each tap flips the current mode, so the switch alternates between showing and hiding the
        // text.
        showView.setOnClickListener(v -> setShowPassword(!showPassword));
        row.addView(showView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMPwdEditText);
        editView.setHint(a.getString(R.styleable.XMPwdEditText_xmPwdHint));
        String tip = a.getString(R.styleable.XMPwdEditText_xmPwdTip);
        a.recycle();
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
        // Starts hidden, which sets the password input type and the label "Show" before any input.
        setShowPassword(false);
        // Applies the no-error colours from the start: a gray tip and black text.
        showError(false);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged also fires when the text is set from code, so setting the text
                // clears the error as well.
                showError(false);
                if (linkedEdit != null) {
                    linkedEdit.showError(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setShowPassword(boolean show) {
        showPassword = show;
        editView.setInputType(InputType.TYPE_CLASS_TEXT
                | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor after the last character once the input type has changed, so typing
        // continues at the end.
        editView.setSelection(editView.getText().length());
        showView.setText(show ? "Hide" : "Show");
    }

    /** The text typed in, as a string. */
    public String getEditText() {
        return editView.getText().toString();
    }

    public EditText getEditView() {
        return editView;
    }

    /**
     * The flag is kept for callers to read; an error paints the tip and the text red, otherwise
     * the tip is gray and the text black.
     */
    public void showError(boolean error) {
        this.error = error;
        int color = error ? Color.RED : Color.GRAY;
        tipView.setTextColor(color);
        editView.setTextColor(error ? Color.RED : Color.BLACK);
    }

    /** The other box of a password and its confirmation. */
    public void setLinkedEdit(XMPwdEditText linkedEdit) {
        this.linkedEdit = linkedEdit;
    }

    /** Shows or hides the tip below the box. */
    public void setHintVisible(boolean visible) {
        // The tip is shown only when it is asked for and has text, so a box without a tip stays
        // without one even when visible is true.
        tipView.setVisibility(visible && !TextUtils.isEmpty(tipView.getText()) ? VISIBLE : GONE);
    }
}
