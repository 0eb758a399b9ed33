// Stands in for the device SDK's decoder entry of a remote device (com.lib.sdk.bean.Decoder).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Decoder implements Serializable {
    private String devType;

    @JSONField(name = "DevType")
    public String getDevType() {
        return devType;
    }

    @JSONField(name = "DevType")
    public void setDevType(String devType) {
        this.devType = devType;
    }
}
