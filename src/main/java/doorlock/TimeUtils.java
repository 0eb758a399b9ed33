package doorlock;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's date-time text, "yyyy-MM-dd HH:mm:ss", and its parts {year, month (1-12), day,
 * hour, minute, second}.
 */
public class TimeUtils {
    private static final Pattern DATE_TIME =
            Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2})$");

    /** Whether the text is a real date-time in the device's form (e.g. 2024-02-30 is not). */
    public static boolean isValidTime(String text) {
        int[] parts = parse(text);
        if (parts == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(false);
        calendar.clear();
        try {
            calendar.set(parts[0], parts[1] - 1, parts[2], parts[3], parts[4], parts[5]);
            calendar.getTimeInMillis();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The parts of a date-time text; the current time when the text can't be read. */
    public static int[] parseDateTime(String text) {
        int[] parts = parse(text);
        if (parts != null) {
            return parts;
        }
        Calendar now = Calendar.getInstance();
        return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
    }

    /** The text of the parts; withSeconds false gives "yyyy-MM-dd HH:mm". Missing parts are 0. */
    public static String formatDateTime(boolean withSeconds, int[] parts) {
        int[] p = new int[6];
        if (parts != null) {
            System.arraycopy(parts, 0, p, 0, Math.min(parts.length, 6));
        }
        String text = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", p[0], p[1], p[2], p[3], p[4]);
        return withSeconds ? text + String.format(Locale.US, ":%02d", p[5]) : text;
    }

    private static int[] parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = DATE_TIME.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        int[] parts = new int[6];
        for (int i = 0; i < 6; i++) {
            parts[i] = Integer.parseInt(m.group(i + 1));
        }
        return parts;
    }
}
