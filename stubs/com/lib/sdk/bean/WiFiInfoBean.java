// Stands in for the device SDK's Wi-Fi state of a channel device (com.lib.sdk.bean.WiFiInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class WiFiInfoBean implements Serializable {
    private String SSID;
    private int level;

    @JSONField(name = "SSID")
    public String getSSID() {
        return SSID;
    }

    @JSONField(name = "SSID")
    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    @JSONField(name = "Level")
    public int getLevel() {
        return level;
    }

    @JSONField(name = "Level")
    public void setLevel(int level) {
        this.level = level;
    }
}
