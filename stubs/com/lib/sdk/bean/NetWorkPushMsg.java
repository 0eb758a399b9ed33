// Stands in for the device SDK's push message switches (com.lib.sdk.bean.NetWorkPushMsg).
package com.lib.sdk.bean;

import java.io.Serializable;

public class NetWorkPushMsg implements Serializable {
    public BatteryLow BatteryLow = new BatteryLow();

    /** Low battery push switch. */
    public static class BatteryLow implements Serializable {
        public boolean Enable;
    }
}
