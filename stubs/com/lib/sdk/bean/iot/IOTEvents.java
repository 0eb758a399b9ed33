// Stands in for the device SDK's gateway event list entry (com.lib.sdk.bean.iot.IOTEvents).
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class IOTEvents implements Serializable {
    private String DevID;
    private String devName;
    private String event;
    private String time;

    @JSONField(name = "DevID")
    public String getDevID() {
        return DevID;
    }

    @JSONField(name = "DevID")
    public void setDevID(String DevID) {
        this.DevID = DevID;
    }

    @JSONField(name = "DevName")
    public String getDevName() {
        return devName;
    }

    @JSONField(name = "DevName")
    public void setDevName(String devName) {
        this.devName = devName;
    }

    @JSONField(name = "Event")
    public String getEvent() {
        return event;
    }

    @JSONField(name = "Event")
    public void setEvent(String event) {
        this.event = event;
    }

    @JSONField(name = "Time")
    public String getTime() {
        return time;
    }

    @JSONField(name = "Time")
    public void setTime(String time) {
        this.time = time;
    }
}
