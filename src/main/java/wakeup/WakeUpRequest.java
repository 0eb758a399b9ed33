package wakeup;

import android.content.Context;

/**
 * A page's request to keep a battery device awake while the page is open: the page and the
 * device's wake state when it asked (a state of 10001 needs no wake-up first).
 */
public class WakeUpRequest {
    public final Context context;
    public final int state;

    public WakeUpRequest(Context context, int state) {
        this.context = context;
        this.state = state;
    }
}
