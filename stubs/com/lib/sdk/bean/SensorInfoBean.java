// Stands in for the device SDK's sensor info bean (com.lib.sdk.bean.SensorInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Plain fastjson bean: four ints mapped to the keys MaxTimes, SensorMain, SensorExtra and
 * ScaleStream, each 0 until set.
 */
public class SensorInfoBean implements Serializable {
    private int maxTimes;
    private int sensorMain;
    private int sensorExtra;
    private int scaleStream;

    @JSONField(name = "MaxTimes")
    public int getMaxTimes() {
        return maxTimes;
    }

    @JSONField(name = "MaxTimes")
    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    @JSONField(name = "SensorMain")
    public int getSensorMain() {
        return sensorMain;
    }

    @JSONField(name = "SensorMain")
    public void setSensorMain(int sensorMain) {
        this.sensorMain = sensorMain;
    }

    @JSONField(name = "SensorExtra")
    public int getSensorExtra() {
        return sensorExtra;
    }

    @JSONField(name = "SensorExtra")
    public void setSensorExtra(int sensorExtra) {
        this.sensorExtra = sensorExtra;
    }

    @JSONField(name = "ScaleStream")
    public int getScaleStream() {
        return scaleStream;
    }

    @JSONField(name = "ScaleStream")
    public void setScaleStream(int scaleStream) {
        this.scaleStream = scaleStream;
    }
}
