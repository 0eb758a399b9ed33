// Stands in for the device SDK's fish-eye lens parameter bean (com.lib.sdk.bean.FishLensParam).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class FishLensParam implements Serializable {
    private String PCMac;

    @JSONField(name = "PCMac")
    public String getPCMac() {
        return PCMac;
    }

    @JSONField(name = "PCMac")
    public void setPCMac(String PCMac) {
        this.PCMac = PCMac;
    }
}
