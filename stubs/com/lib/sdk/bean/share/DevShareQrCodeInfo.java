// Stands in for the cloud SDK's share QR code content (com.lib.sdk.bean.share.DevShareQrCodeInfo): the
// device, its login and the sharer, as JSON in the code.
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class DevShareQrCodeInfo implements Serializable {
    private String userId;
    private String username;
    private String devId;
    private String devName;
    private int devType;
    private String loginName;
    private String pwd;
    private String permissions;
    private String dt;
    private long shareTimes;

    @JSONField(name = "userId")
    public String getUserId() {
        return userId;
    }

    @JSONField(name = "userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JSONField(name = "username")
    public String getUsername() {
        return username;
    }

    @JSONField(name = "username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JSONField(name = "devId")
    public String getDevId() {
        return devId;
    }

    @JSONField(name = "devId")
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @JSONField(name = "devName")
    public String getDevName() {
        return devName;
    }

    @JSONField(name = "devName")
    public void setDevName(String devName) {
        this.devName = devName;
    }

    @JSONField(name = "devType")
    public int getDevType() {
        return devType;
    }

    @JSONField(name = "devType")
    public void setDevType(int devType) {
        this.devType = devType;
    }

    @JSONField(name = "loginName")
    public String getLoginName() {
        return loginName;
    }

    @JSONField(name = "loginName")
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    @JSONField(name = "pwd")
    public String getPwd() {
        return pwd;
    }

    @JSONField(name = "pwd")
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @JSONField(name = "permissions")
    public String getPermissions() {
        return permissions;
    }

    @JSONField(name = "permissions")
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    @JSONField(name = "dt")
    public String getDt() {
        return dt;
    }

    @JSONField(name = "dt")
    public void setDt(String dt) {
        this.dt = dt;
    }

    @JSONField(name = "shareTimes")
    public long getShareTimes() {
        return shareTimes;
    }

    @JSONField(name = "shareTimes")
    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }
}
