// Stands in for the device SDK's sensor list config (com.lib.sdk.bean.ConsumerSensorAlarm).
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class ConsumerSensorAlarm implements Serializable {
    public List<SensorDevCfgList> SensorDevCfgList;
}
