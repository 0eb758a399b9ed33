// Stands in for the device SDK's app version helper (com.lib.sdk.bean.ParseVersionUtils): the
// package name, version name and version code of the running app.
package com.lib.sdk.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ParseVersionUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The version name, "" when the package can't be read. */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The version code, 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
