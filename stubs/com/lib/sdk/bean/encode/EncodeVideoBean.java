// Stands in for the device SDK's talk video encode bean (com.lib.sdk.bean.encode.EncodeVideoBean).
package com.lib.sdk.bean.encode;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class EncodeVideoBean implements Serializable {
    private int srcwidth;
    private int srcheight;
    private int dstwidth;
    private int dstheight;
    private int fps = 15;
    private int gopsize;
    private int qp;
    /** "H264" or "H265". */
    private String encodetype = "H264";
    private int preset;

    @JSONField(name = "srcwidth")
    public int getSrcwidth() {
        return srcwidth;
    }

    @JSONField(name = "srcwidth")
    public void setSrcwidth(int srcwidth) {
        this.srcwidth = srcwidth;
    }

    @JSONField(name = "srcheight")
    public int getSrcheight() {
        return srcheight;
    }

    @JSONField(name = "srcheight")
    public void setSrcheight(int srcheight) {
        this.srcheight = srcheight;
    }

    @JSONField(name = "dstwidth")
    public int getDstwidth() {
        return dstwidth;
    }

    @JSONField(name = "dstwidth")
    public void setDstwidth(int dstwidth) {
        this.dstwidth = dstwidth;
    }

    @JSONField(name = "dstheight")
    public int getDstheight() {
        return dstheight;
    }

    @JSONField(name = "dstheight")
    public void setDstheight(int dstheight) {
        this.dstheight = dstheight;
    }

    @JSONField(name = "fps")
    public int getFps() {
        return fps;
    }

    @JSONField(name = "fps")
    public void setFps(int fps) {
        this.fps = fps;
    }

    @JSONField(name = "gopsize")
    public int getGopsize() {
        return gopsize;
    }

    @JSONField(name = "gopsize")
    public void setGopsize(int gopsize) {
        this.gopsize = gopsize;
    }

    @JSONField(name = "qp")
    public int getQp() {
        return qp;
    }

    @JSONField(name = "qp")
    public void setQp(int qp) {
        this.qp = qp;
    }

    @JSONField(name = "encodetype")
    public String getEncodetype() {
        return encodetype;
    }

    @JSONField(name = "encodetype")
    public void setEncodetype(String encodetype) {
        this.encodetype = encodetype;
    }

    @JSONField(name = "preset")
    public int getPreset() {
        return preset;
    }

    @JSONField(name = "preset")
    public void setPreset(int preset) {
        this.preset = preset;
    }
}
