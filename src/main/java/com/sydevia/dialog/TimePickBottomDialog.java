/*
 * Builds its layout in code: two zero-padded NumberPickers, for hours 0 to 23 and minutes 0 to 59,
 * above a confirm button. The setters only store fields that onCreateView and onStart read, so
 * they must be called before the dialog is shown. Confirm reads both pickers, calls the listener
 * and dismisses.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

import java.util.Locale;

/**
 * Hour and minute picker at the bottom of the screen (or at the top in top mode). Confirm hands
 * the time to the listener as two-digit texts, with the request tag as the last argument.
 */
public class TimePickBottomDialog extends DialogFragment {
    private DateNumberPickDialog.DateSelectListener listener;
    private int hour;
    private int minute;
    /**
     * Returned unchanged as the last listener argument, so one listener can tell several pickers
     * apart.
     */
    private int requestTag;
    private boolean topMode;
    private boolean darkText;

    public void setPickListener(DateNumberPickDialog.DateSelectListener listener) {
        this.listener = listener;
    }

    public void setInitialTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setRequestTag(int tag) {
        requestTag = tag;
    }

    public void setTopMode(boolean topMode) {
        this.topMode = topMode;
    }

    public void setDarkText(boolean darkText) {
        this.darkText = darkText;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // darkText gives a white background; otherwise the background is dark grey (48, 48, 48).
        root.setBackgroundColor(darkText ? Color.WHITE : Color.rgb(48, 48, 48));
        LinearLayout pickers = new LinearLayout(inflater.getContext());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        final NumberPicker hourPicker = picker(23, hour);
        final NumberPicker minutePicker = picker(59, minute);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        root.addView(pickers);
        Button confirm = new Button(inflater.getContext());
        confirm.setText(FunSDK.TS("confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hour = hourPicker.getValue();
                minute = minutePicker.getValue();
                if (listener != null) {
                    // The first three arguments are null. For example, 7:05 arrives as "07" and
                    // "05". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                    listener.onDateSelected(null, null, null, String.format(Locale.ENGLISH, "%02d", hour),
                            String.format(Locale.ENGLISH, "%02d", minute), requestTag);
                }
                // Allows state loss, so a confirm after the state was saved does not throw.
                dismissAllowingStateLoss();
            }
        });
        root.addView(confirm);
        return root;
    }

    private NumberPicker picker(int max, int value) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Out-of-range initial values are clamped: hour 25 shows 23, and minute -3 shows 0.
        picker.setValue(Math.max(0, Math.min(max, value)));
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.ENGLISH, "%02d", v);
            }
        });
        return picker;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Full width, docked to the top or bottom edge; the window is adjusted here, once the
            // dialog exists.
            window.setGravity(topMode ? Gravity.TOP : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
