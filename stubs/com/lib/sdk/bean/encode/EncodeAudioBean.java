// Stands in for the device SDK's talk audio encode bean (com.lib.sdk.bean.encode.EncodeAudioBean).
package com.lib.sdk.bean.encode;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class EncodeAudioBean implements Serializable {
    private int sampleRate;
    private int sampleBit;
    private int channels;

    @JSONField(name = "sampleRate")
    public int getSampleRate() {
        return sampleRate;
    }

    @JSONField(name = "sampleRate")
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @JSONField(name = "sampleBit")
    public int getSampleBit() {
        return sampleBit;
    }

    @JSONField(name = "sampleBit")
    public void setSampleBit(int sampleBit) {
        this.sampleBit = sampleBit;
    }

    @JSONField(name = "channels")
    public int getChannels() {
        return channels;
    }

    @JSONField(name = "channels")
    public void setChannels(int channels) {
        this.channels = channels;
    }
}
