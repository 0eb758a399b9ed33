// Stands in for the device SDK's "General.AppBindFlag" config bean (com.lib.sdk.bean.DevAppBindFlagBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class DevAppBindFlagBean implements Serializable {
    private boolean beBinded;

    @JSONField(name = "BeBinded")
    public boolean isBeBinded() {
        return beBinded;
    }

    @JSONField(name = "BeBinded")
    public void setBeBinded(boolean beBinded) {
        this.beBinded = beBinded;
    }
}
