// Stands in for the device SDK's "OPMultiChannelSplit" command bean (com.lib.sdk.bean.multi.OPMultiChannelSplit).
package com.lib.sdk.bean.multi;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPMultiChannelSplit implements Serializable {
    private int splitWinType;
    private int channelNumber;
    private int[] splitChannel;

    @JSONField(name = "SplitWinType")
    public int getSplitWinType() {
        return splitWinType;
    }

    @JSONField(name = "SplitWinType")
    public void setSplitWinType(int splitWinType) {
        this.splitWinType = splitWinType;
    }

    @JSONField(name = "ChannelNumber")
    public int getChannelNumber() {
        return channelNumber;
    }

    @JSONField(name = "ChannelNumber")
    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    @JSONField(name = "SplitChannel")
    public int[] getSplitChannel() {
        return splitChannel;
    }

    @JSONField(name = "SplitChannel")
    public void setSplitChannel(int[] splitChannel) {
        this.splitChannel = splitChannel;
    }
}
