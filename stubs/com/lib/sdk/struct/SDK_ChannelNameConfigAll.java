// Stands in for the device SDK's channel names struct (com.lib.sdk.struct.SDK_ChannelNameConfigAll):
// the title of each channel, packed in st_N_ order; the count comes with the reply.
package com.lib.sdk.struct;

public class SDK_ChannelNameConfigAll {
    public static final int MAX_CHANNEL = 32;

    public byte[][] st_0_channelTitle = new byte[MAX_CHANNEL][64];
    public int nChnCount;

    public String getChannelTitle(int chn) {
        return chn >= 0 && chn < st_0_channelTitle.length ? SDBDeviceInfo.text(st_0_channelTitle[chn]) : "";
    }

    /** The number of channels that can be played. */
    public int getCanUsedChannelSize() {
        return Math.min(nChnCount, MAX_CHANNEL);
    }
}
