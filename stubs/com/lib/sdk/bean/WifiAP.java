// Stands in for the device SDK's Wi-Fi access point entry (com.lib.sdk.bean.WifiAP).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class WifiAP implements Serializable {
    private String SSID;
    private String auth;
    private int RSSI;
    private int channel;

    @JSONField(name = "SSID")
    public String getSSID() {
        return SSID;
    }

    @JSONField(name = "SSID")
    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    @JSONField(name = "Auth")
    public String getAuth() {
        return auth;
    }

    @JSONField(name = "Auth")
    public void setAuth(String auth) {
        this.auth = auth;
    }

    @JSONField(name = "RSSI")
    public int getRSSI() {
        return RSSI;
    }

    @JSONField(name = "RSSI")
    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    @JSONField(name = "Channel")
    public int getChannel() {
        return channel;
    }

    @JSONField(name = "Channel")
    public void setChannel(int channel) {
        this.channel = channel;
    }
}
