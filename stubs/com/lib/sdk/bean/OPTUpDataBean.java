// Stands in for the device SDK's data upload command bean (com.lib.sdk.bean.OPTUpDataBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPTUpDataBean implements Serializable {
    private int upLoadDataType;
    private String specificType;

    @JSONField(name = "UpLoadDataType")
    public int getUpLoadDataType() {
        return upLoadDataType;
    }

    @JSONField(name = "UpLoadDataType")
    public void setUpLoadDataType(int upLoadDataType) {
        this.upLoadDataType = upLoadDataType;
    }

    @JSONField(name = "SpecificType")
    public String getSpecificType() {
        return specificType;
    }

    @JSONField(name = "SpecificType")
    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }
}
