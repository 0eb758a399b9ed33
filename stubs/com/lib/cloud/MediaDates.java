// Stand-in for the maker's record-days struct (com.lib.cloud.MediaDates): days of a month that
// have records, read from a packed reply.
package com.lib.cloud;

import java.util.Locale;

public class MediaDates {

    /** One day with records. */
    public static class MediaDate {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;

        /** The day as "yyyy-MM-dd". */
        public String getDate() {
            return String.format(Locale.US, "%04d-%02d-%02d", st_0_year, st_1_month, st_2_day);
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
