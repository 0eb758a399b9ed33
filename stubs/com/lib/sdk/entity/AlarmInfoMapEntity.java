// Stands in for the device SDK's device-to-alarm config pair (com.lib.sdk.entity.AlarmInfoMapEntity).
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.AlarmInfoBean;
import java.io.Serializable;

public class AlarmInfoMapEntity implements Serializable {
    private String devId;
    private AlarmInfoBean alarmInfo;

    @JSONField(name = "DevId")
    public String getDevId() {
        return devId;
    }

    @JSONField(name = "DevId")
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @JSONField(name = "AlarmInfo")
    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    @JSONField(name = "AlarmInfo")
    public void setAlarmInfo(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
    }
}
