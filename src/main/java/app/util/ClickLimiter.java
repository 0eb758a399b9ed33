package app.util;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Filters repeated taps. Each key (a view id, a view's hash, an object) has its own clock: a tap
 * on the same key within the window after the previous one counts as rapid.
 */
public class ClickLimiter {
    /** Two taps on one key closer than this are one rapid sequence. */
    private static final long WINDOW_MS = 500L;

    private static final ClickLimiter INSTANCE = new ClickLimiter();

    /** Time of the last tap, by key. */
    private final Map<Object, Long> lastClick = new HashMap<>();
    /** Taps in the current rapid sequence, by key. */
    private final Map<Object, Integer> clickCount = new HashMap<>();

    private ClickLimiter() {
    }

    public static ClickLimiter getInstance() {
        return INSTANCE;
    }

    /** True when this tap on the key follows the previous one within the window. */
    public synchronized boolean isRapidClick(Object key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClick.put(key, now);
        return last != null && now >= last && now - last < WINDOW_MS;
    }

    public boolean isFastClick(Object key) {
        return isRapidClick(key);
    }

    /**
     * Counts this tap in the rapid sequence of the key on that page: 1 for a tap after a pause,
     * 2 and more for repeats within the window.
     */
    public synchronized int countClick(Context context, Object key) {
        Object pageKey = (context == null ? "" : Integer.toHexString(System.identityHashCode(context))) + "/" + key;
        long now = SystemClock.elapsedRealtime();
        Long last = lastClick.put(pageKey, now);
        int count = last != null && now - last < WINDOW_MS ? clickCount.getOrDefault(pageKey, 0) + 1 : 1;
        clickCount.put(pageKey, count);
        return count;
    }
}
