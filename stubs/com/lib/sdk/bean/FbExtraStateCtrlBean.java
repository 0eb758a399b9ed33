// Stands in for the device SDK's "FbExtraStateCtrl" config bean (com.lib.sdk.bean.FbExtraStateCtrlBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class FbExtraStateCtrlBean implements Serializable {
    private int ison;
    private int playVoiceTip;

    @JSONField(name = "Ison")
    public int getIson() {
        return ison;
    }

    @JSONField(name = "Ison")
    public void setIson(int ison) {
        this.ison = ison;
    }

    @JSONField(name = "PlayVoiceTip")
    public int getPlayVoiceTip() {
        return playVoiceTip;
    }

    @JSONField(name = "PlayVoiceTip")
    public void setPlayVoiceTip(int playVoiceTip) {
        this.playVoiceTip = playVoiceTip;
    }
}
