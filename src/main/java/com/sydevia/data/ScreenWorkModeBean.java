/*
 * Fastjson-mapped bean holding a work luminance, a work mode string and a work time; the JSONField
 * names fix the capitalised JSON keys.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ScreenWorkModeBean {

    @JSONField(name = "WorkLuminance")
    private int WorkLuminance;
    @JSONField(name = "WorkMode")
    private String WorkMode;
    @JSONField(name = "WorkTime")
    private int WorkTime;

    public int getWorkLuminance() {
        return WorkLuminance;
    }

    /**
     * The setters assign the capitalised fields directly, since the lowercase parameter names
     * never shadow them.
     */
    public void setWorkLuminance(int workLuminance) {
        WorkLuminance = workLuminance;
    }

    public String getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(String workMode) {
        WorkMode = workMode;
    }

    public int getWorkTime() {
        return WorkTime;
    }

    public void setWorkTime(int workTime) {
        WorkTime = workTime;
    }
}
