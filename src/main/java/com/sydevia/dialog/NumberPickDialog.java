/*
 * Shows an hour and minute picker as a dialog fragment and reports the chosen time to a
 * LightAlarmView. Callers set the listener and the initial hour, minute and flag before the view
 * is created. onCreate builds the label arrays, and onCreateView needs them to size and label both
 * pickers. The confirm button passes the picker values and the unchanged flag back, then dismisses
 * the dialog, while cancel only dismisses.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import app.base2.LightAlarmView;

public class NumberPickDialog extends BaseDialogFragment implements View.OnClickListener {
    public int hour;
    public NumberPicker hourPicker;
    public String[] hourValues;
    /**
     * Not read by this class, and returned unchanged as the third argument of onNumberPicked.
     */
    public boolean callbackFlag;
    public int minute;
    public NumberPicker minutePicker;
    public String[] minuteValues;
    public LightAlarmView view;

    /** Builds the zero-padded labels shown by the hour and minute pickers. */
    public final void fillTimeValues() {
        // Index i holds the label for value i, so picker value 7 displays "07" and 15 displays
        // "15".
        this.hourValues = new String[24];
        for (int i = 0; i < this.hourValues.length; i++) {
            if (i < 10) {
                String[] strArr = this.hourValues;
                strArr[i] = "0" + i;
            } else {
                this.hourValues[i] = "" + i;
            }
        }
        this.minuteValues = new String[60];
        for (int i = 0; i < this.minuteValues.length; i++) {
            if (i < 10) {
                String[] strArr2 = this.minuteValues;
                strArr2[i] = "0" + i;
            } else {
                this.minuteValues[i] = "" + i;
            }
        }
    }

    public void setListener(LightAlarmView lightAlarmView) {
        this.view = lightAlarmView;
    }

    /**
     * These values are applied only in onCreateView, so they must be set before the view is
     * created. The hour should be 0 to 23 and the minute 0 to 59 to fall inside the pickers'
     * ranges.
     */
    public void setInitialSelection(int hour, int minute, boolean callbackFlag) {
        this.hour = hour;
        this.minute = minute;
        this.callbackFlag = callbackFlag;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            LightAlarmView lightAlarmView = this.view;
            if (lightAlarmView != null) {
                // Reports the pickers' current values, not the initial fields, so whatever the
                // user scrolled to is returned. With no listener set, the dialog simply closes.
                lightAlarmView.onNumberPicked(this.hourPicker.getValue(), this.minutePicker.getValue(), this.callbackFlag);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Must run before onCreateView, which reads hourValues and minuteValues to size the
        // pickers.
        fillTimeValues();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The inflated layout is kept in rootView, and the method returns whatever the base
        // class's onCreateView gives.
        this.rootView = layoutInflater.inflate(R.layout.light_time_select, (ViewGroup) null);
        this.hourPicker = this.rootView.findViewById(R.id.numpicker_hour);
        this.minutePicker = this.rootView.findViewById(R.id.numpicker_min);
        this.rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        this.hourPicker.setDescendantFocusability(393216);
        // The range is taken from the label arrays, giving 0 to 23 for hours and 0 to 59 for
        // minutes.
        this.hourPicker.setMaxValue(this.hourValues.length - 1);
        this.hourPicker.setMinValue(0);
        this.hourPicker.setDisplayedValues(this.hourValues);
        this.minutePicker.setDescendantFocusability(393216);
        this.minutePicker.setMaxValue(this.minuteValues.length - 1);
        this.minutePicker.setMinValue(0);
        this.minutePicker.setDisplayedValues(this.minuteValues);
        // Set after the range and labels so that the initial values land inside that range.
        this.minutePicker.setValue(this.minute);
        this.hourPicker.setValue(this.hour);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
