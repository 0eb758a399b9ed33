// Stands in for the device SDK's "Alarm.LocalTipSwitch" config bean (com.lib.sdk.bean.AlarmLocalTipSwitch).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class AlarmLocalTipSwitch implements Serializable {
    private boolean voiceTip;
    private boolean ledTip;

    @JSONField(name = "VoiceTip")
    public boolean isVoiceTip() {
        return voiceTip;
    }

    @JSONField(name = "VoiceTip")
    public void setVoiceTip(boolean voiceTip) {
        this.voiceTip = voiceTip;
    }

    @JSONField(name = "LedTip")
    public boolean isLedTip() {
        return ledTip;
    }

    @JSONField(name = "LedTip")
    public void setLedTip(boolean ledTip) {
        this.ledTip = ledTip;
    }
}
