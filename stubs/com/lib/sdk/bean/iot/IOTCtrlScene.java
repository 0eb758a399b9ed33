// Stands in for the device SDK's "OPRemoteCtrl" scene command (com.lib.sdk.bean.iot.IOTCtrlScene).
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;

public class IOTCtrlScene extends IOTGateWayScene {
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
