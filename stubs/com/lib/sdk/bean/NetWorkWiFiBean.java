// Stands in for the device SDK's Wi-Fi state bean of a device (com.lib.sdk.bean.NetWorkWiFiBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class NetWorkWiFiBean implements Serializable {
    private String ssid;

    @JSONField(name = "Ssid")
    public String getSsid() {
        return ssid;
    }

    @JSONField(name = "Ssid")
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
