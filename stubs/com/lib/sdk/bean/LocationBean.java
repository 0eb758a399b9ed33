// Stands in for the device SDK's "General.Location" config bean (com.lib.sdk.bean.LocationBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class LocationBean implements Serializable {
    /** "On" when daylight saving applies. */
    private String dSTRule;
    private String videoFormat;
    private int timeZone;

    @JSONField(name = "DSTRule")
    public String getdSTRule() {
        return dSTRule;
    }

    @JSONField(name = "DSTRule")
    public void setdSTRule(String dSTRule) {
        this.dSTRule = dSTRule;
    }

    @JSONField(name = "VideoFormat")
    public String getVideoFormat() {
        return videoFormat;
    }

    @JSONField(name = "VideoFormat")
    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    @JSONField(name = "TimeZone")
    public int getTimeZone() {
        return timeZone;
    }

    @JSONField(name = "TimeZone")
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
}
