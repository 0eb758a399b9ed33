// Stands in for the device SDK's notify (breath) light config bean (com.lib.sdk.bean.idr.NotifyLightBean).
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class NotifyLightBean implements Serializable {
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
