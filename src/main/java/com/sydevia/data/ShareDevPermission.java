/*
 * Describes one device-share operation: a share type chosen from four int constants, a device id,
 * a permission string, a share key and an expiry time.
 */
package com.sydevia.data;

public class ShareDevPermission {

    /**
     * The share type constants run from 1 to 4, but the constructor and the setter accept any int,
     * so nothing limits shareType to these values.
     */
    public static final int SHARE_DEV_SHOW_QRCODE = 1;

    public static final int SHARE_DEV_BY_SEARCH_USER = 2;

    public static final int SHARE_DEV_MODIFY_PERMISSION = 3;

    public static final int SHARE_DEV_BY_SHARE_MANAGER = 4;

    private int shareType;
    private String devId;
    private String permission;
    private String shareKey;
    private long expireTime;

    /**
     * Sets only the type, device id and permission; shareKey stays null and expireTime stays 0
     * until their setters are called.
     */
    public ShareDevPermission(int shareType, String devId, String permission) {
        this.devId = devId;
        this.permission = permission;
        this.shareType = shareType;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
