/*
 * Builds a basic-info message with a fixed msg tag, an optional region and language, and a model
 * string taken from the device running the code.
 */
package com.sydevia.data;

import android.os.Build;

/**
 * 描述：激活造型，系统设置里面的基本信息
 */
public class SysInitBasicInfo {

    private String msg;
    private String region;
    private String model;
    private String language;

    /**
     * Joins Build.BRAND and Build.MODEL with an underscore, so each instance reports the device it
     * was created on.
     */
    private void initModel() {
        this.model = Build.BRAND + "_" + Build.MODEL;
    }

    public SysInitBasicInfo() {
        this.msg = "at_basic_info";
        initModel();
    }

    /**
     * Sets msg and model the same way as the no-arg form, and also stores region and language,
     * which the no-arg form leaves null.
     */
    public SysInitBasicInfo(String region, String language) {
        this.msg = "at_basic_info";
        this.region = region;
        this.language = language;
        initModel();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
