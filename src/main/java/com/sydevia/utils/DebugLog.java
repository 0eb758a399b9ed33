/*
 * Gates Android logcat output behind the static enabled switch. Each logging method writes through
 * android.util.Log only when the tag and the message are both non-null and logging is on;
 * otherwise it does nothing.
 */
package com.sydevia.utils;

import android.util.Log;

public class DebugLog {

    /**
     * Defaults to false, so nothing is logged until some caller sets it to true. It is read on
     * every call, so changing it takes effect immediately.
     */
    public static boolean enabled;

    /**
     * Whether logging is enabled.
     */
    public static boolean isLogEnabled() {
        return enabled;
    }


    public static void logDebugMessage(String tag, String message) {
        if (tag != null && message != null && isLogEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void logErrorMessage(String tag, String message) {
        if (tag != null && message != null && isLogEnabled()) {
            Log.e(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (tag != null && message != null && isLogEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (tag != null && message != null && isLogEnabled()) {
            Log.v(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (tag != null && message != null && isLogEnabled()) {
            Log.e(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (tag != null && message != null && isLogEnabled()) {
            Log.d(tag, message);
        }
    }
}
