package com.sydevia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import doorlock.TimeUtils;

public class DateUtils {

    /**
     * @param pattern yyyy-MM-dd hh:mm:ss
     */
    public static long parseDate(String date, String pattern) {
        // Returns 0 for a bad pattern, a null date, or text that does not parse, so 0 also signals
        // failure. The default locale and time zone apply.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            long time = 0;
            try {
                time = simpleDateFormat.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /** The day of the given time (yyyy-MM-dd, default zone), e.g. for once-a-day flags. */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    /**
     * 该时间点是否是今天
     */
    public static boolean isToday(int year, int month, int day){
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // month is 1-based because Calendar.MONTH counts from 0, so March is passed as 3.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        return (year == currentYear && month == currentMonth && day == currentDay);
    }

    public static boolean isCalendarToday(Calendar calendar){
        if(calendar == null){
            return false;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Fields are read in the given calendar's zone but compared with today in the default
        // zone.
        return isToday(year, month, day);
    }


    /** The parts {year, month, day, hour, minute, second} of a device time "yyyy-MM-dd HH:mm:ss". */
    public static int[] parseTime(String time) {
        return TimeUtils.parseDateTime(time);
    }

    /** The device time of the parts; withSeconds false gives "yyyy-MM-dd HH:mm". */
    public static String formatTime(boolean withSeconds, int[] parts) {
        return TimeUtils.formatDateTime(withSeconds, parts);
    }

    /** The device time of the picked texts (seconds 0); withSeconds false gives "yyyy-MM-dd HH:mm". */
    public static String formatDateParts(boolean withSeconds, String year, String month, String day, String hour, String minute) {
        return formatTime(withSeconds, new int[]{Integer.parseInt(year.trim()), Integer.parseInt(month.trim()),
                Integer.parseInt(day.trim()), Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()), 0});
    }

    public static int getYear(int[] parts) {
        return parts[0];
    }

    public static int getMonth(int[] parts) {
        return parts[1];
    }

    public static int getDay(int[] parts) {
        return parts[2];
    }
}
