// Stands in for the cloud SDK's bird alarm part (com.lib.sdk.entity.BirdAlarmInfo).
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.alarm.AlarmInfo;
import java.io.Serializable;

public class BirdAlarmInfo implements Serializable {
    private String bird;
    private AlarmInfo.LinkCenterExt.BirdInfo birdInfo;

    @JSONField(name = "Bird")
    public String getBird() {
        return bird;
    }

    @JSONField(name = "Bird")
    public void setBird(String bird) {
        this.bird = bird;
    }

    @JSONField(name = "BirdInfo")
    public AlarmInfo.LinkCenterExt.BirdInfo getBirdInfo() {
        return birdInfo;
    }

    @JSONField(name = "BirdInfo")
    public void setBirdInfo(AlarmInfo.LinkCenterExt.BirdInfo birdInfo) {
        this.birdInfo = birdInfo;
    }
}
