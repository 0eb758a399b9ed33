// Stands in for the cloud SDK's firmware info of a device (com.lib.sdk.bean.DevFirmwareInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class DevFirmwareInfoBean implements Serializable {
    private String devId;
    private String currentVersion;
    private String latestVersion;
    private String changeLog;
    private boolean hasNewVersion;

    @JSONField(name = "devId")
    public String getDevId() {
        return devId;
    }

    @JSONField(name = "devId")
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @JSONField(name = "currentVersion")
    public String getCurrentVersion() {
        return currentVersion;
    }

    @JSONField(name = "currentVersion")
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @JSONField(name = "latestVersion")
    public String getLatestVersion() {
        return latestVersion;
    }

    @JSONField(name = "latestVersion")
    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    @JSONField(name = "changeLog")
    public String getChangeLog() {
        return changeLog;
    }

    @JSONField(name = "changeLog")
    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    @JSONField(name = "hasNewVersion")
    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    @JSONField(name = "hasNewVersion")
    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
