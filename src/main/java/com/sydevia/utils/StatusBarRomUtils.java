package com.sydevia.utils;

import android.os.Build;

/**
 * ROM type for choosing how to set the status bar icon mode: 1 MIUI, 2 Flyme, 3 any other
 * ROM on Android 6.0 or later, 0 none of these.
 */
public class StatusBarRomUtils {

    public static int getRomType() {
        RomUtils.RomType romType = RomUtils.getRomType();
        if (romType == RomUtils.RomType.MIUI) {
            return 1;
        } else if (romType == RomUtils.RomType.FLYME) {
            return 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 0;
    }

    /**
     * MIUI 9 and later read the standard light-status-bar flag as well.
     */
    public static boolean isNewMiuiVersion() {
        try {
            String name = BuildProp.getInstance().getProperty("ro.miui.ui.version.name");
            if (name == null || !name.startsWith("V")) {
                return false;
            }
            return Integer.parseInt(name.substring(1)) >= 9;
        } catch (Exception e) {
            return false;
        }
    }
}
