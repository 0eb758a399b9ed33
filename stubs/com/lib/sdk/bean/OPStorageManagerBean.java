// Stands in for the device SDK's "OPStorageManager" command bean (com.lib.sdk.bean.OPStorageManagerBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPStorageManagerBean implements Serializable {
    private String action;
    private int partNo;
    private int serialNo;
    private String type;

    @JSONField(name = "Action")
    public String getAction() {
        return action;
    }

    @JSONField(name = "Action")
    public void setAction(String action) {
        this.action = action;
    }

    @JSONField(name = "PartNo")
    public int getPartNo() {
        return partNo;
    }

    @JSONField(name = "PartNo")
    public void setPartNo(int partNo) {
        this.partNo = partNo;
    }

    @JSONField(name = "SerialNo")
    public int getSerialNo() {
        return serialNo;
    }

    @JSONField(name = "SerialNo")
    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    @JSONField(name = "Type")
    public String getType() {
        return type;
    }

    @JSONField(name = "Type")
    public void setType(String type) {
        this.type = type;
    }
}
