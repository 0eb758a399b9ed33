// Stands in for the device SDK's panorama position reply (com.lib.sdk.bean.GoToPositionBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class GoToPositionBean implements Serializable {
    private int horSteps;
    private int horNow;
    private int verStart;
    private int verSteps;
    private int verNow;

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

    @JSONField(name = "VerSteps")
    public int getVerSteps() {
        return verSteps;
    }

    @JSONField(name = "VerSteps")
    public void setVerSteps(int verSteps) {
        this.verSteps = verSteps;
    }

    @JSONField(name = "VerNow")
    public int getVerNow() {
        return verNow;
    }

    @JSONField(name = "VerNow")
    public void setVerNow(int verNow) {
        this.verNow = verNow;
    }
}
