// Stand-in for the maker's record-days struct (com.lib.cloud.MediaDates): days of a month that
// have records, read from a packed reply.
package com.lib.cloud;

import java.util.Calendar;
import java.util.Date;

public class MediaDates {

    /** One day with records. */
    public static class MediaDate {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;

        /** The start of the day (the key the calendars mark days by). */
        public Date getDate() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(st_0_year, st_1_month - 1, st_2_day, 0, 0, 0);
            return c.getTime();
        }
    }

    public int st_3_nItemCount;
    public MediaDate[] st_4_date = new MediaDate[31];

    public MediaDates() {
        for (int i = 0; i < st_4_date.length; i++) {
            st_4_date[i] = new MediaDate();
        }
    }
}
