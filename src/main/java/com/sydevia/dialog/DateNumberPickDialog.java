/*
 * Shows a dialog with five wheel pickers for year, month, day, hour and minute, and reports the
 * picked values as zero-padded strings. Callers set a listener, an optional result type and
 * default values before showing it. initDisplayValues builds the string arrays, and onCreateView
 * binds them to the pickers as index ranges, so each picker index maps straight into its array.
 * The shared calendar and valueChangeListener keep the day list matched to the selected year and
 * month, and the confirm button passes the strings at the current indices to DateSelectListener.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DateNumberPickDialog extends BaseDialogFragment implements View.OnClickListener {

    public DateSelectListener callback;
    public String[] years;
    public String[] months;
    public String[] days;

    public String[] hours;
    public String[] minutes;

    /**
     * Holds an index into years, not a year. The month, day, hour and minute fields below are also
     * picker indices.
     */
    public int selectedYearIndex;
    public int selectedMonth;
    public int selectedDay;
    public int selectedHour;
    public int selectedMinute;

    /**
     * Passed back unchanged as the last argument of onDateSelected. It stays 0 unless
     * setResultType is called.
     */
    public int resultType = 0;

    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;

    public NumberPicker hourPicker;
    public NumberPicker minutePicker;


    /**
     * Created on first use by updateDays and reused on later calls. initDisplayValues uses its own
     * local Calendar instead.
     */
    public Calendar calendar;
    public TextView cancelView;
    public TextView sureView;

    /**
     * Year and month changes both land here. The displayed strings are parsed back to numbers, so
     * month index 1 gives month 2, and updateDays resizes the day list for it.
     */
    public NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            updateDays(Integer.parseInt(years[yearPicker.getValue()]), Integer.parseInt(months[monthPicker.getValue()]));
        }
    };

    /**
     * years holds 20 consecutive years starting at the current one, so years[0] is the base that
     * setDefaultValues subtracts from.
     */
    public final void initDisplayValues(){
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
            // Only the first nine months are padded: i = 8 gives "09" and i = 9 gives "10".
            months[i] = (i >= 9 ? "" : "0") + (i + 1);
        }

        // The day count comes from the current month, not from any default set later. onCreateView
        // and any year or month change run updateDays to correct it.
        int days_count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days = new String[days_count];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i < 9 ? "0" : "") + (i + 1);
        }
        
        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = (i < 10 ? "0" : "") + i;
        }
        
        minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = (i < 10 ? "0" : "") + i;
        }
    }

    public void setCallback(DateSelectListener callback) {
        this.callback = callback;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    /**
     * Converts calendar values to picker indices. Month and day become zero-based, hour and minute
     * are used as they are, and the year becomes an offset from years[0], so a year two past
     * years[0] gives index 2. The arrays are built first if onCreate has not run yet, because
     * years[0] is read. No range check is made here.
     */
    public void setDefaultValues(int y, int M, int d, int h, int m) {
        if (years == null) {
            initDisplayValues();
        }

        selectedYearIndex = y - Integer.parseInt(years[0]);
        selectedMonth = M - 1;
        selectedDay = d - 1;
        selectedHour = h;
        selectedMinute = m;
    }

    // Rebuilds the day list when the number of days of the selected month changes
    public final void updateDays(int year, int month) {
        if(calendar == null){
            calendar = Calendar.getInstance();
        }

        // The day is set to 1 before the year and month. Otherwise a leftover day such as 31 would
        // roll the date into March when February is chosen, and the count would come back as 31
        // instead of 28 or 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int days_count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The array is rebuilt only when the length differs. For example, moving from January to
        // March keeps the 31-entry array.
        if (days_count != days.length) {
            days = new String[days_count];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i < 9 ? "0" : "") + (i + 1);
            }
            // The displayed values are detached before the range changes and attached again
            // afterwards, so the old array is not attached while the new bounds are set.
            dayPicker.setDisplayedValues(null);
            dayPicker.setMaxValue(days.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(days);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        if (years == null) {
            initDisplayValues();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // On restore, the arrays are built again from the current date before the pickers read
        // them.
        if(savedInstanceState != null){
            initDisplayValues();
        }

        rootView = inflater.inflate(R.layout.date_select_dialog, container, false);
        sureView = rootView.findViewById(R.id.tv_sure);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        yearPicker = rootView.findViewById(R.id.numpicker_y);
        monthPicker = rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = rootView.findViewById(R.id.numpicker_d);
        hourPicker = rootView.findViewById(R.id.numpicker_h);
        minutePicker = rootView.findViewById(R.id.numpicker_m);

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
        updateDays(Integer.parseInt(years[yearPicker.getValue()]), Integer.parseInt(months[monthPicker.getValue()]));
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(selectedDay);

        // init hourPicker
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(selectedHour);

        // init minutePicker
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(selectedMinute);

        // init listener
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Listeners are attached after all the initial setValue calls, so the default values do
        // not trigger updateDays through them.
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
                // The dialog is dismissed even when no callback is set.
                if (callback != null) {
                    callback.onDateSelected(years[yearPicker.getValue()],
                            months[monthPicker.getValue()],
                            days[dayPicker.getValue()],
                            hours[hourPicker.getValue()],
                            minutes[minutePicker.getValue()],
                            resultType);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Every argument is the displayed string at the picker's index, for example "03" for March,
     * not a number.
     */
    public interface DateSelectListener {
        void onDateSelected(String y, String M, String d, String h, String m, int resultType);
    }

}
