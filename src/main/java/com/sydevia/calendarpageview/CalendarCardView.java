/*
 * Draws one month as a 6×7 grid of TextViews. The grid is built once in the constructor, and
 * refresh redraws all 42 cells whenever the month, chosen day, record map or styles change.
 * refresh starts from the Sunday on or before the 1st and stores each cell's day at midnight in
 * cellDays. It marks each cell enabled (in month), selected or activated (has records), and
 * applyStyle turns those states into a text appearance or a fallback colour. Click and long-press
 * handlers find their day through cellDays by cell index.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import app.calendar.DateSelectListener;

/**
 * The day grid of one month: six weeks of seven days, Sunday first. Days of the shown month
 * that have records (a true entry in the file calendar, keyed by the day's midnight) and the
 * chosen day are told apart by their text style; days of the neighbouring months are shown dim
 * and do not react. A tap reports the day to the listener, a long press reports a copy of it.
 */
public class CalendarCardView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS = 7;

    // Indexes of the CalendarPageView styleable handed over through setTypedArray.
    private static final int ATTR_DAY_BACKGROUND = 1;
    /**
     * Only indexes 1, 3, 4 and 5 are read here.
     */
    private static final int ATTR_OTHER_MONTH_TEXT_STYLE = 3;
    private static final int ATTR_SELECTED_TEXT_STYLE = 4;
    private static final int ATTR_RECORD_TEXT_STYLE = 5;

    /**
     * Row-major: index = week * 7 + days after Sunday.
     */
    private final TextView[] cells = new TextView[WEEKS * DAYS];
    /**
     * Parallel to cells; refresh fills it so the click handlers know each cell's day.
     */
    private final Calendar[] cellDays = new Calendar[WEEKS * DAYS];
    private Calendar currentMonth = Calendar.getInstance();
    private Calendar selectedDay;
    /**
     * Looked up with the cell's midnight as a Date, so keys must be Date objects equal to that
     * instant; see hasRecords.
     */
    private HashMap<Object, Boolean> fileCalendars;
    private DateSelectListener onDaySelectListener;
    private int dayBackground;
    private int otherMonthStyle;
    private int selectedStyle;
    private int recordStyle;

    public CalendarCardView(Context context) {
        this(context, null);
    }

    public CalendarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int d = 0; d < DAYS; d++) {
                final int index = w * DAYS + d;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                // A minimum height of 36 dp in pixels; e.g. density 2.0 gives 72 px.
                cell.setMinHeight((int) (36 * context.getResources().getDisplayMetrics().density));
                cell.setOnClickListener(v -> onCellClick(index));
                cell.setOnLongClickListener(v -> onCellLongClick(index));
                cells[index] = cell;
                // Zero width with weight 1 splits each row into seven equal columns.
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Draws the current month at once with fallback colours, before any styles or records are
        // set.
        refresh();
    }

    /** Styles from the page's attributes (null: plain text). */
    public void setTypedArray(TypedArray array) {
        if (array != null) {
            // A missing attribute yields 0, which applyStyle treats as no style.
            dayBackground = array.getResourceId(ATTR_DAY_BACKGROUND, 0);
            otherMonthStyle = array.getResourceId(ATTR_OTHER_MONTH_TEXT_STYLE, 0);
            selectedStyle = array.getResourceId(ATTR_SELECTED_TEXT_STYLE, 0);
            recordStyle = array.getResourceId(ATTR_RECORD_TEXT_STYLE, 0);
        }
        refresh();
    }

    public void setOnDaySelectListener(DateSelectListener onDaySelectListener) {
        this.onDaySelectListener = onDaySelectListener;
    }

    /** The month to show (any day of it). */
    public void setCurrentMonth(Calendar nowDate) {
        if (nowDate != null) {
            // Cloned so that later changes to the caller's Calendar do not move the grid.
            currentMonth = (Calendar) nowDate.clone();
        }
        refresh();
    }

    public void setFileCalendars(HashMap<Object, Boolean> fileCalendars) {
        this.fileCalendars = fileCalendars;
        refresh();
    }

    /** The chosen day, drawn selected. */
    public void setInitCalendar(Calendar chooseDate) {
        // Normalized to midnight so that Calendar.equals against the cellDays entries can match.
        selectedDay = chooseDate == null ? null : startOfDay(chooseDate);
        refresh();
    }

    private void refresh() {
        Calendar first = startOfDay(currentMonth);
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar day = (Calendar) first.clone();
        // Steps back to the Sunday on or before the 1st: DAY_OF_WEEK minus SUNDAY gives 0 to 6. A
        // month starting on a Wednesday (4) begins the grid 3 days earlier. 42 cells always cover
        // the month, since at most 6 + 31 = 37 are needed.
        day.add(Calendar.DAY_OF_MONTH, -(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int month = first.get(Calendar.MONTH);
        for (int i = 0; i < cells.length; i++) {
            // Each cell gets its own clone because day keeps advancing.
            Calendar cellDay = (Calendar) day.clone();
            cellDays[i] = cellDay;
            TextView cell = cells[i];
            cell.setText(String.valueOf(cellDay.get(Calendar.DAY_OF_MONTH)));
            boolean inMonth = cellDay.get(Calendar.MONTH) == month;
            cell.setEnabled(inMonth);
            // Selection and records are only shown for days of the displayed month.
            cell.setSelected(inMonth && selectedDay != null && selectedDay.equals(cellDay));
            cell.setActivated(inMonth && hasRecords(cellDay));
            cell.setBackgroundResource(inMonth ? dayBackground : 0);
            applyStyle(cell, inMonth);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void applyStyle(TextView cell, boolean inMonth) {
        // Priority: other month first, then selected, then records, then plain.
        int style;
        if (!inMonth) {
            style = otherMonthStyle;
        } else if (cell.isSelected()) {
            style = selectedStyle;
        } else if (cell.isActivated()) {
            style = recordStyle;
        } else {
            style = 0;
        }
        // Style 0 means the page gave no style for this state.
        if (style != 0) {
            cell.setTextAppearance(getContext(), style);
        } else {
            // Without a style from the page: dim for other months, accent for records and the
            // chosen day.
            cell.setTextColor(!inMonth ? Color.LTGRAY
                    : cell.isSelected() ? Color.BLUE : cell.isActivated() ? Color.RED : Color.DKGRAY);
        }
    }

    private boolean hasRecords(Calendar day) {
        if (fileCalendars == null) {
            return false;
        }
        // A missing key and a false value both mean no records.
        Boolean has = fileCalendars.get(day.getTime());
        return has != null && has;
    }

    private void onCellClick(int index) {
        // Days of the neighbouring months are disabled and ignored.
        if (!cells[index].isEnabled()) {
            return;
        }
        // The selection is stored and the grid redrawn before the listener runs. The listener gets
        // the cellDays entry itself, while a long press gets a copy.
        selectedDay = (Calendar) cellDays[index].clone();
        refresh();
        if (onDaySelectListener != null) {
            onDaySelectListener.onDateSelected(cellDays[index]);
        }
    }

    private boolean onCellLongClick(int index) {
        // Returning false leaves the press unhandled.
        if (!cells[index].isEnabled() || onDaySelectListener == null) {
            return false;
        }
        onDaySelectListener.onDateLongClick(cells[index], (Calendar) cellDays[index].clone());
        return true;
    }

    /**
     * Works on a copy; the argument is not changed.
     */
    private static Calendar startOfDay(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
