// Stands in for the device SDK's timed sleep config bean (com.lib.sdk.bean.TimingSleepBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Holds the timed sleep settings under the keys Enable, RepeatType, InSleeping, ManualWakeUp and
 * WorkPeriod, and WorkPeriod starts as a period with all times 0. getStartTime and getEndTime
 * return new {hour, minute} arrays and are left out of serialized output.
 */
public class TimingSleepBean implements Serializable {
    private boolean enable;
    /** 0 on the chosen weekdays, 1 every day. */
    private int repeatType;
    private boolean inSleeping;
    private boolean manualWakeUp;
    private WorkPeriod workPeriod = new WorkPeriod();

    @JSONField(name = "Enable")
    public boolean isEnable() {
        return enable;
    }

    @JSONField(name = "Enable")
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @JSONField(name = "RepeatType")
    public int getRepeatType() {
        return repeatType;
    }

    @JSONField(name = "RepeatType")
    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    @JSONField(name = "InSleeping")
    public boolean isInSleeping() {
        return inSleeping;
    }

    @JSONField(name = "InSleeping")
    public void setInSleeping(boolean inSleeping) {
        this.inSleeping = inSleeping;
    }

    @JSONField(name = "ManualWakeUp")
    public boolean isManualWakeUp() {
        return manualWakeUp;
    }

    @JSONField(name = "ManualWakeUp")
    public void setManualWakeUp(boolean manualWakeUp) {
        this.manualWakeUp = manualWakeUp;
    }

    @JSONField(name = "WorkPeriod")
    public WorkPeriod getWorkPeriod() {
        return workPeriod;
    }

    @JSONField(name = "WorkPeriod")
    public void setWorkPeriod(WorkPeriod workPeriod) {
        this.workPeriod = workPeriod;
    }

    /** The sleep period: start and end hour and minute. */
    public static class WorkPeriod implements Serializable {
        private int sHour;
        private int sMinute;
        private int eHour;
        private int eMinute;

        @JSONField(name = "SHour")
        public int getsHour() {
            return sHour;
        }

        @JSONField(name = "SHour")
        public void setsHour(int sHour) {
            this.sHour = sHour;
        }

        @JSONField(name = "SMinute")
        public int getsMinute() {
            return sMinute;
        }

        @JSONField(name = "SMinute")
        public void setsMinute(int sMinute) {
            this.sMinute = sMinute;
        }

        @JSONField(name = "EHour")
        public int geteHour() {
            return eHour;
        }

        @JSONField(name = "EHour")
        public void seteHour(int eHour) {
            this.eHour = eHour;
        }

        @JSONField(name = "EMinute")
        public int geteMinute() {
            return eMinute;
        }

        @JSONField(name = "EMinute")
        public void seteMinute(int eMinute) {
            this.eMinute = eMinute;
        }

        /** {hour, minute} of the start. */
        @JSONField(serialize = false)
        public int[] getStartTime() {
            return new int[]{sHour, sMinute};
        }

        @JSONField(serialize = false)
        public int[] getEndTime() {
            return new int[]{eHour, eMinute};
        }
    }
}
