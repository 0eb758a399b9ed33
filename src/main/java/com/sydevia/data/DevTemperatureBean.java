/*
 * Carries high and low temperature thresholds, their enable flags and a TempScale value, mapped to
 * JSON through fastjson. Every accessor names its key explicitly, so capitalized keys such as
 * HighTempThreshold are used as written rather than derived from the method names.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

public class DevTemperatureBean {

    /**
     * The three numbers are Integer, so a key missing from parsed JSON leaves them null; check for
     * null before unboxing.
     */
    private Integer HighTempThreshold;
    private Integer LowTempThreshold;
    private Integer TempScale;
    /**
     * The enable flags are primitive, so a missing key reads as false.
     */
    private boolean HighTempEnable;
    private boolean LowTempEnable;

    @JSONField(name = "HighTempThreshold")
    public Integer getHighTempThreshold() {
        return HighTempThreshold;
    }

    @JSONField(name = "LowTempThreshold")
    public Integer getLowTempThreshold() {
        return LowTempThreshold;
    }

    @JSONField(name = "TempScale")
    public Integer getTempScale() {
        return TempScale;
    }

    @JSONField(name = "HighTempEnable")
    public boolean isHighTempEnable() {
        return HighTempEnable;
    }

    @JSONField(name = "LowTempEnable")
    public boolean isLowTempEnable() {
        return LowTempEnable;
    }

    @JSONField(name = "HighTempEnable")
    public void setHighTempEnable(boolean highTempEnable) {
        HighTempEnable = highTempEnable;
    }

    @JSONField(name = "HighTempThreshold")
    public void setHighTempThreshold(Integer highTempThreshold) {
        HighTempThreshold = highTempThreshold;
    }

    @JSONField(name = "LowTempEnable")
    public void setLowTempEnable(boolean lowTempEnable) {
        LowTempEnable = lowTempEnable;
    }

    @JSONField(name = "LowTempThreshold")
    public void setLowTempThreshold(Integer lowTempThreshold) {
        LowTempThreshold = lowTempThreshold;
    }

    @JSONField(name = "TempScale")
    public void setTempScale(Integer tempScale) {
        TempScale = tempScale;
    }
}
