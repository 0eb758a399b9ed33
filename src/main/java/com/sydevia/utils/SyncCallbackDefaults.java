package com.sydevia.utils;

import com.lib.FunSDK;

/**
 * What a SmartLinkUtils.SyncCallback does by default for a step of a smart-speaker sync
 * (Alexa, Google Home) that its owner does not handle itself: the step is written to the SDK
 * log.
 */
public class SyncCallbackDefaults {

    private static void log(SmartLinkUtils.SyncCallback callback, String step) {
        FunSDK.Log("smart link sync " + step + " (" + callback.getClass().getName() + ")");
    }

    public static void onGhomeSuccess(SmartLinkUtils.SyncCallback callback) {
        log(callback, "google home success");
    }

    public static void onAlexaFailure(SmartLinkUtils.SyncCallback callback) {
        log(callback, "alexa failure");
    }

    public static void onAlexaComplete(SmartLinkUtils.SyncCallback callback) {
        log(callback, "alexa complete");
    }

    public static void onGhomeComplete(SmartLinkUtils.SyncCallback callback) {
        log(callback, "google home complete");
    }
}
