/*
 * Holds one calendar event: an id, a reminder id, title, description, start and end times in epoch
 * milliseconds, and a reminder flag that starts as true. Its natural order looks only at the time
 * of day each event starts, so a sorted list reads like a single-day agenda whatever the dates
 * are.
 */
package com.sydevia.data;

import java.util.Calendar;

public class CalendarEventBean implements Comparable<CalendarEventBean> {
    private long id;
    private long reminderId;
    private String title;
    private String description;
    private long startTime;
    private long endTime;
    private boolean reminderAble = true;


    public long getReminderId() {
        return reminderId;
    }

    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isReminderAble() {
        return reminderAble;
    }

    public void setReminderAble(boolean reminderAble) {
        this.reminderAble = reminderAble;
    }

    /**
     * Converts both start times with the default time zone and compares hour first, then minute;
     * date and seconds are ignored. Example: 09:30 on one day against 08:45 on another gives hour
     * 9 against 8, so a positive result, while 09:30:00 and 09:30:50 on different days give 0.
     */
    @Override
    public int compareTo(CalendarEventBean o) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        int startHour = c.get(Calendar.HOUR_OF_DAY);
        int startMinute = c.get(Calendar.MINUTE);
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(o.startTime);
        int startHour1 = c1.get(Calendar.HOUR_OF_DAY);
        int startMinute1 = c1.get(Calendar.MINUTE);
        if (startHour != startHour1) {
            return Integer.compare(startHour, startHour1);
        }
        return Integer.compare(startMinute, startMinute1);
    }
}
