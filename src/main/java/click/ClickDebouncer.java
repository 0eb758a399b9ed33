package click;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated taps: a tap on the same target within the interval of the previous accepted one
 * is "too frequent".
 */
public class ClickDebouncer {
    private static final long DEFAULT_INTERVAL = 500;
    private static final ClickDebouncer instance = new ClickDebouncer();

    private final Map<Object, Long> lastTimes = new HashMap<>();

    public static ClickDebouncer getInstance() {
        return instance;
    }

    /** True when key was accepted less than intervalMs ago; otherwise the tap is accepted now. */
    public synchronized boolean isTooFrequent(Object key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastTimes.put(key, now);
        return false;
    }

    public boolean isFastClick(int key) {
        return isTooFrequent(key, DEFAULT_INTERVAL);
    }

    public boolean isFastClick(View view) {
        return isTooFrequent(view == null ? 0 : view.getId() != View.NO_ID ? view.getId() : view.hashCode(), DEFAULT_INTERVAL);
    }
}
