// Stands in for the device SDK's "Detect.DetectTrack" config bean (com.lib.sdk.bean.DetectTrackBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class DetectTrackBean implements Serializable {
    private int enable;
    private int sensitivity;
    private int returnTime;

    @JSONField(name = "Enable")
    public int getEnable() {
        return enable;
    }

    @JSONField(name = "Enable")
    public void setEnable(int enable) {
        this.enable = enable;
    }

    @JSONField(name = "Sensitivity")
    public int getSensitivity() {
        return sensitivity;
    }

    @JSONField(name = "Sensitivity")
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @JSONField(name = "ReturnTime")
    public int getReturnTime() {
        return returnTime;
    }

    @JSONField(name = "ReturnTime")
    public void setReturnTime(int returnTime) {
        this.returnTime = returnTime;
    }
}
