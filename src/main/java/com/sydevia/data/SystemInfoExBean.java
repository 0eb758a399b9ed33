/*
 * Holds two strings under capitalised keys for fastjson. Each field, getter and setter carries the
 * same JSONField name, so reading and writing use the same keys. Both strings are null until set
 * or parsed.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：设备扩展系统信息（设备配置 SystemInfoEx）：副版本与单片机版本
 */
public class SystemInfoExBean {

    @JSONField(name = "SecondaryVersion")
    private String SecondaryVersion;

    @JSONField(name = "McuVersion")
    private String McuVersion;

    @JSONField(name = "SecondaryVersion")
    public String getSecondaryVersion() {
        return SecondaryVersion;
    }

    @JSONField(name = "SecondaryVersion")
    public void setSecondaryVersion(String secondaryVersion) {
        SecondaryVersion = secondaryVersion;
    }

    @JSONField(name = "McuVersion")
    public String getMcuVersion() {
        return McuVersion;
    }

    @JSONField(name = "McuVersion")
    public void setMcuVersion(String mcuVersion) {
        McuVersion = mcuVersion;
    }
}
