/*
 * Builds a settings row that pairs a title label with either a dropdown spinner or a right-hand
 * text label, plus an optional tip line. The constructor reads the custom attributes and inflates
 * the row layout. onFinishInflate then applies the stored texts and padding and takes a snapshot
 * of the label colours, which setEnabled restores after greying the labels out. A touch listener
 * on the spinner raises the touched flag on ACTION_DOWN. The selection callback passes that flag
 * to the ItemSelectListener and then clears it, so the listener can tell a selection that followed
 * a touch from one made by setSelection.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.AppUtils;
import com.connect.cofeonline.smart.R;

public class SpinnerSelectItem extends FrameLayout implements View.OnTouchListener {

    //textview
    public TextView titleView;
    //spinner
    public Spinner spinner;
    //textview
    public TextView tipView;
    //textview
    public TextView rightView;

    public ItemSelectListener itemSelectListener;

    public String titleText;
    public String tipText;
    public String rightText;
    public float paddingStart;
    public float paddingEnd;

    public LinearLayout contentLayout;

    public int titleColor;
    public int tipColor;
    public int rightColor;

    /**
     * Set by onTouch on ACTION_DOWN and cleared only after a selection is reported to a non-null
     * ItemSelectListener, so with no listener it stays true after the first touch.
     */
    public boolean touched;

    public SpinnerSelectItem(Context context) {
        this(context, null);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Attributes are read by index within the styleable array; a missing tip style reads as 0,
        // and both paddings default to 15dp converted to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.xm.csee.R.styleable.SpinnerSelectItem);
        int tipStyle = typedArray.getInt(4, 0);
        titleText = typedArray.getString(5);
        tipText = typedArray.getString(3);
        rightText = typedArray.getString(2);
        paddingStart = typedArray.getDimension(0, dpToPx(15));
        paddingEnd = typedArray.getDimension(1, dpToPx(15));
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.spinner_list_select_item, this, true);
        titleView = findViewById(R.id.ssi_title);
        spinner = findViewById(R.id.ssi_spinner);
        // The tip style picks which of the layout's two tip views is used: style 0 takes ssi_tip_2
        // and any other value takes ssi_tip_1.
        if (tipStyle == 0) {
            tipView = findViewById(R.id.ssi_tip_2);
        } else {
            tipView = findViewById(R.id.ssi_tip_1);
        }
        rightView = findViewById(R.id.ssi_right_tv);
        contentLayout = findViewById(com.facebook.login.R.id.content);

        // Registering here means a touch sets the touched flag before the spinner's selection
        // callback fires.
        spinner.setOnTouchListener(this);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; for example, 15dp
     * at a density of 2.0 gives 30.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public TextView getTitle() {
        return titleView;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getTip() {
        return tipView;
    }

    public TextView getTvRight() {
        return rightView;
    }

    /**
     * Returns -1 when there is no spinner, otherwise the spinner's own selected position.
     */
    public int getSelectedItemPosition() {
        if (spinner != null) {
            return spinner.getSelectedItemPosition();
        }

        return -1;
    }

    public void setSelection(int index) {
        if (spinner != null) {
            spinner.setSelection(index);
        }
    }

    /**
     * Colours are saved only on an enabled-to-disabled change, judged by the title's own enabled
     * state, so a repeated setEnabled(false) does not overwrite them with the grey;
     * setEnabled(true) puts the saved colours back.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && titleView.isEnabled()) {
            titleColor = titleView.getCurrentTextColor();
            tipColor = tipView.getCurrentTextColor();
            rightColor = rightView.getCurrentTextColor();
        }

        titleView.setEnabled(enabled);
        tipView.setEnabled(enabled);
        rightView.setEnabled(enabled);
        spinner.setEnabled(enabled);

        titleView.setTextColor(enabled ? titleColor : getResources().getColor(R.color.line_color));
        tipView.setTextColor(enabled ? tipColor : getResources().getColor(R.color.line_color));
        rightView.setTextColor(enabled ? rightColor : getResources().getColor(R.color.line_color));
    }

    /**
     * The wrapper reads the field each time it is called, so a later call with another listener
     * takes effect; onNothingSelected does nothing.
     */
    public void setOnItemSelectedListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        if (spinner != null) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (SpinnerSelectItem.this.itemSelectListener != null) {
                        SpinnerSelectItem.this.itemSelectListener.onItemChosen(SpinnerSelectItem.this, parent, view, position, id, touched);
                        touched = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Runs after inflation from XML and applies the attribute values that the constructor stored.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (contentLayout != null) {
            contentLayout.setPadding((int) paddingStart, contentLayout.getPaddingTop(), (int) paddingEnd, contentLayout.getPaddingBottom());
        }

        // Each text is applied only when its attribute was given; the title size is passed as
        // pixels, from 14 converted by AppUtils.spToPx.
        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(getContext(), 14f));
        }
        if (tipText != null) {
            tipView.setVisibility(VISIBLE);
            tipView.setText(tipText);
        }
        // A right-hand text takes the spinner's place: the spinner is hidden and the right label
        // is shown.
        if (rightText != null) {
            spinner.setVisibility(GONE);
            rightView.setVisibility(VISIBLE);
            rightView.setText(rightText);
        }

        // Baseline colours for setEnabled(true), taken here so they exist even before the row is
        // ever disabled.
        titleColor = titleView.getCurrentTextColor();
        tipColor = tipView.getCurrentTextColor();
        rightColor = rightView.getCurrentTextColor();

    }

    /**
     * Returning false lets the spinner still receive and handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
        }
        return false;
    }

    /**
     * touched is true when the selection followed a touch on the spinner since the last report.
     */
    public interface ItemSelectListener {
        void onItemChosen(ViewGroup parent, AdapterView<?> adapterView, View view, int position, long id, boolean touched);
    }
}
