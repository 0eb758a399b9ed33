package device;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

/**
 * A short in-memory log of device events (play results, buffer states), each line stamped with
 * its time; print writes a device's lines to the system log.
 */
public class DeviceLog {
    private static final String TAG = "DeviceLog";
    private static final int MAX_LINES = 500;
    private static final Deque<String> lines = new ArrayDeque<>();

    public static void write(String text) {
        if (text == null) {
            return;
        }
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + text;
        synchronized (lines) {
            if (lines.size() >= MAX_LINES) {
                lines.removeFirst();
            }
            lines.addLast(line);
        }
        Log.d(TAG, line);
    }

    /** Writes the kept lines that name the device to the system log. */
    public static void print(String devId) {
        synchronized (lines) {
            for (String line : lines) {
                if (devId == null || line.contains(devId)) {
                    Log.i(TAG, line);
                }
            }
        }
    }
}
