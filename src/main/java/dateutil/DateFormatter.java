package dateutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats times with a SimpleDateFormat pattern.
 */
public class DateFormatter {
    /** The time as text in the pattern (e.g. "HH:mm:ss"); "" when there is no time. */
    public static String format(Calendar time, String pattern) {
        if (time == null || pattern == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(time.getTimeZone());
        return format.format(time.getTime());
    }
}
