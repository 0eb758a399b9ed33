package com.sydevia.widget;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.Calendar;
import java.util.Date;

/**
 * Times of a device record file for the playback list and time bar: its begin and end as
 * calendars, and minutes of the day (with the seconds as a fraction). The calendar passed in is
 * reused for the result, so one calendar serves many conversions; null makes a new one. A file
 * running over midnight ends before it begins; callers take its end as 1440.
 */
public class FileTimeUtils {

    public static Calendar getBeginTime(H264_DVR_FILE_DATA file) {
        return startTime(file, null);
    }

    public static Calendar getEndTime(H264_DVR_FILE_DATA file) {
        return endTime(file, null);
    }

    /** The file's begin, set into cal (or a new calendar when cal is null). */
    public static Calendar startTime(H264_DVR_FILE_DATA file, Calendar cal) {
        Calendar begin = cal != null ? cal : Calendar.getInstance();
        begin.setTime(file.st_3_beginTime.getDate());
        return begin;
    }

    /** The file's end, set into cal (or a new calendar when cal is null). */
    public static Calendar endTime(H264_DVR_FILE_DATA file, Calendar cal) {
        Calendar end = cal != null ? cal : Calendar.getInstance();
        end.setTime(file.st_4_endTime.getDate());
        return end;
    }

    public static Calendar getBeginCalendar(H264_DVR_FILE_DATA file, Calendar cal) {
        return startTime(file, cal);
    }

    public static Calendar getEndCalendar(H264_DVR_FILE_DATA file, Calendar cal) {
        return endTime(file, cal);
    }

    /** Minutes of the day, seconds as a fraction: 10:30:30 gives 630.5. */
    public static float toMinutes(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) + time.get(Calendar.SECOND) / 60f;
    }

    public static float toMinutes(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return toMinutes(calendar);
    }
}
