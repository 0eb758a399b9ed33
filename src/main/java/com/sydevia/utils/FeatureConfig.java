package com.sydevia.utils;

import android.content.Context;

/**
 * Build features read from the manifest: the ad build (SUPPORT_GOOGLE_AD) shows banners on the
 * home screen.
 */
public class FeatureConfig {

    public static boolean isEnabled(Context context) {
        return AppConfig.isSupported(context, "SUPPORT_GOOGLE_AD");
    }
}
