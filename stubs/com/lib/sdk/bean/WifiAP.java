// Stands in for the device SDK's Wi-Fi access point entry (com.lib.sdk.bean.WifiAP).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Holds the SSID and Auth strings, both null until set.
 */
public class WifiAP implements Serializable {
    private String SSID;
    private String auth;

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
}
