// Stands in for the device SDK's "Simplify.Encode" config entry (com.lib.sdk.bean.SimplifyEncodeBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class SimplifyEncodeBean implements Serializable {
    public Format MainFormat = new Format();
    public Format ExtraFormat = new Format();
    public Format SnapFormat = new Format();

    /** One stream: switches and video settings. */
    public static class Format implements Serializable {
        public boolean VideoEnable = true;
        public boolean AudioEnable;
        public Video Video = new Video();
    }

    /** Video settings of a stream. */
    public static class Video implements Serializable {
        /** "H.264", "H.265", ... */
        public String Compression = "H.264";
        public String Resolution = "720P";
        public int BitRate;
        public int FPS = 15;
        public int GOP = 2;
        public int Quality = 4;
    }
}
