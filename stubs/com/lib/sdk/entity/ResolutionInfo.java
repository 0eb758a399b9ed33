// Stands in for the device SDK's resolution and encode mode tables (com.lib.sdk.entity.ResolutionInfo):
// a resolution's name by its index in the device's resolution mask, and the compression names.
package com.lib.sdk.entity;

public class ResolutionInfo {
    /** Resolution names in mask bit order. */
    private static final String[] RESOLUTIONS = {
            "D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1",
            "650TVL", "720P", "1_3M", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N",
            "4M", "6M", "8M", "12M", "4K", "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};
    /** Compression names by index. */
    private static final String[] ENCODE_MODES = {"H.264", "H.265", "H.264+", "H.265+"};

    public static String GetString(int index) {
        return index >= 0 && index < RESOLUTIONS.length ? RESOLUTIONS[index] : "";
    }

    /** The index of a resolution name, -1 when unknown. */
    public static int GetIndex(String name) {
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            if (RESOLUTIONS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public static String getEncodeMode(int index) {
        return index >= 0 && index < ENCODE_MODES.length ? ENCODE_MODES[index] : ENCODE_MODES[0];
    }

    /** The index of a compression name, 0 (H.264) when unknown. */
    public static int getEncodeMode(String name) {
        for (int i = 0; i < ENCODE_MODES.length; i++) {
            if (ENCODE_MODES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }
}
