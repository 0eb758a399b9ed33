package com.xm.device.idr.entity;

/**
 * Push-link record of one device: the push token it is linked with, the push type (the login type:
 * 1 own push only, 2..4 own push with a third-party one), when it was written and whether the link
 * stands. Kept as JSON through its getters and setters, so each field has both.
 */
public class AlarmPushLinkInfo {
    private String devId;
    private String tokenId;
    private boolean thirdPush;
    private int pushType;
    private long times;
    private boolean isLink;
    private boolean isUnLinkFailed;
    private boolean isDelete;

    public AlarmPushLinkInfo() {
    }

    public AlarmPushLinkInfo(String devId, String tokenId, boolean thirdPush, int pushType, long times, boolean isLink) {
        this.devId = devId;
        this.tokenId = tokenId;
        this.thirdPush = thirdPush;
        this.pushType = pushType;
        this.times = times;
        this.isLink = isLink;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public boolean getThirdPush() {
        return thirdPush;
    }

    public void setThirdPush(boolean thirdPush) {
        this.thirdPush = thirdPush;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /** When the record was written, in epoch ms. */
    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    public boolean getIsUnLinkFailed() {
        return isUnLinkFailed;
    }

    public void setIsUnLinkFailed(boolean isUnLinkFailed) {
        this.isUnLinkFailed = isUnLinkFailed;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
