/*
 * Pairs a day string with an array of flags for selected time slots; the array is stored and
 * returned by reference, so edits are shared.
 */
package com.sydevia.data;

public class RoadTimeBean {
    private String day;
    private boolean[] timeSlotsSelected;

    public String getDay() {
        return day;
    }

    public boolean[] getTimeSlotsSelected() {
        return timeSlotsSelected;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setTimeSlotsSelected(boolean[] timeSlotsSelected) {
        this.timeSlotsSelected = timeSlotsSelected;
    }
}
