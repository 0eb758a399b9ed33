// Stands in for the device SDK's decoder ability bean (com.lib.sdk.bean.decode.DecoderPramBean).
package com.lib.sdk.bean.decode;

import java.io.Serializable;
import java.util.List;

public class DecoderPramBean implements Serializable {
    public List<Audio> Audio;
    public List<Video> Video;

    /** A video format the device decodes and its resolutions. */
    public static class Video implements Serializable {
        public String Enc;
        public List<Res> Res;

        /** A resolution and frame rate. */
        public static class Res implements Serializable {
            public int W;
            public int H;
            public int FPS;
        }
    }

    /** An audio format the device decodes and its sample rates. */
    public static class Audio implements Serializable {
        public String Format;
        public List<Integer> SR;
        public List<Integer> SB;
    }
}
