/*
 * Immutable event carrying one device serial, set in the constructor and read through getDeviceId.
 */
package com.sydevia.data;

/**
 * 描述：桌面快捷方式打开的设备（EventBus事件），首页收到后进入该设备的预览
 */
public class EventDeskDeviceId {

    private final String deviceId;

    public EventDeskDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
