/*
 * Carries an integer message id together with optional device data: a single id, name and type, or
 * a list of ids. It also carries two cloud-service flags and a wait-dialog flag. The static
 * constants are the message ids. The four constructors differ only in which device fields they
 * fill; the rest keep Java defaults, except isDismissWaitDlg, which starts true.
 */
package com.sydevia.data;

import java.util.List;

public class MessageEvent {

    /**
     * Message ids run from 1 to 15 and then 17; no constant uses 16.
     */
    public static final int EE_ACCOUNT_DEVICE_ALREADY_EXIST = 1;

    public static final int SYSTEM_CHANGE_INFORMATION = 2;

    /**
     * 成功登出
     */
    public static final int LOGOUT_RESULT = 3;
    /**
     * 调用了destroyService销毁掉service
     */
    public static final int DESTROY_SERVICE_OK_RESULT = 4;

    public static final int ADD_DEVICE = 5;

    public static final int REMOVE_DEVICE = 6;

    public static final int REFRESH_DEVICE = 7;

    public static final int CHANGE_DEVICE_INFO = 8;

    public static final int SHOW_CLOUD_SERVER = 9;

    public static final int ADD_DEVICE_BY_SHARED = 10;

    public static final int ADD_DEVICE_BY_UPDATE = 11;

    public static final int REMOVE_DEVICE_BY_UPDATE = 12;

    public static final int UPDATE_CLOUD_SERVICE = 13;

    public static final int REGISTER = 14;
    public static final int ACCOUNT_TOKEN_EXPIRED_LOGOUT = 15;

    public static final int BATCH_REMOVE_DEV = 17;


    private String devId; // 设备id
    private String devName; // 设备名称
    private int devType; // 设备类型
    /**
     * Set by the list constructor; the list is stored as passed, not copied, so later changes by
     * the caller show through this event.
     */
    private List<String> devList;
    private boolean isSupportCloudService;
    private boolean isShowCloudServer;

    /**
     * Starts true; a sender must call setDismissWaitDlg(false) for receivers to see false.
     */
    private boolean isDismissWaitDlg = true;

    private int messageId;

    public MessageEvent(int messageId) {
        this.messageId = messageId;
    }

    public MessageEvent(int messageId, String devId) {
        this.messageId = messageId;
        this.devId = devId;
    }

    /**
     * Argument order is id, device, type; devName and devList stay null.
     */
    public MessageEvent(int messageId, String devId, int devType) {
        this.devId = devId;
        this.messageId = messageId;
        this.devType = devType;
    }

    /**
     * Leaves devId null and devType 0, so receivers of list events must read getDevList.
     */
    public MessageEvent(int messageId, List<String> devList) {
        this.messageId = messageId;
        this.devList = devList;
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

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevType() {
        return devType;
    }

    public void setMessageId(int messageId) {
    }

    public int getMessageId() {
        return messageId;
    }

    public List<String> getDevList() {
        return devList;
    }

    public void setDevList(List<String> devList) {
        this.devList = devList;
    }

    public boolean isSupportCloudService() {
        return isSupportCloudService;
    }

    public void setSupportCloudService(boolean supportCloudService) {
        isSupportCloudService = supportCloudService;
    }

    public boolean isShowCloudServer() {
        return isShowCloudServer;
    }

    public void setShowCloudServer(boolean showCloudServer) {
        isShowCloudServer = showCloudServer;
    }

    public boolean isDismissWaitDlg() {
        return isDismissWaitDlg;
    }

    public void setDismissWaitDlg(boolean dismissWaitDlg) {
        isDismissWaitDlg = dismissWaitDlg;
    }
}
