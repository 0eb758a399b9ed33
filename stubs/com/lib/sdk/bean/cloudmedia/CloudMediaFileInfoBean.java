// Stands in for the cloud SDK's cloud video file (com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean):
// start and end time, "yyyy-MM-dd HH:mm:ss", as the cloud lists them ({"StartTime", "StopTime"}).
package com.lib.sdk.bean.cloudmedia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CloudMediaFileInfoBean {
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public String startTime;
    public String endTime;

    public Date getStartTimeByYear() {
        return parse(startTime);
    }

    public Date getEndTimeByYear() {
        return parse(endTime);
    }

    /** Length in seconds. */
    public long getFileTimeLong() {
        Date s = getStartTimeByYear();
        Date e = getEndTimeByYear();
        return s != null && e != null ? Math.max(0, (e.getTime() - s.getTime()) / 1000) : 0;
    }

    /** Start in seconds of its day. */
    public long getStartTimes() {
        Date s = getStartTimeByYear();
        if (s == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(s);
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
