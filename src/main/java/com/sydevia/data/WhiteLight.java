/*
 * Fastjson bean with two nested objects. WorkPeriod holds a daily window as a start hour and
 * minute plus an end hour and minute. MoveTrigLight holds a trigger level and a duration. Each
 * field and its accessors carry the same JSONField name, so parsing and writing both use the
 * capitalised keys. Every class here is Serializable, so the whole config can go into a Bundle;
 * the nested objects are null until parsed or set.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：白光灯配置（设备配置 Camera.WhiteLight）
 * Keys are capitalised to match the device JSON.
 */
public class WhiteLight implements Serializable {

    //工作模式：Auto / Close / Intelligent ...
    @JSONField(name = "WorkMode")
    private String WorkMode;

    //定时开灯时间段
    @JSONField(name = "WorkPeriod")
    private WorkPeriod WorkPeriod;

    //移动侦测触发亮灯
    @JSONField(name = "MoveTrigLight")
    private MoveTrigLight MoveTrigLight;

    @JSONField(name = "WorkMode")
    public String getWorkMode() {
        return WorkMode;
    }

    @JSONField(name = "WorkMode")
    public void setWorkMode(String workMode) {
        WorkMode = workMode;
    }

    @JSONField(name = "WorkPeriod")
    public WorkPeriod getWorkPeriod() {
        // Returns the stored object, not a copy, so changing its fields changes this config
        // directly.
        return WorkPeriod;
    }

    @JSONField(name = "WorkPeriod")
    public void setWorkPeriod(WorkPeriod workPeriod) {
        WorkPeriod = workPeriod;
    }

    @JSONField(name = "MoveTrigLight")
    public MoveTrigLight getMoveTrigLight() {
        // Also the stored object itself: a null here means no trigger settings were parsed or set.
        return MoveTrigLight;
    }

    @JSONField(name = "MoveTrigLight")
    public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
        MoveTrigLight = moveTrigLight;
    }

    /**
     * Start and end are kept as separate hour and minute ints, and nothing here checks ranges or
     * order. For example, 22:00 to 06:00 is stored as SHour 22, SMinute 0, EHour 6, EMinute 0.
     */
    public static class WorkPeriod implements Serializable {
        /**
         * Enable is an int rather than a boolean, so the flag goes out as a number.
         */
        @JSONField(name = "Enable")
        private int Enable;
        @JSONField(name = "SHour")
        private int SHour;
        @JSONField(name = "SMinute")
        private int SMinute;
        @JSONField(name = "EHour")
        private int EHour;
        @JSONField(name = "EMinute")
        private int EMinute;

        @JSONField(name = "Enable")
        public int getEnable() {
            return Enable;
        }

        @JSONField(name = "Enable")
        public void setEnable(int enable) {
            Enable = enable;
        }

        @JSONField(name = "SHour")
        public int getSHour() {
            return SHour;
        }

        @JSONField(name = "SHour")
        public void setSHour(int sHour) {
            SHour = sHour;
        }

        @JSONField(name = "SMinute")
        public int getSMinute() {
            return SMinute;
        }

        @JSONField(name = "SMinute")
        public void setSMinute(int sMinute) {
            SMinute = sMinute;
        }

        @JSONField(name = "EHour")
        public int getEHour() {
            return EHour;
        }

        @JSONField(name = "EHour")
        public void setEHour(int eHour) {
            EHour = eHour;
        }

        @JSONField(name = "EMinute")
        public int getEMinute() {
            return EMinute;
        }

        @JSONField(name = "EMinute")
        public void setEMinute(int eMinute) {
            EMinute = eMinute;
        }
    }

    /**
     * Level and Duration are plain ints with no range check, and both read as 0 when absent.
     */
    public static class MoveTrigLight implements Serializable {
        //灵敏度
        @JSONField(name = "Level")
        private int Level;
        //亮灯时长（秒）
        @JSONField(name = "Duration")
        private int Duration;

        @JSONField(name = "Level")
        public int getLevel() {
            return Level;
        }

        @JSONField(name = "Level")
        public void setLevel(int level) {
            Level = level;
        }

        @JSONField(name = "Duration")
        public int getDuration() {
            return Duration;
        }

        @JSONField(name = "Duration")
        public void setDuration(int duration) {
            Duration = duration;
        }
    }
}
