// Stands in for the device SDK's "Alarm.RemoteCall" config bean (com.lib.sdk.bean.AlarmRemoteCallBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class AlarmRemoteCallBean implements Serializable {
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
