/*
 * Classifies the device ROM as a RomType. It checks the brand first, then matches
 * Build.MANUFACTURER case-insensitively against fixed names. Only when neither matches does it
 * probe system build properties through BuildProp.
 */
package com.sydevia.utils;

import android.os.Build;
import android.text.TextUtils;

import com.lib.sdk.bean.StringUtils;

/**
 * 获取Rom类型
 */
public class RomUtils {

    public enum RomType {
        MIUI, //小米
        FLYME, //魅族
        EMUI, //华为
        SAMSUNG, //三星
        VIVO,    //vivo
        OPPO,   //Oppo
        ULONG,   //酷派
        LETV, //乐视
        OTHER,
        HONOR, //荣耀
    }


    public static RomType getRomType() {
        RomType romType = RomType.OTHER;
        String mManufacturer = Build.MANUFACTURER;
        // The brand check runs before the manufacturer table, so a matching brand wins whatever
        // the manufacturer is. HONOR can come from no other path.
        if (TextUtils.equals(Build.BRAND.toLowerCase(), "honor")) return RomType.HONOR;
        // When StringUtils.isStringNULL reports a manufacturer present, the first equal name
        // returns at once and skips the property probe.
        if (!StringUtils.isStringNULL(mManufacturer)) {
            if ("huawei".equalsIgnoreCase(mManufacturer)) {
                return RomType.EMUI;
            } else if ("meizu".equalsIgnoreCase(mManufacturer)) {
                return RomType.FLYME;
            } else if ("xiaomi".equalsIgnoreCase(mManufacturer)) {
                return RomType.MIUI;
            } else if ("vivo".equalsIgnoreCase(mManufacturer)) {
                return RomType.VIVO;
            } else if ("oppo".equalsIgnoreCase(mManufacturer)) {
                return RomType.OPPO;
            } else if ("samsung".equalsIgnoreCase(mManufacturer)) {
                return RomType.SAMSUNG;
            } else if ("Letv".equalsIgnoreCase(mManufacturer)) {
                return RomType.LETV;
            } else if ("ulong".equalsIgnoreCase(mManufacturer)) {
                return RomType.ULONG;
            }
        }

        // Property groups are tested in order, and the first group with any key present decides
        // the type. The display id is checked for a substring only when no key group matched. No
        // match leaves OTHER.
        try {
            BuildProp buildProp = BuildProp.getInstance();

// MIUI特征属性 ro.miui.ui.version.name  ro.miui.ui.version.code
            if (buildProp.hasKey("ro.build.version.emui")
                    || buildProp.hasKey("ro.build.hw_emui_api_level")
                    || buildProp.hasKey("ro.confg.hw_systemversion")
            ) {
                romType = RomType.EMUI;
            } else if (buildProp.hasKey("ro.miui.ui.version.code") || buildProp.hasKey("ro.miui.ui.version.name") || buildProp.hasKey("ro.miui.internal.storage")) {
                romType = RomType.MIUI;
            }// Flyme特征属性 ro.meizu.setupwizard.flyme  ro.flyme.published  ro.meizu.setupwizard.flyme
            else if (buildProp.hasKey("persist.sys.use.flyme.icon") || buildProp.hasKey("ro.meizu.setupwizard.flyme") || buildProp.hasKey("ro.flyme.published")) {
                romType = RomType.FLYME;
            } else if (buildProp.hasKey("ro.build.display.id")) {
                String display = buildProp.getProperty("ro.build.display.id");
                if (!TextUtils.isEmpty(display) && display.contains("Flyme")) {
                    romType = RomType.FLYME;
                }
            }
        } catch (Exception e) {
            // Any failure from BuildProp falls back to OTHER.
            e.printStackTrace();
            romType = RomType.OTHER;
        }
        return romType;
    }


}
