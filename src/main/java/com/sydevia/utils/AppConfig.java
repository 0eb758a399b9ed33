/*
 * Reads this build's settings from the application's manifest meta-data and answers text lookups
 * and on/off switch questions. The bundle is loaded lazily on the first call that has a Context
 * and is kept in one static field, so every later lookup reads the same cached bundle. getValue
 * and isSupported do all the reading. The remaining methods are aliases of those two or fixed-key
 * shortcuts. isLoggedIn is the one method that does not touch meta-data.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mobile.main.DataCenter;

/**
 * The build's settings, read from the <meta-data> of the application in the manifest:
 * APP_UUID, APP_KEY, APP_SECRET, APP_MOVECARD and the SUPPORT_* switches. A missing text is ""
 * and a missing switch is off.
 */
public class AppConfig {
    /**
     * These strings are the meta-data names the fixed-key shortcuts pass to isSupported, so a
     * manifest entry must use exactly these names.
     */
    public static final String KEY_WORD_ICON = "SUPPORT_WORD_ICON";
    public static final String KEY_NET_SPEED = "SUPPORT_SHOW_NET_SPEED";
    public static final String KEY_FACEBOOK_LOGIN = "SUPPORT_FACEBOOK_LOGIN";
    public static final String KEY_LINE_LOGIN = "SUPPORT_LINE_LOGIN";
    public static final String KEY_DELETE_ALARM = "SUPPORT_DELETE_ALARM";

    /**
     * Cached static meta-data bundle shared by all callers. It is never reloaded once set; while
     * it stays null (no Context yet, lookup failed, or no meta-data declared), each call with a
     * Context tries again.
     */
    private static Bundle metaData;

    private static Bundle getMetaBundle(Context context) {
        // With a null context and nothing cached, null is returned, and callers turn that into ""
        // or false.
        if (metaData == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }

    /**
     * The text of a meta-data key ("" when it is not declared).
     */
    public static String getValue(Context context, String key) {
        Bundle bundle = getMetaBundle(context);
        if (bundle == null || key == null) {
            return "";
        }
        // The bundle keeps whatever type the manifest value was parsed as, so an integer value 5
        // comes back here as "5" through toString.
        Object value = bundle.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * A meta-data switch: true for android:value="true" or a non-zero number.
     */
    public static boolean isSupported(Context context, String key) {
        Bundle bundle = getMetaBundle(context);
        if (bundle == null || key == null) {
            return false;
        }
        Object value = bundle.get(key);
        // Boolean is checked first because android:value="true" in the manifest is stored as a
        // Boolean, not as the text "true".
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates, so a float 0.5 counts as off while 2 counts as on.
            return ((Number) value).intValue() != 0;
        }
        // Any other type is judged by its text: "TRUE" or "1" is on, but "yes" or "on" is off.
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /**
     * This and the following string getters differ only in name; each returns exactly getValue.
     */
    public static String getMetaData(Context context, String key) {
        return getValue(context, key);
    }

    public static String getString(Context context, String key) {
        return getValue(context, key);
    }

    public static String getConfig(Context context, String key) {
        return getValue(context, key);
    }

    public static String getConfigValue(Context context, String key) {
        return getValue(context, key);
    }

    public static String getMetaValue(Context context, String key) {
        return getValue(context, key);
    }

    public static String getStringMeta(Context context, String key) {
        return getValue(context, key);
    }

    public static String getStringConfig(Context context, String key) {
        return getValue(context, key);
    }

    public static String getMetaDataString(Context context, String key) {
        return getValue(context, key);
    }

    /**
     * This and the following boolean getters differ only in name; each returns exactly isSupported
     * for the given key.
     */
    public static boolean isEnabled(Context context, String key) {
        return isSupported(context, key);
    }

    public static boolean isFeatureEnabled(Context context, String key) {
        return isSupported(context, key);
    }

    public static boolean isFeatureSupported(Context context, String key) {
        return isSupported(context, key);
    }

    public static boolean isKeyEnabled(Context context, String key) {
        return isSupported(context, key);
    }

    public static boolean getBoolean(Context context, String key) {
        return isSupported(context, key);
    }

    public static boolean getBooleanMeta(Context context, String key) {
        return isSupported(context, key);
    }

    public static boolean getMetaDataBoolean(Context context, String key) {
        return isSupported(context, key);
    }

    /** Buttons with words instead of icons. */
    public static boolean isWordLayout(Context context) {
        // The word-icon switch is read here, and the two aliases below share this answer.
        return isSupported(context, KEY_WORD_ICON);
    }

    public static boolean useWordRecordIcon(Context context) {
        return isWordLayout(context);
    }

    public static boolean useWordIcons(Context context) {
        return isWordLayout(context);
    }

    public static boolean isShowNetworkSpeed(Context context) {
        return isSupported(context, KEY_NET_SPEED);
    }

    public static boolean showNetSpeed(Context context) {
        return isShowNetworkSpeed(context);
    }

    public static boolean isFacebookLoginSupported(Context context) {
        return isSupported(context, KEY_FACEBOOK_LOGIN);
    }

    public static boolean isFacebookSupported(Context context) {
        return isFacebookLoginSupported(context);
    }

    public static boolean isFacebookEnabled(Context context) {
        return isFacebookLoginSupported(context);
    }

    public static boolean isLineLoginSupported(Context context) {
        return isSupported(context, KEY_LINE_LOGIN);
    }

    public static boolean isLineSupported(Context context) {
        return isLineLoginSupported(context);
    }

    public static boolean isLineEnabled(Context context) {
        return isLineLoginSupported(context);
    }

    /** Alarm pictures may be deleted from the phone's list. */
    public static boolean isDeleteAllowed(Context context) {
        return isSupported(context, KEY_DELETE_ALARM);
    }

    public static boolean isLoggedIn(Context context) {
        // Login state comes from the DataCenter singleton, not from the manifest.
        return DataCenter.getInstance().isLoggedIn(context);
    }
}
