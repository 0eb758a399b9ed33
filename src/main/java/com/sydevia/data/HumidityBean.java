/*
 * Carries high and low humidity thresholds and their enable flags for fastjson. Each accessor
 * names its capitalized JSON key, such as HighHumThreshold, so the key is used as written rather
 * than derived from the method name.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

public class HumidityBean {

    /**
     * Thresholds are Integer, so a missing key leaves null that must be checked before unboxing;
     * the flags are primitive and read false when missing.
     */
    private Integer HighHumThreshold;
    private Integer LowHumThreshold;
    private boolean HighHumEnable;
    private boolean LowHumEnable;

    @JSONField(name = "HighHumThreshold")
    public Integer getHighHumThreshold() {
        return HighHumThreshold;
    }

    @JSONField(name = "LowHumThreshold")
    public Integer getLowHumThreshold() {
        return LowHumThreshold;
    }

    @JSONField(name = "HighHumEnable")
    public boolean isHighHumEnable() {
        return HighHumEnable;
    }

    @JSONField(name = "LowHumEnable")
    public boolean isLowHumEnable() {
        return LowHumEnable;
    }

    @JSONField(name = "HighHumEnable")
    public void setHighHumEnable(boolean highHumEnable) {
        HighHumEnable = highHumEnable;
    }

    @JSONField(name = "HighHumThreshold")
    public void setHighHumThreshold(Integer highHumThreshold) {
        HighHumThreshold = highHumThreshold;
    }

    @JSONField(name = "LowHumEnable")
    public void setLowHumEnable(boolean lowHumEnable) {
        LowHumEnable = lowHumEnable;
    }

    @JSONField(name = "LowHumThreshold")
    public void setLowHumThreshold(Integer lowHumThreshold) {
        LowHumThreshold = lowHumThreshold;
    }
}
