// Stands in for the device SDK's channel camera version bean (com.lib.sdk.bean.CameraVersionInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class CameraVersionInfoBean implements Serializable {
    private String serialNo;
    private String hardWare;
    private String softWareVersion;
    private String buildTime;
    /** Run time as the device reports it: a hex or decimal count of seconds. */
    private String deviceRunTime;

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

    @JSONField(name = "DeviceRunTime")
    public String getDeviceRunTime() {
        return deviceRunTime;
    }

    @JSONField(name = "DeviceRunTime")
    public void setDeviceRunTime(String deviceRunTime) {
        this.deviceRunTime = deviceRunTime;
    }
}
