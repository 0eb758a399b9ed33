// Stands in for the device SDK's Wi-Fi state of a channel device (com.lib.sdk.bean.WiFiInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class WiFiInfoBean implements Serializable {
    private String SSID;
    private int signalLevel;

    @JSONField(name = "SSID")
    public String getSSID() {
        return SSID;
    }

    @JSONField(name = "SSID")
    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    @JSONField(name = "SignalLevel")
    public int getSignalLevel() {
        return signalLevel;
    }

    @JSONField(name = "SignalLevel")
    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }
}
