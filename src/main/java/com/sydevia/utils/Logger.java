package com.sydevia.utils;

import android.util.Log;

/**
 * App log switch and helpers: nothing is written while enabled is false (MyApplication turns it
 * off in ad builds).
 */
public class Logger {

    public static boolean enabled = true;

    public static void log(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.i(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.d(tag, message);
        }
    }

    public static void logDebugMessage(String tag, String message) {
        debug(tag, message);
    }

    public static void logError(String tag, String message) {
        if (enabled && tag != null && message != null) {
            Log.e(tag, message);
        }
    }

    public static void logErrorMessage(String tag, String message) {
        logError(tag, message);
    }
}
