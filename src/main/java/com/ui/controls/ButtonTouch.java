/*
 * Builds a two-state button from an inflated layout that has a background container, an icon, a
 * label and two tip images. The constructor reads all appearance settings from XML attributes into
 * fields. onFinishInflate then looks up the child views and applies the state chosen by value. The
 * touch listener switches to the index-1 resources while a finger is down, restores the
 * value-indexed set on release or cancel, and reports a click on release. Setters that touch views
 * need onFinishInflate to have run first, because the view fields are null until then.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ClickLimiter;

import com.ui.libs.R;

public class ButtonTouch extends LinearLayout {
    /**
     * Index into the two-element arrays below, so only 0 (normal) or 1 (selected) is valid; it
     * picks the resting look that is restored after each touch.
     */
    public int value = 0;
    public ViewGroup backgroundView;
    public ImageView iconView = null;
    public TextView textView = null;
    public ImageView rightTopTipView = null, rightRecordTipView = null;
    /**
     * Each array holds the normal entry at index 0 and the pressed/selected entry at index 1; a
     * background id of 0 means the background is left as it is.
     */
    public int[] iconResources = new int[2], textColors = new int[2], backgroundResources = new int[2];

    public int position;
    /**
     * Left, top, right and bottom padding in pixels, applied to the background container rather
     * than to the text view.
     */
    public int[] padding = new int[4];
    public LinearLayout contentLayout;
    public boolean filterClicks;
    public float textSize;

    public int getValue() {
        return value;
    }

    public String text;
    public int maxLines;
    public int orientation;
    public float topPadding;

    public void setPosition(int position) {
        this.position = position;
    }

    public OnItemClickListener itemClickListener;

    /**
     * Only reads attributes here; the views are not looked up until onFinishInflate, so they are
     * still null inside the constructor.
     */
    public ButtonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.b, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.t0);
        value = a.getInteger(R.styleable.t0_value, 0);
        iconResources[0] = a.getResourceId(R.styleable.t0_iconNormal, 0);
        iconResources[1] = a.getResourceId(R.styleable.t0_iconPressed, 0);

        textColors[0] = a.getColor(R.styleable.t0_normalTextColor, 0);
        textColors[1] = a.getColor(R.styleable.t0_pressedTextColor, 0);

        backgroundResources[0] = a.getResourceId(R.styleable.t0_bgNormal, 0);
        backgroundResources[1] = a.getResourceId(R.styleable.t0_bgPressed, 0);

        padding[0] = (int) a.getDimension(R.styleable.t0_textPaddingLeft, 0);
        padding[1] = (int) a.getDimension(R.styleable.t0_textPaddingTop, 0);
        padding[2] = (int) a.getDimension(R.styleable.t0_textPaddingRight, 0);
        padding[3] = (int) a.getDimension(R.styleable.t0_textPaddingBottom, 0);

        // Text size is kept in pixels; the default converts 12dp, so the size is later applied
        // with COMPLEX_UNIT_PX.
        textSize = a.getDimension(R.styleable.t0_textSize, AppUtils.dpToPx(context, 12.0F));
        text = a.getString(R.styleable.t0_text);
        // Integer.MAX_VALUE also serves as the marker for an unset maxLines.
        maxLines = a.getInt(R.styleable.t0_maxLines, Integer.MAX_VALUE);
        // Passed straight to LinearLayout.setOrientation, so 0 means horizontal and 1 means
        // vertical.
        orientation = a.getInt(R.styleable.t0_btnOrientation, 0);
        topPadding = a.getDimension(R.styleable.t0_topPadding, 0);
        filterClicks = a.getBoolean(R.styleable.t0_filterClicks, false);
        a.recycle();

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        backgroundView = findViewById(R.id.F0);
        contentLayout = findViewById(R.id.g0);
        iconView = findViewById(R.id.i);
        textView = findViewById(R.id.n);
        rightTopTipView = findViewById(R.id.z0);
        rightRecordTipView = findViewById(R.id.y0);
        if (backgroundResources[value] != 0)
            backgroundView.setBackgroundResource(backgroundResources[value]);
        // Text styling runs only when the text attribute is present; otherwise the label keeps its
        // layout defaults, including its colour.
        if (text != null) {
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColors[value]);
            // Multi-line mode is turned on only for an explicit limit above one. For example,
            // maxLines 3 allows three lines, while the default MAX_VALUE or 1 keeps the layout's
            // line setting.
            if (maxLines > 1 && maxLines != Integer.MAX_VALUE) {
                textView.setSingleLine(false);
            }
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (0 != topPadding) {
                textView.setPadding(0, (int) topPadding, 0, 0);
            }
        }

        // The icon is set unconditionally, even to 0 when no icon attribute was given.
        iconView.setImageResource(iconResources[value]);
        // Because handleTouch consumes every event, a standard OnClickListener on this view is
        // never invoked; clicks are reported only through itemClickListener.
        setOnTouchListener((view, event) -> handleTouch(view, event));
        contentLayout.setOrientation(orientation);
        backgroundView.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        System.out.println("event.getAction()--" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed look always uses index 1, whatever value is.
                iconView.setImageResource(iconResources[1]);
                textView.setTextColor(textColors[1]);
                if (backgroundResources[1] != 0) {
                    backgroundView.setBackgroundResource(backgroundResources[1]);
                }
                break;
            // Release restores the resting look from value, then reports the click; there is no
            // bounds check, so lifting the finger outside the view still counts.
            case MotionEvent.ACTION_UP:
                iconView.setImageResource(iconResources[value]);
                textView.setTextColor(textColors[value]);
                if (backgroundResources[value] != 0) {
                    backgroundView.setBackgroundResource(backgroundResources[value]);
                }
                // With filterClicks on, ClickLimiter uses the view's hash code to decide whether
                // this release follows too soon after an earlier one, and if so the release is
                // dropped. With filterClicks off, the listener fires whenever one is set.
                if (!(filterClicks && ClickLimiter.getInstance().isRapidClick(view.hashCode())))
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(view, position);
                    }
                break;

            // Cancel restores the resting look without reporting a click.
            case MotionEvent.ACTION_CANCEL:

                iconView.setImageResource(iconResources[value]);
                textView.setTextColor(textColors[value]);
                if (backgroundResources[value] != 0) {
                    backgroundView.setBackgroundResource(backgroundResources[value]);
                }
                break;
        }

        return true;
    }

    public void setNormalResource(int resourceId) {
        iconResources[0] = resourceId;
    }

    public void setSelectResource(int resourceId) {
        iconResources[1] = resourceId;
    }

    /**
     * Repaints with the value-indexed entry. If value is 1, the new normal background is stored
     * but does not show until value returns to 0.
     */
    public void setNormalBackground(int resourceId) {
        backgroundResources[0] = resourceId;
        backgroundView.setBackgroundResource(backgroundResources[value]);
    }

    public void setSelectBackground(int resourceId) {
        backgroundResources[1] = resourceId;
        backgroundView.setBackgroundResource(backgroundResources[value]);
    }

    /**
     * @param value 0--normal 1--select
     */
    public void setValue(int value) {
        // Only the text colour and the icon are refreshed here; the background stays as it was
        // until the next release, cancel or background setter.
        this.value = value;
        textView.setTextColor(textColors[value]);
        iconView.setImageResource(iconResources[this.value]);
    }

    public void setNormalTextColor(int color) {
        textColors[0] = color;
    }

    public void setSelectTextColor(int color) {
        textColors[1] = color;
    }

    /**
     * Both states get the same image, so pressing no longer changes the icon.
     */
    public void setImageResource(int resourceId) {
        iconResources[0] = resourceId;
        iconResources[1] = resourceId;
        iconView.setImageResource(resourceId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnClick(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This colour lasts only until the next touch or setValue call reapplies textColors.
     */
    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The null check covers layouts without this tip view; GONE removes the view from layout
     * instead of leaving empty space.
     */
    public void setShowRightTopRedTip(boolean showRightTopRedTip) {
        if (rightTopTipView != null)
            rightTopTipView.setVisibility(showRightTopRedTip ? View.VISIBLE : View.GONE);
    }

    public void setShowRightRecondRedTip(boolean showRightRecordRedTip) {
        if (rightRecordTipView != null)
            rightRecordTipView.setVisibility(showRightRecordRedTip ? View.VISIBLE : View.GONE);
    }

}
