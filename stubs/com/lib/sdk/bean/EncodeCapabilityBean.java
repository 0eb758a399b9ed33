// Stands in for the device SDK's "EncodeCapability" bean (com.lib.sdk.bean.EncodeCapabilityBean):
// resolution masks and encode power per channel, hex text.
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class EncodeCapabilityBean implements Serializable {
    public List<EncodeInfo> EncodeInfo;
    public List<EncodeInfo> CombEncodeInfo;
    public String[] ImageSizePerChannel;
    public String[][] ExImageSizePerChannelEx;
    public String[] MaxEncodePowerPerChannel;

    /** One stream kind and the compressions and resolutions it allows (masks, hex text). */
    public static class EncodeInfo implements Serializable {
        public String CompressionMask;
        public String ResolutionMask;
    }
}
