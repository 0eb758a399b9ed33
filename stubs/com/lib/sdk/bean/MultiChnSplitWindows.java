// Stands in for the device SDK's split window config (com.lib.sdk.bean.MultiChnSplitWindows).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class MultiChnSplitWindows implements Serializable {
    private List<SplitWindows> portrait;

    @JSONField(name = "Portrait")
    public List<SplitWindows> getPortrait() {
        return portrait;
    }

    @JSONField(name = "Portrait")
    public void setPortrait(List<SplitWindows> portrait) {
        this.portrait = portrait;
    }

    /** One split layout: its index and the channel in each window. */
    public static class SplitWindows implements Serializable {
        private int splitIndex;
        private int[] channelOrder;

        @JSONField(name = "SplitIndex")
        public int getSplitIndex() {
            return splitIndex;
        }

        @JSONField(name = "SplitIndex")
        public void setSplitIndex(int splitIndex) {
            this.splitIndex = splitIndex;
        }

        @JSONField(name = "ChannelOrder")
        public int[] getChannelOrder() {
            return channelOrder;
        }

        @JSONField(name = "ChannelOrder")
        public void setChannelOrder(int[] channelOrder) {
            this.channelOrder = channelOrder;
        }
    }
}
