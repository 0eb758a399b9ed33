// Stands in for the device SDK's status inquiry reply (com.lib.sdk.bean.smartdevice.InquiryStatusBean).
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class InquiryStatusBean implements Serializable {
    private int devType;

    @JSONField(name = "DevType")
    public int getDevType() {
        return devType;
    }

    @JSONField(name = "DevType")
    public void setDevType(int devType) {
        this.devType = devType;
    }
}
