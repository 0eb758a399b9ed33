// Stands in for the device SDK's sensor info bean (com.lib.sdk.bean.SensorInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class SensorInfoBean implements Serializable {
    private int maxTimes;

    @JSONField(name = "MaxTimes")
    public int getMaxTimes() {
        return maxTimes;
    }

    @JSONField(name = "MaxTimes")
    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }
}
