// Stands in for the device SDK's sensor entry (com.lib.sdk.bean.SensorDevCfgList): a paired sensor and its alarm config.
package com.lib.sdk.bean;

import java.io.Serializable;

public class SensorDevCfgList implements Serializable {
    public String DevID;
    public String DevName;
    public int DevType;
    public AlarmInfoBean ConsSensorAlarm = new AlarmInfoBean();
}
