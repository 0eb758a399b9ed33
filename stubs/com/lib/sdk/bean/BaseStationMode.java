// Stands in for the device SDK's base station mode bean (com.lib.sdk.bean.BaseStationMode).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class BaseStationMode implements Serializable {
    private int baseStaMode;

    @JSONField(name = "BaseStaMode")
    public int getBaseStaMode() {
        return baseStaMode;
    }

    @JSONField(name = "BaseStaMode")
    public void setBaseStaMode(int baseStaMode) {
        this.baseStaMode = baseStaMode;
    }
}
