// Stands in for the device SDK's "Consumer.ForceDismantleSwitch" config bean (com.lib.sdk.bean.ForceDismantleSwitchBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class ForceDismantleSwitchBean implements Serializable {
    private boolean enable;

    @JSONField(name = "Enable")
    public boolean isEnable() {
        return enable;
    }

    @JSONField(name = "Enable")
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
