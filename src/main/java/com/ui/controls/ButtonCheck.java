/*
 * Builds a check control from left text, an image above a bottom text, and right text, all inside
 * one inner layout that takes the clicks. Its one state is value, 0 or 1. Every change goes
 * through setBtnValue, which normalises the value and calls updateImage to pick the picture from
 * imageResources and mark the image and layout as selected or not. Clicks run onLayoutClick, which
 * asks the listener first; setChecked and setBtnValue change the value without asking it.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;

/**
 * Check button: an image that shows the normal picture for value 0 and the selected one for
 * value 1, with optional texts left, right and below it. A click hands the value before the click
 * to the listener; the value flips when there is no listener or the listener returns true.
 */
public class ButtonCheck extends LinearLayout {
    /**
     * Always 0 or 1, since it indexes imageResources.
     */
    public int value;
    /**
     * Resource ids for value 0 and value 1; an id of 0 means no picture.
     */
    public int[] imageResources = new int[2];
    public LinearLayout layout;
    public ImageView imageView;
    public TextView leftText, rightText, bottomText;
    public OnButtonClickListener listener;

    /** Gets the value before the click; returns true to let the button flip its value. */
    public interface OnButtonClickListener {
        boolean onButtonClick(ButtonCheck button, boolean isChecked);
    }

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftText = newText(context);
        layout.addView(leftText);
        // The image and the text below it stand in one column.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        column.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottomText = newText(context);
        column.addView(bottomText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(column);
        rightText = newText(context);
        layout.addView(rightText);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
        // Any styled value other than 1 reads as 0, so 2 gives the normal picture.
        value = a.getInteger(R.styleable.ButtonCheck_btnCheckValue, 0) == 1 ? 1 : 0;
        imageResources[0] = a.getResourceId(R.styleable.ButtonCheck_btnCheckNormalImage, 0);
        imageResources[1] = a.getResourceId(R.styleable.ButtonCheck_btnCheckSelectedImage, 0);
        int textColor = a.getColor(R.styleable.ButtonCheck_btnCheckTextColor, Color.DKGRAY);
        setText(leftText, a.getString(R.styleable.ButtonCheck_btnCheckLeftText));
        setText(rightText, a.getString(R.styleable.ButtonCheck_btnCheckRightText));
        setText(bottomText, a.getString(R.styleable.ButtonCheck_btnCheckBottomText));
        a.recycle();
        leftText.setTextColor(textColor);
        rightText.setTextColor(textColor);
        bottomText.setTextColor(textColor);

        // The listener sits on the inner layout, so clicks on this view's own padding around it do
        // not toggle the value.
        layout.setOnClickListener(v -> onLayoutClick());
        // Runs after the attributes are read, so the picture for the starting value shows.
        updateImage();
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        // Texts start hidden and take no space until setText gives them content; the padding is 8
        // px on each side.
        text.setVisibility(GONE);
        text.setPadding(8, 0, 8, 0);
        return text;
    }

    private void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void onLayoutClick() {
        // The listener is told the state before the flip. Example: at value 0, a listener that
        // returns false leaves it at 0; with no listener the value becomes 1.
        if (listener == null || listener.onButtonClick(this, value == 1)) {
            setBtnValue(value == 1 ? 0 : 1);
        }
    }

    private void updateImage() {
        // An id of 0 clears the image instead of passing 0 to setImageResource.
        int res = imageResources[value];
        if (res != 0) {
            imageView.setImageResource(res);
        } else {
            imageView.setImageDrawable(null);
        }
        // Setting selected lets state-list drawables on the image or layout follow the value too.
        imageView.setSelected(value == 1);
        layout.setSelected(value == 1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner layout holds the click listener, so it needs the enabled state as well as the
        // outer view.
        layout.setEnabled(enabled);
        imageView.setEnabled(enabled);
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /** 0 shows the normal picture, 1 the selected one. */
    public void setBtnValue(int value) {
        // Any value but 1 becomes 0, so 5 gives 0 and the array index stays in range.
        this.value = value == 1 ? 1 : 0;
        updateImage();
    }

    public int getBtnValue() {
        return value;
    }

    public void setChecked(boolean checked) {
        setBtnValue(checked ? 1 : 0);
    }

    public boolean isChecked() {
        return value == 1;
    }

    public void setNormalBg(int resId) {
        imageResources[0] = resId;
        updateImage();
    }

    public void setSelectedBg(int resId) {
        imageResources[1] = resId;
        updateImage();
    }

    /** The clickable part: a click on it acts as a click on the button. */
    public LinearLayout getLayout() {
        return layout;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setLeftText(String text) {
        setText(leftText, text);
    }

    public void setRightText(String text) {
        setText(rightText, text);
    }

    /**
     * Returns the text even when the view is hidden.
     */
    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setBottomText(String text) {
        setText(bottomText, text);
    }
}
