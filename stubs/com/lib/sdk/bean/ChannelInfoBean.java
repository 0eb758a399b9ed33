// Stands in for the device SDK's channel entry (com.lib.sdk.bean.ChannelInfoBean): id, name and
// state of one channel of a device.
package com.lib.sdk.bean;

public class ChannelInfoBean {
    private String devId;
    private int chnId;
    private String channelName;
    private int chnState;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChnState() {
        return chnState;
    }

    public void setChnState(int chnState) {
        this.chnState = chnState;
    }
}
