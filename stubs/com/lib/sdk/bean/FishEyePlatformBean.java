// Stands in for the device SDK's fish-eye platform bean (com.lib.sdk.bean.FishEyePlatformBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class FishEyePlatformBean implements Serializable {
    public int LedAbility;
    private int parseMask;

    @JSONField(name = "ParseMask")
    public int getParseMask() {
        return parseMask;
    }

    @JSONField(name = "ParseMask")
    public void setParseMask(int parseMask) {
        this.parseMask = parseMask;
    }
}
