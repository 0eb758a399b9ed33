// Stands in for the device SDK's one-key privacy mask bean (com.lib.sdk.bean.OPOneKeyMaskVideoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPOneKeyMaskVideoBean implements Serializable {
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
