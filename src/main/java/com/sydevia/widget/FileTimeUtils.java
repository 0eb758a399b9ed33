package com.sydevia.widget;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.Calendar;
import java.util.Date;

/**
 * Times of a device record file for the playback time bar: its begin and end, cut to the day
 * shown (a file running over midnight starts at 00:00 or ends at 23:59:59 of that day), and
 * minutes of the day.
 */
public class FileTimeUtils {

    public static Date getBeginTime(H264_DVR_FILE_DATA file) {
        return file.st_3_beginTime.getDate();
    }

    public static Date getEndTime(H264_DVR_FILE_DATA file) {
        return file.st_4_endTime.getDate();
    }

    /** The file's begin, no earlier than the start of day (null day: as it is). */
    public static Calendar startTime(H264_DVR_FILE_DATA file, Calendar day) {
        Calendar begin = Calendar.getInstance();
        begin.setTime(getBeginTime(file));
        if (day != null && !sameDay(begin, day)) {
            begin = (Calendar) day.clone();
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);
        }
        return begin;
    }

    /** The file's end, no later than the end of day (null day: as it is). */
    public static Calendar endTime(H264_DVR_FILE_DATA file, Calendar day) {
        Calendar end = Calendar.getInstance();
        end.setTime(getEndTime(file));
        if (day != null && !sameDay(end, day)) {
            end = (Calendar) day.clone();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
        }
        return end;
    }

    public static Calendar getBeginCalendar(H264_DVR_FILE_DATA file, Calendar day) {
        return startTime(file, day);
    }

    public static Calendar getEndCalendar(H264_DVR_FILE_DATA file, Calendar day) {
        return endTime(file, day);
    }

    public static int toMinutes(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    public static int toMinutes(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return toMinutes(calendar);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
