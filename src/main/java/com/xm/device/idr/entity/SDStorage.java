package com.xm.device.idr.entity;

import java.util.List;
import java.util.Locale;

/** Text for the storage use of a device's partitions. */
public final class SDStorage {
    private SDStorage() {
    }

    /**
     * Sums all partitions: "used%" when percentShow, else "usedG/totalG" with one decimal. No
     * partitions or no space gives "0G/0G" (or "0%").
     */
    public static String getSize(List<StorageInfo> infos, boolean percentShow) {
        long total = 0, remain = 0;
        if (infos != null) {
            for (StorageInfo info : infos) {
                if (info != null) {
                    total += info.getTotalSpace();
                    remain += info.getRemainSpace();
                }
            }
        }
        long used = Math.max(0, total - remain);
        if (percentShow) {
            return (total > 0 ? Math.round(used * 100.0 / total) : 0) + "%";
        }
        return String.format(Locale.ENGLISH, "%.1fG/%.1fG", used / 1024.0, total / 1024.0);
    }
}
