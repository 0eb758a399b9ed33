// Stands in for the device SDK's "WifiRouteInfo" bean (com.lib.sdk.bean.WifiRouteInfo).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class WifiRouteInfo implements Serializable {
    private int signalLevel;
    private boolean wlanStatus;

    @JSONField(name = "SignalLevel")
    public int getSignalLevel() {
        return signalLevel;
    }

    @JSONField(name = "SignalLevel")
    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    @JSONField(name = "WlanStatus")
    public boolean isWlanStatus() {
        return wlanStatus;
    }

    @JSONField(name = "WlanStatus")
    public void setWlanStatus(boolean wlanStatus) {
        this.wlanStatus = wlanStatus;
    }
}
