// Stands in for the device SDK's panorama position reply (com.lib.sdk.bean.GoToPositionBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class GoToPositionBean implements Serializable {
    private int horSteps;
    private int horNow;
    private int verStart;

    @JSONField(name = "HorSteps")
    public int getHorSteps() {
        return horSteps;
    }

    @JSONField(name = "HorSteps")
    public void setHorSteps(int horSteps) {
        this.horSteps = horSteps;
    }

    @JSONField(name = "HorNow")
    public int getHorNow() {
        return horNow;
    }

    @JSONField(name = "HorNow")
    public void setHorNow(int horNow) {
        this.horNow = horNow;
    }

    @JSONField(name = "VerStart")
    public int getVerStart() {
        return verStart;
    }

    @JSONField(name = "VerStart")
    public void setVerStart(int verStart) {
        this.verStart = verStart;
    }
}
