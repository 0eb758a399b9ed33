// Stands in for the cloud SDK's push message bean (com.lib.sdk.bean.PushMsgBean): one alarm push the app received.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class PushMsgBean implements Serializable {
    private String sn;
    private String alarmID;
    private String alarmEvent;
    private String alarmMsg;
    private String alarmTime;
    private String pushAlarmType;
    private String url;
    private int channel;
    private int type;

    @JSONField(name = "Sn")
    public String getSn() {
        return sn;
    }

    @JSONField(name = "Sn")
    public void setSn(String sn) {
        this.sn = sn;
    }

    @JSONField(name = "AlarmID")
    public String getAlarmID() {
        return alarmID;
    }

    @JSONField(name = "AlarmID")
    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    @JSONField(name = "AlarmEvent")
    public String getAlarmEvent() {
        return alarmEvent;
    }

    @JSONField(name = "AlarmEvent")
    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    @JSONField(name = "AlarmMsg")
    public String getAlarmMsg() {
        return alarmMsg;
    }

    @JSONField(name = "AlarmMsg")
    public void setAlarmMsg(String alarmMsg) {
        this.alarmMsg = alarmMsg;
    }

    @JSONField(name = "AlarmTime")
    public String getAlarmTime() {
        return alarmTime;
    }

    @JSONField(name = "AlarmTime")
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    @JSONField(name = "PushAlarmType")
    public String getPushAlarmType() {
        return pushAlarmType;
    }

    @JSONField(name = "PushAlarmType")
    public void setPushAlarmType(String pushAlarmType) {
        this.pushAlarmType = pushAlarmType;
    }

    @JSONField(name = "Url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "Url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONField(name = "Channel")
    public int getChannel() {
        return channel;
    }

    @JSONField(name = "Channel")
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @JSONField(name = "Type")
    public int getType() {
        return type;
    }

    @JSONField(name = "Type")
    public void setType(int type) {
        this.type = type;
    }
}
