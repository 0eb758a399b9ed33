/*
 * Two logging helpers: chunked debug output for long text, and FunSDK log lines tagged from the
 * calling context.
 */
package com.sydevia.utils;

import android.content.Context;

import app.util.AppUtils;

import com.lib.FunSDK;

public class ChunkLogUtils {
    public static int chunkSize = 4000;

    // Logs a long string in pieces of chunkSize characters, at most 100 pieces
    public static void logLongString(String tag, String str){
        int length = str.length();
        int i = 0;
        int j = chunkSize;
        // For example, with 9000 characters and chunkSize 4000, [0,4000) goes out under tag0,
        // [4000,8000) under tag1, then the final [8000,9000) under the bare tag.
        for(int t=0; t<100; t++) {
            if (length <= j) {
                DebugLog.logDebugMessage(tag, str.substring(i, length));
                break;
            }
            DebugLog.logDebugMessage(tag+t, str.substring(i,j));
            i = j;
            j = j + chunkSize;
        }
    }

    public static void logWithContext(Context context, String text) {
        if (context != null) {
            FunSDK.Log(String.format("[%s][%s]", AppUtils.getLogTag(context), context.getClass().getSimpleName()) + ":" + text);
        } else {
            FunSDK.Log("APPLog:" + text);
        }
    }
}
