// Stands in for the device SDK's 4G info bean (com.lib.sdk.bean.Dev4GInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Dev4GInfoBean implements Serializable {
    private int signalLevel;

    @JSONField(name = "SignalLevel")
    public int getSignalLevel() {
        return signalLevel;
    }

    @JSONField(name = "SignalLevel")
    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }
}
