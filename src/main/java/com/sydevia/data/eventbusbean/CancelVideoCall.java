/*
 * Immutable event carrying the serial of the device whose call is cancelled.
 */
package com.sydevia.data.eventbusbean;

/**
 * 描述：取消设备的视频通话（EventBus事件）
 */
public class CancelVideoCall {

    private final String devId;

    public CancelVideoCall(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
