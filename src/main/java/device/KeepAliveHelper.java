package device;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import push.MpsLinkManager;

/**
 * Keeps the alarm push service running while the app lives in the background: started with the
 * notification listener, and woken when the app's own notifications show up. A wake-up starts
 * the push service again when it is no longer running (or always, when forced).
 */
public class KeepAliveHelper {
    private static final String TAG = "KeepAliveHelper";

    private String packageName;
    private long startTime;
    private long lastWakeTime;

    public void start(Context context, String packageName, long time) {
        this.packageName = packageName;
        this.startTime = time;
        ensurePushService(context, false);
    }

    public void wakeUp(Context context, String packageName, long time, boolean force) {
        this.packageName = packageName;
        this.lastWakeTime = time;
        ensurePushService(context, force);
    }

    public long getLastWakeTime() {
        return lastWakeTime;
    }

    private void ensurePushService(Context context, boolean force) {
        if (context == null) {
            return;
        }
        if (force || !MpsLinkManager.isPushServiceRunning(context)) {
            Log.i(TAG, "restart push service of " + packageName + " (alive since " + startTime + ")");
            MpsLinkManager.startPushService(context, new Intent());
        }
    }
}
