// Stands in for the cloud SDK's alarm search request (com.lib.sdk.bean.alarm.SearchAlarmInfo).
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class SearchAlarmInfo implements Serializable {
    private String devId;
    private int channel;
    private String startTime;
    private String endTime;
    private int pageIndex;
    private int pageSize;

    @JSONField(name = "DevId")
    public String getDevId() {
        return devId;
    }

    @JSONField(name = "DevId")
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @JSONField(name = "Channel")
    public int getChannel() {
        return channel;
    }

    @JSONField(name = "Channel")
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @JSONField(name = "StartTime")
    public String getStartTime() {
        return startTime;
    }

    @JSONField(name = "StartTime")
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @JSONField(name = "EndTime")
    public String getEndTime() {
        return endTime;
    }

    @JSONField(name = "EndTime")
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @JSONField(name = "PageIndex")
    public int getPageIndex() {
        return pageIndex;
    }

    @JSONField(name = "PageIndex")
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @JSONField(name = "PageSize")
    public int getPageSize() {
        return pageSize;
    }

    @JSONField(name = "PageSize")
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
