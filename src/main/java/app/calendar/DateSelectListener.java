package app.calendar;

import android.view.View;

import java.util.Calendar;

/**
 * Listener for date click events.
 */

public interface DateSelectListener {
    /**
     * This receives the adapter's own current Calendar, not a copy.
     */
    void onDateSelected(Calendar date);
    /**
     * This receives a copy of the long-pressed day's date.
     */
    void onDateLongClick(View view, Calendar date);
}
