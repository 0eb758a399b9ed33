// Stands in for the device SDK's schedule row (com.lib.sdk.entity.TimeItem): "hh:mm-hh:mm", week mask and switch.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class TimeItem implements Serializable {
    private String time;
    private int weekMask;
    private String weeks;
    private boolean open;

    @JSONField(name = "Time")
    public String getTime() {
        return time;
    }

    @JSONField(name = "Time")
    public void setTime(String time) {
        this.time = time;
    }

    @JSONField(name = "WeekMask")
    public int getWeekMask() {
        return weekMask;
    }

    @JSONField(name = "WeekMask")
    public void setWeekMask(int weekMask) {
        this.weekMask = weekMask;
    }

    @JSONField(name = "Weeks")
    public String getWeeks() {
        return weeks;
    }

    @JSONField(name = "Weeks")
    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    @JSONField(name = "Open")
    public boolean isOpen() {
        return open;
    }

    @JSONField(name = "Open")
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Writes this item into a weekly schedule (7 days, Sunday first, entries
     * "enable hh:mm:ss-hh:mm:ss") as its section-th section (1-based): on for the days of the
     * week mask while the item is open, off otherwise.
     */
    public void setTimeSection(int section, String[][] timeSection) {
        if (timeSection == null || time == null || section < 1) {
            return;
        }
        String[] bounds = time.split("-");
        String text = bounds[0] + ":00-" + bounds[1] + ":00";
        for (int day = 0; day < timeSection.length; day++) {
            if (section - 1 < timeSection[day].length) {
                boolean on = open && (weekMask & (1 << day)) != 0;
                timeSection[day][section - 1] = (on ? "1 " : "0 ") + text;
            }
        }
    }
}
