// Stands in for the device SDK's encryption chip info bean (com.lib.sdk.bean.EncyptChipInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class EncyptChipInfoBean implements Serializable {
    private int oEMID;

    @JSONField(name = "OEMID")
    public int getoEMID() {
        return oEMID;
    }

    @JSONField(name = "OEMID")
    public void setoEMID(int oEMID) {
        this.oEMID = oEMID;
    }
}
