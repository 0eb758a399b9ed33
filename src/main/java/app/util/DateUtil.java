package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers: the device's "yyyy-MM-dd HH:mm:ss" texts, play positions in seconds and
 * dates shown in lists.
 */
public class DateUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    /** Values below this are seconds of a day (or durations); larger ones are epoch seconds. */
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;

    private DateUtil() {
    }

    /** Seconds as "mm:ss", or "H:mm:ss" from one hour on. */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /** A talk's elapsed seconds as "mm:ss". */
    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    /**
     * A play position as "HH:mm:ss": seconds of the day, or epoch seconds shown in local time.
     */
    public static String formatTime(int seconds) {
        if (seconds >= 0 && seconds < SECONDS_PER_DAY * 2) {
            int s = seconds % SECONDS_PER_DAY;
            return formatHms(s / 3600, s / 60 % 60, s % 60);
        }
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    public static String formatElapsed(int seconds) {
        return formatTime(seconds);
    }

    public static String formatHms(int hour, int minute, int second) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
    }

    /** Hour, minute and second texts as "HH:mm:ss"; a part that is not a number counts as 0. */
    public static String formatHmsFromStrings(String hour, String minute, String second) {
        return formatHms(toInt(hour), toInt(minute), toInt(second));
    }

    /** Seconds of the day of hour, minute and second texts. */
    public static long parseSeconds(String hour, String minute, String second) {
        return toSeconds(toInt(hour), toInt(minute), toInt(second));
    }

    public static long toSeconds(int hour, int minute, int second) {
        return hour * 3600L + minute * 60L + second;
    }

    private static int toInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /** Epoch milliseconds as "yyyy-MM-dd". */
    public static String formatDateMillis(long millis) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(new Date(millis));
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTimeMillis(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A device time text ("yyyy-MM-dd HH:mm:ss", or only "yyyy-MM-dd") as a calendar; text that
     * does not parse gives the current time.
     */
    public static Calendar parseDateTime(String text) {
        Calendar calendar = Calendar.getInstance();
        if (text == null) {
            return calendar;
        }
        String t = text.trim();
        try {
            calendar.setTime(new SimpleDateFormat(t.length() > DATE.length() ? DATE_TIME : DATE, Locale.ENGLISH).parse(t));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static Calendar parseDate(String text) {
        return parseDateTime(text);
    }

    /** True when both fall on the same calendar day. */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole calendar days from the given day to today (0 today, negative in the future). */
    public static int daysSince(Calendar calendar) {
        Calendar from = (Calendar) calendar.clone();
        clearTime(from);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        long diff = today.getTimeInMillis() - from.getTimeInMillis();
        return (int) Math.round(diff / (double) (SECONDS_PER_DAY * 1000L));
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** The first part of a reply holding several values ("time&&...", "time;...", "time,..."). */
    public static String firstPart(String text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        for (String sep : new String[]{"&&", ";", ","}) {
            int i = text.indexOf(sep);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return text.substring(0, end).trim();
    }
}
