// Stands in for the device SDK's decoder entry of a remote device (com.lib.sdk.bean.Decoder).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Decoder implements Serializable {
    private String devType;
    private String devName;
    private String serial;

    @JSONField(name = "DevType")
    public String getDevType() {
        return devType;
    }

    @JSONField(name = "DevType")
    public void setDevType(String devType) {
        this.devType = devType;
    }

    @JSONField(name = "DevName")
    public String getDevName() {
        return devName;
    }

    @JSONField(name = "DevName")
    public void setDevName(String devName) {
        this.devName = devName;
    }

    @JSONField(name = "Serial")
    public String getSerial() {
        return serial;
    }

    @JSONField(name = "Serial")
    public void setSerial(String serial) {
        this.serial = serial;
    }
}
