/*
 * Shows a date-only picker as a full-width sheet at the bottom of the screen and reports the
 * picked year, month and day as zero-padded strings, with null for hour and minute.
 * initDisplayValues builds the arrays, setDefaultValues turns a date into picker indices, and
 * onCreateView binds the three pickers. valueChangeListener and updateDays keep the day count
 * matched to the year and month. onStart, which runs once the dialog exists, restyles its window
 * as a bottom sheet with the system bars hidden.
 */
package com.sydevia.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Reuses the listener type of DateNumberPickDialog. onClick fills the hour and minute
     * arguments with null.
     */
    public DateNumberPickDialog.DateSelectListener callback;
    public String[] years;
    public String[] months;
    public String[] days;
    public int selectedYearIndex;
    public int selectedMonth;
    public int selectedDay;

    /**
     * Passed back unchanged in onDateSelected. It defaults to 0.
     */
    public int resultType = 0;

    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;


    public Calendar calendar;
    public TextView cancelView;
    public TextView sureView;

    /**
     * Fires for year and month changes. The display strings are parsed back to integers before
     * updateDays is called, so month index 10 becomes 11.
     */
    public NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            updateDays(Integer.parseInt(years[yearPicker.getValue()]), Integer.parseInt(months[monthPicker.getValue()]));
        }
    };

    /**
     * Builds 20 years starting at the current one, the months "01" to "12", and the days of the
     * current month. Any other month is corrected later by updateDays.
     */
    public final void initDisplayValues() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int startYear = calendar.get(Calendar.YEAR);
        years = new String[20];
        for (int i = 0; i < years.length; i++) {
            years[i] = startYear + "";
            startYear++;
        }

        months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i >= 9 ? "" : "0") + (i + 1);
        }

        int days_count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days = new String[days_count];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i < 9 ? "0" : "") + (i + 1);
        }
    }

    public void setCallback(DateNumberPickDialog.DateSelectListener callback) {
        this.callback = callback;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    /**
     * Turns a date into zero-based picker indices. The year index is counted from years[0], so a
     * year three past it gives index 3. The arrays are built first because years[0] is read.
     */
    public void setDefaultValues(int y, int M, int d) {
        if (years == null) {
            initDisplayValues();
        }

        selectedYearIndex = y - Integer.parseInt(years[0]);
        selectedMonth = M - 1;
        selectedDay = d - 1;
    }

    // Rebuilds the day list when the number of days of the selected month changes
    public final void updateDays(int year, int month) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Setting the day to 1 first stops a leftover day of 30 or 31 from rolling the date into
        // the following month. That would make getActualMaximum report the wrong month, for
        // example 31 for February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int days_count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The array is replaced only when the count differs, for example 31 for August against 30
        // for September.
        if (days_count != days.length) {
            days = new String[days_count];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i < 9 ? "0" : "") + (i + 1);
            }
            // The old displayed array is removed before the bounds change and the new one is set
            // after them.
            dayPicker.setDisplayedValues(null);
            dayPicker.setMaxValue(days.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(days);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
        if (years == null) {
            initDisplayValues();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled here rather than in onCreateView because getDialog() must already
        // hold the dialog whose window is changed.
        applyDialogWindowStyle();
    }

    public final void applyDialogWindowStyle() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the dialog to the bottom, at full screen width and content height.
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.corner_popwindow_anim_style);
            // Hides the navigation and status bars in sticky immersive mode on API 23 and above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(option);
                // The same flags are applied again on every visibility change, because the system
                // can clear the hidden-bar flags when the user interacts with the screen.
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        View decorView = window.getDecorView();
                        int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        decorView.setSystemUiVisibility(option);
                    }
                });
            }
        }

        // The back key can cancel the dialog, but a tap outside it does not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // On restore, the arrays are rebuilt before the pickers read them.
        if(savedInstanceState != null){
            initDisplayValues();
        }

        rootView = inflater.inflate(R.layout.date_number_pick, container, false);
        sureView = rootView.findViewById(R.id.tv_sure);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        yearPicker = rootView.findViewById(R.id.numpicker_y);
        monthPicker = rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = rootView.findViewById(R.id.numpicker_d);

        // init numpicker y
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setMinValue(0);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(selectedYearIndex);

        // init numpicker month
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(selectedMonth);

        // init numpicker day
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // This runs before the day range is set so days matches the default year and month. The
        // range and values are then applied even when updateDays kept the old array.
        updateDays(Integer.parseInt(years[yearPicker.getValue()]), Integer.parseInt(months[monthPicker.getValue()]));
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(selectedDay);

        // init listener
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Attached only after the initial setValue calls, so setting the defaults does not go
        // through updateDays.
        yearPicker.setOnValueChangedListener(valueChangeListener);
        monthPicker.setOnValueChangedListener(valueChangeListener);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Hour and minute are null because this dialog has no time pickers. The dialog is
                // dismissed whether or not a callback is set.
                if (callback != null) {
                    callback.onDateSelected(years[yearPicker.getValue()],
                            months[monthPicker.getValue()],
                            days[dayPicker.getValue()],
                            null,
                            null,
                            resultType);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
