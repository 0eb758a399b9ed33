/*
 * Holds a camera's road-lamp settings as exchanged in JSON with capitalised keys: an enable value,
 * high and low brightness, a list of time sections, a work mode and a work state. Fastjson
 * @JSONField annotations on the fields, the getters and the first three setters pin each JSON key
 * to the field's capitalised name.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CameraRoadLampConfig implements Serializable {

    /**
     * 是否启用
     */
    @JSONField(name = "Enable")
    private int Enable;

    /**
     * 高亮
     */
    @JSONField(name = "HighBrightness")
    private int HighBrightness;

    /**
     * 低亮
     */
    @JSONField(name = "LowBrightness")
    private int LowBrightness;

    /**
     * 时间段
     */
    @JSONField(name = "TimeSection")
    private List<List<String>> TimeSection;

    /**
     * 模式
     */
    @JSONField(name = "WorkMode")
    private String WorkMode;

    /**
     * 工作状态
     */
    @JSONField(name = "WorkState")
    private int WorkState;


    @JSONField(name = "Enable")
    public int getEnable() {
        return Enable;
    }

    @JSONField(name = "HighBrightness")
    public int getHighBrightness() {
        return HighBrightness;
    }

    @JSONField(name = "LowBrightness")
    public int getLowBrightness() {
        return LowBrightness;
    }

    /**
     * The getter's name differs from the key, and the annotation makes fastjson use "TimeSection"
     * instead of a name derived from getTimeSections. Each inner list is one time section made of
     * strings.
     */
    @JSONField(name = "TimeSection")
    public List<List<String>> getTimeSections() {
        return TimeSection;
    }

    @JSONField(name = "WorkMode")
    public String getWorkMode() {
        return WorkMode;
    }

    @JSONField(name = "WorkState")
    public int getWorkState() {
        return WorkState;
    }

    @JSONField(name = "Enable")
    public void setEnable(int enable) {
        Enable = enable;
    }

    @JSONField(name = "HighBrightness")
    public void setHighBrightness(int highBrightness) {
        HighBrightness = highBrightness;
    }

    @JSONField(name = "LowBrightness")
    public void setLowBrightness(int lowBrightness) {
        LowBrightness = lowBrightness;
    }

    public void setTimeSection(List<List<String>> timeSection) {
        TimeSection = timeSection;
    }

    public void setWorkMode(String workMode) {
        WorkMode = workMode;
    }

    public void setWorkState(int workState) {
        WorkState = workState;
    }
}
