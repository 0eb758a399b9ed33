// Stands in for the device SDK's "SystemInfo" config bean (com.lib.sdk.bean.SystemInfoBean):
// serial, model, versions and channel counts that a device reports.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class SystemInfoBean implements Serializable {
    private String serialNo;
    private String hardWare;
    private String softWareVersion;
    private String buildTime;
    private String deviceModel;
    /** Run time as the device reports it: a hex or decimal count of seconds. */
    private String deviceRunTime;
    private int deviceType;
    private String pid;
    private int alarmOutChannel;
    private int videoInChannel;
    /** Status values; [0] is the most play windows the device serves at once. */
    public int[] Status;

    @JSONField(name = "SerialNo")
    public String getSerialNo() {
        return serialNo;
    }

    @JSONField(name = "SerialNo")
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    @JSONField(name = "HardWare")
    public String getHardWare() {
        return hardWare;
    }

    @JSONField(name = "HardWare")
    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    @JSONField(name = "SoftWareVersion")
    public String getSoftWareVersion() {
        return softWareVersion;
    }

    @JSONField(name = "SoftWareVersion")
    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    @JSONField(name = "BuildTime")
    public String getBuildTime() {
        return buildTime;
    }

    @JSONField(name = "BuildTime")
    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    @JSONField(name = "DeviceModel")
    public String getDeviceModel() {
        return deviceModel;
    }

    @JSONField(name = "DeviceModel")
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @JSONField(name = "DeviceRunTime")
    public String getDeviceRunTime() {
        return deviceRunTime;
    }

    @JSONField(name = "DeviceRunTime")
    public void setDeviceRunTime(String deviceRunTime) {
        this.deviceRunTime = deviceRunTime;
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
