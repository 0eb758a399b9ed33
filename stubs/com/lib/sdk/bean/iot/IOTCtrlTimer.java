// Stands in for the device SDK's "OPRemoteCtrl" timer command (com.lib.sdk.bean.iot.IOTCtrlTimer).
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class IOTCtrlTimer implements Serializable {
    private String type;
    private String action;
    private String ID;
    private String name;
    private boolean enable;
    private int timerType;
    private String dateTime;
    private String cycle;

    @JSONField(name = "Type")
    public String getType() {
        return type;
    }

    @JSONField(name = "Type")
    public void setType(String type) {
        this.type = type;
    }

    @JSONField(name = "Action")
    public String getAction() {
        return action;
    }

    @JSONField(name = "Action")
    public void setAction(String action) {
        this.action = action;
    }

    @JSONField(name = "ID")
    public String getID() {
        return ID;
    }

    @JSONField(name = "ID")
    public void setID(String ID) {
        this.ID = ID;
    }

    @JSONField(name = "Name")
    public String getName() {
        return name;
    }

    @JSONField(name = "Name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "Enable")
    public boolean isEnable() {
        return enable;
    }

    @JSONField(name = "Enable")
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @JSONField(name = "TimerType")
    public int getTimerType() {
        return timerType;
    }

    @JSONField(name = "TimerType")
    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }

    @JSONField(name = "DateTime")
    public String getDateTime() {
        return dateTime;
    }

    @JSONField(name = "DateTime")
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @JSONField(name = "Cycle")
    public String getCycle() {
        return cycle;
    }

    @JSONField(name = "Cycle")
    public void setCycle(String cycle) {
        this.cycle = cycle;
    }
}
