// Stands in for the device SDK's "SystemInfo" config bean (com.lib.sdk.bean.SystemInfoBean):
// serial, model, versions and channel counts that a device reports.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoBean extends CameraVersionInfoBean {
    private String deviceModel;
    private int deviceType;
    private String pid;
    private int alarmOutChannel;
    private int videoInChannel;
    /** Status values; [0] is the most play windows the device serves at once. */
    public int[] Status;

    @JSONField(name = "DeviceModel")
    public String getDeviceModel() {
        return deviceModel;
    }

    @JSONField(name = "DeviceModel")
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @JSONField(name = "DeviceType")
    public int getDeviceType() {
        return deviceType;
    }

    @JSONField(name = "DeviceType")
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @JSONField(name = "Pid")
    public String getPid() {
        return pid;
    }

    @JSONField(name = "Pid")
    public void setPid(String pid) {
        this.pid = pid;
    }

    @JSONField(name = "AlarmOutChannel")
    public int getAlarmOutChannel() {
        return alarmOutChannel;
    }

    @JSONField(name = "AlarmOutChannel")
    public void setAlarmOutChannel(int alarmOutChannel) {
        this.alarmOutChannel = alarmOutChannel;
    }

    @JSONField(name = "VideoInChannel")
    public int getVideoInChannel() {
        return videoInChannel;
    }

    @JSONField(name = "VideoInChannel")
    public void setVideoInChannel(int videoInChannel) {
        this.videoInChannel = videoInChannel;
    }
}
