// Stands in for the device SDK's search time struct (com.lib.sdk.struct.H264_DVR_TIME), packed in
// st_N_ order: year, month (1-12), day, hour, minute, second.
package com.lib.sdk.struct;

import java.util.Calendar;

public class H264_DVR_TIME {
    public int st_0_dwYear;
    public int st_1_dwMonth;
    public int st_2_dwDay;
    public int st_3_dwHour;
    public int st_4_dwMinute;
    public int st_5_dwSecond;

    /** Takes the date and time of a calendar. */
    public void parse(Calendar c) {
        st_0_dwYear = c.get(Calendar.YEAR);
        st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        st_3_dwHour = c.get(Calendar.HOUR_OF_DAY);
        st_4_dwMinute = c.get(Calendar.MINUTE);
        st_5_dwSecond = c.get(Calendar.SECOND);
    }
}
