// Stands in for the device SDK's talk camera encode bean (com.lib.sdk.bean.encode.EncodeCameraBean).
package com.lib.sdk.bean.encode;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class EncodeCameraBean implements Serializable {
    private EncodeVideoBean videoinfo = new EncodeVideoBean();
    private EncodeAudioBean audioinfo = new EncodeAudioBean();
    /** 0 audio and video, 1 audio only. */
    private int mediatype;

    @JSONField(name = "videoinfo")
    public EncodeVideoBean getVideoinfo() {
        return videoinfo;
    }

    @JSONField(name = "videoinfo")
    public void setVideoinfo(EncodeVideoBean videoinfo) {
        this.videoinfo = videoinfo;
    }

    @JSONField(name = "audioinfo")
    public EncodeAudioBean getAudioinfo() {
        return audioinfo;
    }

    @JSONField(name = "audioinfo")
    public void setAudioinfo(EncodeAudioBean audioinfo) {
        this.audioinfo = audioinfo;
    }

    @JSONField(name = "mediatype")
    public int getMediatype() {
        return mediatype;
    }

    @JSONField(name = "mediatype")
    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }
}
