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
    private Object multiSensor;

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
    public Object getMultiSensor() {
        return multiSensor;
    }

    @JSONField(name = "MultiSensor")
    public void setMultiSensor(Object multiSensor) {
        this.multiSensor = multiSensor;
    }
}
