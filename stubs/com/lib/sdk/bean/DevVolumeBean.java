// Stands in for the device SDK's "fVideo.Volume" entry (com.lib.sdk.bean.DevVolumeBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class DevVolumeBean implements Serializable {
    private String audioMode;
    private int leftVolume;
    private int rightVolume;

    @JSONField(name = "AudioMode")
    public String getAudioMode() {
        return audioMode;
    }

    @JSONField(name = "AudioMode")
    public void setAudioMode(String audioMode) {
        this.audioMode = audioMode;
    }

    @JSONField(name = "LeftVolume")
    public int getLeftVolume() {
        return leftVolume;
    }

    @JSONField(name = "LeftVolume")
    public void setLeftVolume(int leftVolume) {
        this.leftVolume = leftVolume;
    }

    @JSONField(name = "RightVolume")
    public int getRightVolume() {
        return rightVolume;
    }

    @JSONField(name = "RightVolume")
    public void setRightVolume(int rightVolume) {
        this.rightVolume = rightVolume;
    }
}
