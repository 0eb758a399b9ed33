// Stands in for the device SDK's "OPRemoteCtrl" scene command (com.lib.sdk.bean.iot.IOTCtrlScene).
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class IOTCtrlScene implements Serializable {
    private String type;
    private String action;
    private String DevID;
    private int devType;
    private String[] events;
    private int[] modes;
    private Object smartEventHandler;
    private Object iotEventHandlers;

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

    @JSONField(name = "DevID")
    public String getDevID() {
        return DevID;
    }

    @JSONField(name = "DevID")
    public void setDevID(String DevID) {
        this.DevID = DevID;
    }

    @JSONField(name = "DevType")
    public int getDevType() {
        return devType;
    }

    @JSONField(name = "DevType")
    public void setDevType(int devType) {
        this.devType = devType;
    }

    @JSONField(name = "Events")
    public String[] getEvents() {
        return events;
    }

    @JSONField(name = "Events")
    public void setEvents(String[] events) {
        this.events = events;
    }

    @JSONField(name = "Modes")
    public int[] getModes() {
        return modes;
    }

    @JSONField(name = "Modes")
    public void setModes(int[] modes) {
        this.modes = modes;
    }

    @JSONField(name = "SmartEventHandler")
    public Object getSmartEventHandler() {
        return smartEventHandler;
    }

    @JSONField(name = "SmartEventHandler")
    public void setSmartEventHandler(Object smartEventHandler) {
        this.smartEventHandler = smartEventHandler;
    }

    @JSONField(name = "IotEventHandlers")
    public Object getIotEventHandlers() {
        return iotEventHandlers;
    }

    @JSONField(name = "IotEventHandlers")
    public void setIotEventHandlers(Object iotEventHandlers) {
        this.iotEventHandlers = iotEventHandlers;
    }
}
