package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;

/** Input row: an optional title on the left and the edit box filling the rest. */
public class XMEditText extends LinearLayout {
    public TextView titleView;
    public EditText editView;

    public XMEditText(Context context) {
        this(context, null);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(0, 0, 16, 0);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editView = new EditText(context);
        editView.setSingleLine(true);
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
        String title = a.getString(R.styleable.XMEditText_xmEditTitle);
        editView.setHint(a.getString(R.styleable.XMEditText_xmEditHint));
        a.recycle();
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /** The text typed in, as a string. */
    public String getEditText() {
        return editView.getText().toString();
    }

    public void setEditText(String text) {
        editView.setText(text);
        if (text != null) {
            editView.setSelection(editView.getText().length());
        }
    }

    /** A box that is not editable shows its text but takes no input or focus. */
    public void setEditable(boolean editable) {
        editView.setEnabled(editable);
        editView.setFocusable(editable);
        editView.setFocusableInTouchMode(editable);
    }
}
