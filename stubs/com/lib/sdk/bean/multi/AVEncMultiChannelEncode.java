// Stands in for the device SDK's multi-channel encode config bean (com.lib.sdk.bean.multi.AVEncMultiChannelEncode).
package com.lib.sdk.bean.multi;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class AVEncMultiChannelEncode implements Serializable {
    private Video video = new Video();

    @JSONField(name = "Video")
    public Video getVideo() {
        return video;
    }

    @JSONField(name = "Video")
    public void setVideo(Video video) {
        this.video = video;
    }

    /** The video settings of the combined stream. */
    public static class Video implements Serializable {
        /** "H.264" or "H.265". */
        private String compression = "H.264";
        private String resolution = "720P";
        private int bitRate;
        private int FPS = 15;
        private int GOP = 2;
        private int quality = 4;

        @JSONField(name = "Compression")
        public String getCompression() {
            return compression;
        }

        @JSONField(name = "Compression")
        public void setCompression(String compression) {
            this.compression = compression;
        }

        @JSONField(name = "Resolution")
        public String getResolution() {
            return resolution;
        }

        @JSONField(name = "Resolution")
        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        @JSONField(name = "BitRate")
        public int getBitRate() {
            return bitRate;
        }

        @JSONField(name = "BitRate")
        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        @JSONField(name = "FPS")
        public int getFPS() {
            return FPS;
        }

        @JSONField(name = "FPS")
        public void setFPS(int FPS) {
            this.FPS = FPS;
        }

        @JSONField(name = "GOP")
        public int getGOP() {
            return GOP;
        }

        @JSONField(name = "GOP")
        public void setGOP(int GOP) {
            this.GOP = GOP;
        }

        @JSONField(name = "Quality")
        public int getQuality() {
            return quality;
        }

        @JSONField(name = "Quality")
        public void setQuality(int quality) {
            this.quality = quality;
        }
    }
}
