// Stands in for the device SDK's "OPRemoteCtrl" timer command (com.lib.sdk.bean.iot.IOTCtrlTimer).
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;

public class IOTCtrlTimer extends IOTTimer {
    private String type;
    private String action;

    @JSONField(name = "Type")
    public String getType() {
        return type;
    }

    @JSONField(name = "Type")
    public void setType(String type) {
        this.type = type;
    }

    @JSONField(name = "Action")
    public String getAction() {
        return action;
    }

    @JSONField(name = "Action")
    public void setAction(String action) {
        this.action = action;
    }
}
