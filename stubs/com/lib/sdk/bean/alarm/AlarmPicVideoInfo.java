// Stands in for the cloud SDK's alarm list item (com.lib.sdk.bean.alarm.AlarmPicVideoInfo): one
// message with its picture/video state and the date row flags of the list.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class AlarmPicVideoInfo implements Serializable {
    private AlarmInfo alarmInfo;
    private String alarmDate;
    private String alarmTime;
    private String alarmEvent;
    private boolean havePic;
    private boolean haveVideo;
    private boolean showTopFlag;
    private boolean showBottomFlag;

    @JSONField(name = "AlarmInfo")
    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    @JSONField(name = "AlarmInfo")
    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    @JSONField(name = "AlarmDate")
    public String getAlarmDate() {
        return alarmDate;
    }

    @JSONField(name = "AlarmDate")
    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    @JSONField(name = "AlarmTime")
    public String getAlarmTime() {
        return alarmTime;
    }

    @JSONField(name = "AlarmTime")
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    @JSONField(name = "AlarmEvent")
    public String getAlarmEvent() {
        return alarmEvent;
    }

    @JSONField(name = "AlarmEvent")
    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    @JSONField(name = "HavePic")
    public boolean isHavePic() {
        return havePic;
    }

    @JSONField(name = "HavePic")
    public void setHavePic(boolean havePic) {
        this.havePic = havePic;
    }

    @JSONField(name = "HaveVideo")
    public boolean isHaveVideo() {
        return haveVideo;
    }

    @JSONField(name = "HaveVideo")
    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    @JSONField(name = "ShowTopFlag")
    public boolean isShowTopFlag() {
        return showTopFlag;
    }

    @JSONField(name = "ShowTopFlag")
    public void setShowTopFlag(boolean showTopFlag) {
        this.showTopFlag = showTopFlag;
    }

    @JSONField(name = "ShowBottomFlag")
    public boolean isShowBottomFlag() {
        return showBottomFlag;
    }

    @JSONField(name = "ShowBottomFlag")
    public void setShowBottomFlag(boolean showBottomFlag) {
        this.showBottomFlag = showBottomFlag;
    }
}
