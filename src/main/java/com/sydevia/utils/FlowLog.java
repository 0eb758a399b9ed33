package com.sydevia.utils;

import com.lib.FunSDK;

/**
 * Marks a step of a flow (login, logout ...) in the SDK log.
 */
public class FlowLog {

    public static void log(String message) {
        if (message != null) {
            FunSDK.Log("[flow] " + message);
        }
    }
}
