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
}
