// Stands in for the cloud SDK's "device shared with me" record
// (com.lib.sdk.bean.share.OtherShareDevUserBean), as the share service lists it.
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.JSONObject;

public class OtherShareDevUserBean {
    private String shareId;
    private String account;
    private String devId;
    private String devName;
    private String devType;
    private String loginName;
    private String password;
    /** Comma-separated permission keys (see Permission). */
    private String devPermissions;
    private Object nickname;
    /** 0 waiting for acceptance, 1 accepted, 2 rejected. */
    private Integer shareState = 0;
    private JSONObject deviceToken;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDevPermissions() {
        return devPermissions;
    }

    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }

    /** The nickname as the service sends it (a text, or nothing). */
    public Object getNickname() {
        return nickname;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public JSONObject getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(JSONObject deviceToken) {
        this.deviceToken = deviceToken;
    }

    /** True when the permission list holds the key. */
    public boolean hasPermission(String key) {
        if (devPermissions == null || key == null) {
            return false;
        }
        for (String p : devPermissions.split(",")) {
            if (key.equals(p.trim())) {
                return true;
            }
        }
        return false;
    }
}
