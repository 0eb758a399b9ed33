// Stands in for the device SDK's date-time struct (com.lib.sdk.struct.SDK_SYSTEM_TIME), packed in
// st_N_ order: year, month (1-12), day, weekday, hour, minute, second.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SDK_SYSTEM_TIME implements Serializable {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    /** The local date this struct names. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(st_0_year, st_1_month - 1, st_2_day, st_4_hour, st_5_minute, st_6_second);
        return c.getTime();
    }

    /** Takes the local date and time of a date. */
    public void setDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        st_0_year = c.get(Calendar.YEAR);
        st_1_month = c.get(Calendar.MONTH) + 1;
        st_2_day = c.get(Calendar.DAY_OF_MONTH);
        st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        st_5_minute = c.get(Calendar.MINUTE);
        st_6_second = c.get(Calendar.SECOND);
    }

    /** "yyyy-MM-dd HH:mm:ss", which sorts in time order. */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(getDate());
    }

    /** Seconds since the start of the day. */
    public int getSecondsOfDay() {
        return st_4_hour * 3600 + st_5_minute * 60 + st_6_second;
    }
}
