// Stands in for the device SDK's "LPDev.WorkMode" config bean (com.lib.sdk.bean.idr.WorkModeBean).
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class WorkModeBean implements Serializable {
    /** 0 low power, 1 smart. */
    private int modeType;
    private int workStateNow = -1;
    private Integer powerThreshold;
    private NoSleepTimeSection noSleepTimeSection = new NoSleepTimeSection();

    @JSONField(name = "ModeType")
    public int getModeType() {
        return modeType;
    }

    @JSONField(name = "ModeType")
    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    @JSONField(name = "WorkStateNow")
    public int getWorkStateNow() {
        return workStateNow;
    }

    @JSONField(name = "WorkStateNow")
    public void setWorkStateNow(int workStateNow) {
        this.workStateNow = workStateNow;
    }

    @JSONField(name = "PowerThreshold")
    public Integer getPowerThreshold() {
        return powerThreshold;
    }

    @JSONField(name = "PowerThreshold")
    public void setPowerThreshold(Integer powerThreshold) {
        this.powerThreshold = powerThreshold;
    }

    @JSONField(name = "NoSleepTimeSection")
    public NoSleepTimeSection getNoSleepTimeSection() {
        return noSleepTimeSection;
    }

    @JSONField(name = "NoSleepTimeSection")
    public void setNoSleepTimeSection(NoSleepTimeSection noSleepTimeSection) {
        this.noSleepTimeSection = noSleepTimeSection;
    }

    /** The enable flag of the time section of the selected mode. */
    @JSONField(serialize = false)
    public boolean isEnableBySelMode() {
        return noSleepTimeSection != null && noSleepTimeSection.isEnable();
    }

    @JSONField(deserialize = false)
    public void setEnableBySelMode(boolean enable) {
        section().setEnable(enable);
    }

    @JSONField(serialize = false)
    public int[] getStartTimeBySelMode() {
        return section().toTime(section().getStartTime());
    }

    @JSONField(deserialize = false)
    public void setStartTimeBySelMode(int[] time) {
        section().setStartTime(NoSleepTimeSection.fromTime(time));
    }

    @JSONField(serialize = false)
    public int[] getEndTimeBySelMode() {
        return section().toTime(section().getEndTime());
    }

    @JSONField(deserialize = false)
    public void setEndTimeBySelMode(int[] time) {
        section().setEndTime(NoSleepTimeSection.fromTime(time));
    }

    @JSONField(serialize = false)
    public int getWeekMaskBySelMode() {
        return section().getWeekMask();
    }

    @JSONField(deserialize = false)
    public void setWeekMaskBySelMode(int mask) {
        section().setWeekMask(mask);
    }

    /** Only the smart mode keeps a no-sleep time section. */
    public boolean isSupportTimeSet(int modeType) {
        return modeType == 1;
    }

    private NoSleepTimeSection section() {
        if (noSleepTimeSection == null) {
            noSleepTimeSection = new NoSleepTimeSection();
        }
        return noSleepTimeSection;
    }

    /** When the device stays awake: a switch, week mask and "hh:mm" start and end. */
    public static class NoSleepTimeSection implements Serializable {
        private boolean enable;
        private int weekMask = 127;
        private String startTime = "00:00";
        private String endTime = "24:00";

        @JSONField(name = "Enable")
        public boolean isEnable() {
            return enable;
        }

        @JSONField(name = "Enable")
        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @JSONField(name = "WeekMask")
        public int getWeekMask() {
            return weekMask;
        }

        @JSONField(name = "WeekMask")
        public void setWeekMask(int weekMask) {
            this.weekMask = weekMask;
        }

        @JSONField(name = "StartTime")
        public String getStartTime() {
            return startTime;
        }

        @JSONField(name = "StartTime")
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        @JSONField(name = "EndTime")
        public String getEndTime() {
            return endTime;
        }

        @JSONField(name = "EndTime")
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        int[] toTime(String text) {
            int[] t = new int[2];
            if (text != null) {
                String[] p = text.split(":");
                for (int i = 0; i < p.length && i < 2; i++) {
                    try {
                        t[i] = Integer.parseInt(p[i].trim());
                    } catch (NumberFormatException e) {
                        t[i] = 0;
                    }
                }
            }
            return t;
        }

        static String fromTime(int[] t) {
            int h = t != null && t.length > 0 ? t[0] : 0;
            int m = t != null && t.length > 1 ? t[1] : 0;
            return String.format(java.util.Locale.US, "%02d:%02d", h, m);
        }
    }
}
