// Stands in for the device SDK's Wi-Fi wake-up config bean (com.lib.sdk.bean.WifiWakeupBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class WifiWakeupBean implements Serializable {
    public int Type;
}
