// Stands in for the device SDK's "General.Location" config bean (com.lib.sdk.bean.LocationBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class LocationBean implements Serializable {
    /** "On" when daylight saving applies. */
    private String dSTRule;

    @JSONField(name = "DSTRule")
    public String getdSTRule() {
        return dSTRule;
    }

    @JSONField(name = "DSTRule")
    public void setdSTRule(String dSTRule) {
        this.dSTRule = dSTRule;
    }
}
