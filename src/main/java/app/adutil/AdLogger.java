package app.adutil;

import android.util.Log;

import com.lib.FunSDK;

/** Log of the ad SDK's events: to logcat under the tag, and into the SDK log with the tag in front. */
public final class AdLogger {

    private AdLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
        FunSDK.Log("[" + tag + "] " + message);
    }
}
