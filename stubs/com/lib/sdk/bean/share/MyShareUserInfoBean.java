// Stands in for the cloud SDK's "I shared with" record (com.lib.sdk.bean.share.MyShareUserInfoBean).
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class MyShareUserInfoBean implements Serializable {
    private String shareId;
    private String account;
    private String devId;
    private String devPermissions;
    private Integer shareState;
    private Long shareTime = 0L;
    private Long acceptTime;
    private int sameDevUserCount;

    @JSONField(name = "shareId")
    public String getShareId() {
        return shareId;
    }

    @JSONField(name = "shareId")
    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    @JSONField(name = "account")
    public String getAccount() {
        return account;
    }

    @JSONField(name = "account")
    public void setAccount(String account) {
        this.account = account;
    }

    @JSONField(name = "devId")
    public String getDevId() {
        return devId;
    }

    @JSONField(name = "devId")
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @JSONField(name = "devPermissions")
    public String getDevPermissions() {
        return devPermissions;
    }

    @JSONField(name = "devPermissions")
    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }

    @JSONField(name = "shareState")
    public Integer getShareState() {
        return shareState;
    }

    @JSONField(name = "shareState")
    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    @JSONField(name = "shareTime")
    public Long getShareTime() {
        return shareTime;
    }

    @JSONField(name = "shareTime")
    public void setShareTime(Long shareTime) {
        this.shareTime = shareTime;
    }

    @JSONField(name = "acceptTime")
    public Long getAcceptTime() {
        return acceptTime;
    }

    @JSONField(name = "acceptTime")
    public void setAcceptTime(Long acceptTime) {
        this.acceptTime = acceptTime;
    }

    @JSONField(name = "sameDevUserCount")
    public int getSameDevUserCount() {
        return sameDevUserCount;
    }

    @JSONField(name = "sameDevUserCount")
    public void setSameDevUserCount(int sameDevUserCount) {
        this.sameDevUserCount = sameDevUserCount;
    }
}
