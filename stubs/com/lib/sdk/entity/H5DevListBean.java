// Stands in for the SDK's web page device list (com.lib.sdk.entity.H5DevListBean): the app, the user and
// their devices, handed to a web page as JSON.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class H5DevListBean implements Serializable {
    private String appName;
    private String appVersion;
    private String appKey;
    private String packageName;
    private String userId;
    private String userAccount;
    private List<DevBean> devList;

    @JSONField(name = "appName")
    public String getAppName() {
        return appName;
    }

    @JSONField(name = "appName")
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @JSONField(name = "appVersion")
    public String getAppVersion() {
        return appVersion;
    }

    @JSONField(name = "appVersion")
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @JSONField(name = "appKey")
    public String getAppKey() {
        return appKey;
    }

    @JSONField(name = "appKey")
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @JSONField(name = "packageName")
    public String getPackageName() {
        return packageName;
    }

    @JSONField(name = "packageName")
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @JSONField(name = "userId")
    public String getUserId() {
        return userId;
    }

    @JSONField(name = "userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JSONField(name = "userAccount")
    public String getUserAccount() {
        return userAccount;
    }

    @JSONField(name = "userAccount")
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @JSONField(name = "devList")
    public List<DevBean> getDevList() {
        return devList;
    }

    @JSONField(name = "devList")
    public void setDevList(List<DevBean> devList) {
        this.devList = devList;
    }

    /** One device of the list. */
    public static class DevBean implements Serializable {
        private String devId;
        private String devName;
        private int devType;
        private String oemId;
        private String pid;
        private int devState;
        private String qrcodeInfo;
        private List<ChnBean> chnList;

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

        @JSONField(name = "oemId")
        public String getOemId() {
            return oemId;
        }

        @JSONField(name = "oemId")
        public void setOemId(String oemId) {
            this.oemId = oemId;
        }

        @JSONField(name = "pid")
        public String getPid() {
            return pid;
        }

        @JSONField(name = "pid")
        public void setPid(String pid) {
            this.pid = pid;
        }

        @JSONField(name = "devState")
        public int getDevState() {
            return devState;
        }

        @JSONField(name = "devState")
        public void setDevState(int devState) {
            this.devState = devState;
        }

        @JSONField(name = "qrcodeInfo")
        public String getQrcodeInfo() {
            return qrcodeInfo;
        }

        @JSONField(name = "qrcodeInfo")
        public void setQrcodeInfo(String qrcodeInfo) {
            this.qrcodeInfo = qrcodeInfo;
        }

        @JSONField(name = "chnList")
        public List<ChnBean> getChnList() {
            return chnList;
        }

        @JSONField(name = "chnList")
        public void setChnList(List<ChnBean> chnList) {
            this.chnList = chnList;
        }
    }

    /** One channel and its state. */
    public static class ChnBean implements Serializable {
        private int chnId;
        private int chnState;

        @JSONField(name = "chnId")
        public int getChnId() {
            return chnId;
        }

        @JSONField(name = "chnId")
        public void setChnId(int chnId) {
            this.chnId = chnId;
        }

        @JSONField(name = "chnState")
        public int getChnState() {
            return chnState;
        }

        @JSONField(name = "chnState")
        public void setChnState(int chnState) {
            this.chnState = chnState;
        }

        public ChnBean() {
        }

        public ChnBean(int chnId, int chnState) {
            this.chnId = chnId;
            this.chnState = chnState;
        }
    }
}
