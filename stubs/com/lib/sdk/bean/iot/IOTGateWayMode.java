// Stands in for the device SDK's gateway mode config (com.lib.sdk.bean.iot.IOTGateWayMode).
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class IOTGateWayMode implements Serializable {
    private int curMode;

    @JSONField(name = "CurMode")
    public int getCurMode() {
        return curMode;
    }

    @JSONField(name = "CurMode")
    public void setCurMode(int curMode) {
        this.curMode = curMode;
    }
}
