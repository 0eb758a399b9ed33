// Stands in for the device SDK's gateway sub-device entry (com.lib.sdk.bean.GetAllDevListBean), with the
// list state the app keeps beside it (link, messages, tips).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class GetAllDevListBean implements Serializable {
    public String DevID;
    public String DevName;
    public int DevType;
    public boolean isLinked;
    public int msgCount;
    public String tips;
    private int alarmStatus;
    private int functionStatus;

    @JSONField(name = "AlarmStatus")
    public int getAlarmStatus() {
        return alarmStatus;
    }

    @JSONField(name = "AlarmStatus")
    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    @JSONField(name = "FunctionStatus")
    public int getFunctionStatus() {
        return functionStatus;
    }

    @JSONField(name = "FunctionStatus")
    public void setFunctionStatus(int functionStatus) {
        this.functionStatus = functionStatus;
    }
}
