// Stands in for the device SDK's "ChannelHumanRuleLimit" ability bean (com.lib.sdk.bean.ChannelHumanRuleLimitBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class ChannelHumanRuleLimitBean implements Serializable {
    private boolean showTrack;
    private boolean supportArea;
    private boolean supportLine;
    /** Object types the channel tells apart, hex text ("0x3" person and car). */
    private String dwLowObjectType;
    private MultiSensor multiSensor;
    /** Whether the channel's detection sensitivity can be set. */
    private boolean sensitivity;

    @JSONField(name = "ShowTrack")
    public boolean isShowTrack() {
        return showTrack;
    }

    @JSONField(name = "ShowTrack")
    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    @JSONField(name = "SupportArea")
    public boolean isSupportArea() {
        return supportArea;
    }

    @JSONField(name = "SupportArea")
    public void setSupportArea(boolean supportArea) {
        this.supportArea = supportArea;
    }

    @JSONField(name = "SupportLine")
    public boolean isSupportLine() {
        return supportLine;
    }

    @JSONField(name = "SupportLine")
    public void setSupportLine(boolean supportLine) {
        this.supportLine = supportLine;
    }

    @JSONField(name = "DwLowObjectType")
    public String getDwLowObjectType() {
        return dwLowObjectType;
    }

    @JSONField(name = "DwLowObjectType")
    public void setDwLowObjectType(String dwLowObjectType) {
        this.dwLowObjectType = dwLowObjectType;
    }

    @JSONField(name = "MultiSensor")
    public MultiSensor getMultiSensor() {
        return multiSensor;
    }

    @JSONField(name = "MultiSensor")
    public void setMultiSensor(MultiSensor multiSensor) {
        this.multiSensor = multiSensor;
    }

    @JSONField(name = "Sensitivity")
    public boolean isSensitivity() {
        return sensitivity;
    }

    @JSONField(name = "Sensitivity")
    public void setSensitivity(boolean sensitivity) {
        this.sensitivity = sensitivity;
    }

    /** A device with several sensors: how many rule areas each sensor has, and which sensor each rule slot belongs to. */
    public static class MultiSensor implements Serializable {
        private int[] areaNum;
        private int[] sensorOrder;

        @JSONField(name = "AreaNum")
        public int[] getAreaNum() {
            return areaNum;
        }

        @JSONField(name = "AreaNum")
        public void setAreaNum(int[] areaNum) {
            this.areaNum = areaNum;
        }

        @JSONField(name = "SensorOrder")
        public int[] getSensorOrder() {
            return sensorOrder;
        }

        @JSONField(name = "SensorOrder")
        public void setSensorOrder(int[] sensorOrder) {
            this.sensorOrder = sensorOrder;
        }
    }
}
