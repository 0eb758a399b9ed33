// Stands in for the cloud SDK's alarm day group (com.lib.sdk.bean.alarm.AlarmGroup): the messages of one date.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmGroup implements Serializable {
    private String date;
    private List<AlarmInfo> infoList = new ArrayList<>();

    @JSONField(name = "Date")
    public String getDate() {
        return date;
    }

    @JSONField(name = "Date")
    public void setDate(String date) {
        this.date = date;
    }

    @JSONField(name = "InfoList")
    public List<AlarmInfo> getInfoList() {
        return infoList;
    }

    @JSONField(name = "InfoList")
    public void setInfoList(List<AlarmInfo> infoList) {
        this.infoList = infoList;
    }

    @JSONField(serialize = false)
    public int getCount() {
        return infoList.size();
    }
}
