// Stands in for the device SDK's "Ability.VoiceTipType" bean (com.lib.sdk.bean.VoiceTipTypeBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

/**
 * Holds the VoiceTip list, null until set.
 */
public class VoiceTipTypeBean implements Serializable {
    private List<VoiceTipBean> voiceTips;

    @JSONField(name = "VoiceTip")
    public List<VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }

    @JSONField(name = "VoiceTip")
    public void setVoiceTips(List<VoiceTipBean> voiceTips) {
        this.voiceTips = voiceTips;
    }
}
