/*
 * Selectable time gaps in minutes, from 10 up to 360, with stepping to the next larger or smaller
 * gap, a default of MIN_60 and Companion helpers for the largest and smallest gap. getTimeList
 * turns a constant's current gap into clock labels spanning one day.
 */
package app.playback.gap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public enum TimeInterval {
    MIN_10(10),
    MIN_30(30),
    MIN_60(60),
    MIN_120(120),
    MIN_360(360);

    private int gapMin;

    // 生成一天内从 00:00 到 24:00、每隔 gapMin 分钟的时间点
    public final ArrayList<String> getTimeList() {
        ArrayList<String> timeList = new ArrayList<>();
        // The loop runs to count inclusive, so the list has count + 1 labels ending at 24:00; for
        // MIN_360 count is 4, giving 00:00, 06:00, 12:00, 18:00, 24:00.
        int count = 1440 / gapMin;

        for (int index = 0; index <= count; ++index) {
            // Minute and hour both come from the running total gapMin * index; for MIN_30 at index
            // 3 the total is 90, so minute 30 and hour 1, printed as 01:30 after zero padding.
            int minute = gapMin * index % 60;
            int hour = gapMin * index / 60;
            String minuteText = String.valueOf(minute);
            if (minute < 10) {
                minuteText = "0" + minute;
            }

            String hourText = String.valueOf(hour);
            if (hour < 10) {
                hourText = "0" + hour;
            }

            timeList.add(hourText + ":" + minuteText);
        }

        // Reversed in place, so callers get the latest label first, from 24:00 down to 00:00.
        CollectionsKt.reverse(timeList);
        return timeList;
    }

    private TimeInterval(int gapMin) {
        this.gapMin = gapMin;
    }

    public final int getGapMin() {
        return gapMin;
    }

    public final void setGapMin(int gapMin) {
        this.gapMin = gapMin;
    }

    /**
     * Maps the argument, not this constant, to the next larger gap; MIN_360 has no larger gap and
     * yields null.
     */
    public final TimeInterval getNextEnum(TimeInterval interval) {
        TimeInterval next;
        switch (interval) {
            case MIN_10:
                next = MIN_30;
                break;
            case MIN_30:
                next = MIN_60;
                break;
            case MIN_60:
                next = MIN_120;
                break;
            case MIN_120:
                next = MIN_360;
                break;
            default:
                next = null;
        }

        return next;
    }

    /**
     * Same stepping toward smaller gaps; MIN_10 yields null.
     */
    public final TimeInterval getLastEnum(TimeInterval interval) {
        TimeInterval last;
        switch (interval) {
            case MIN_30:
                last = MIN_10;
                break;
            case MIN_60:
                last = MIN_30;
                break;
            case MIN_120:
                last = MIN_60;
                break;
            case MIN_360:
                last = MIN_120;
                break;
            default:
                last = null;
        }

        return last;
    }



    //伴生对象
    public static final TimeInterval.Companion Companion = new Companion(null);
    private static final TimeInterval DEFAULT_ENUM = TimeInterval.MIN_60;




    public static final class Companion {

        public final TimeInterval getDefaultEnum() {
            return TimeInterval.DEFAULT_ENUM;
        }

        /**
         * Seeds with the first constant and keeps the larger gap, so with the declared gaps it
         * returns 360; getMinGapMin does the same with min and returns 10.
         */
        public final int getMaxGapMin() {
            TimeInterval[] intervals = values();
            int gapMin = intervals[0].getGapMin();

            for (TimeInterval interval : intervals) {

                gapMin = Math.max(gapMin, interval.getGapMin());
            }

            return gapMin;
        }

        public final int getMinGapMin() {
            TimeInterval[] intervals = values();
            int gapMin = intervals[0].getGapMin();

            for (TimeInterval interval : intervals) {

                gapMin = Math.min(gapMin, interval.getGapMin());
            }

            return gapMin;
        }



        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
