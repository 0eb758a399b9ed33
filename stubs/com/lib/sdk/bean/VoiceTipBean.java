// Stands in for the device SDK's voice tip entry (com.lib.sdk.bean.VoiceTipBean): enum and text of one alarm sound.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class VoiceTipBean implements Serializable {
    private int voiceEnum;
    private String voiceText;

    @JSONField(name = "VoiceEnum")
    public int getVoiceEnum() {
        return voiceEnum;
    }

    @JSONField(name = "VoiceEnum")
    public void setVoiceEnum(int voiceEnum) {
        this.voiceEnum = voiceEnum;
    }

    @JSONField(name = "VoiceText")
    public String getVoiceText() {
        return voiceText;
    }

    @JSONField(name = "VoiceText")
    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }
}
