// Stands in for the device SDK's "NetWork.Wifi" config bean (com.lib.sdk.bean.NetworkWifi).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class NetworkWifi implements Serializable {
    private String SSID;
    private String keys;
    private boolean enable;

    @JSONField(name = "SSID")
    public String getSSID() {
        return SSID;
    }

    @JSONField(name = "SSID")
    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    @JSONField(name = "Keys")
    public String getKeys() {
        return keys;
    }

    @JSONField(name = "Keys")
    public void setKeys(String keys) {
        this.keys = keys;
    }

    @JSONField(name = "Enable")
    public boolean isEnable() {
        return enable;
    }

    @JSONField(name = "Enable")
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
