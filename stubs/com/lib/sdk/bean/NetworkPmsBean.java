// Stands in for the device SDK's "NetWork.PMS" (push) config bean (com.lib.sdk.bean.NetworkPmsBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class NetworkPmsBean implements Serializable {
    public boolean Enable;
    public int PushInterval = 30;
    private SuspiciousDetection suspiciousDetection;

    @JSONField(name = "SuspiciousDetection")
    public SuspiciousDetection getSuspiciousDetection() {
        return suspiciousDetection;
    }

    @JSONField(name = "SuspiciousDetection")
    public void setSuspiciousDetection(SuspiciousDetection suspiciousDetection) {
        this.suspiciousDetection = suspiciousDetection;
    }

    /** Suspicious-person push setting: switch, time and sensitivity. */
    public static class SuspiciousDetection implements Serializable {
        private boolean enable;
        private int suspiciousTime;
        private int suspiciousSensitivity;

        @JSONField(name = "Enable")
        public boolean isEnable() {
            return enable;
        }

        @JSONField(name = "Enable")
        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @JSONField(name = "SuspiciousTime")
        public int getSuspiciousTime() {
            return suspiciousTime;
        }

        @JSONField(name = "SuspiciousTime")
        public void setSuspiciousTime(int suspiciousTime) {
            this.suspiciousTime = suspiciousTime;
        }

        @JSONField(name = "SuspiciousSensitivity")
        public int getSuspiciousSensitivity() {
            return suspiciousSensitivity;
        }

        @JSONField(name = "SuspiciousSensitivity")
        public void setSuspiciousSensitivity(int suspiciousSensitivity) {
            this.suspiciousSensitivity = suspiciousSensitivity;
        }

        @JSONField(serialize = false)
        public boolean getEnable() {
            return enable;
        }
    }
}
