// Stands in for the device SDK's scene action (com.lib.sdk.bean.iot.SmartEventHandler): what a scene does when
// its events come; actions pass between screens as parcels (whose stability is no config key).
package com.lib.sdk.bean.iot;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import java.io.Serializable;

@JSONType(ignores = "stability")
public class SmartEventHandler implements Serializable, Parcelable {
    private boolean enable;
    private String events;
    private Integer alarmLedMode;
    private Integer alarmOutLatch;
    private Integer voiceType;
    private int voiceTipInterval;
    private boolean beepTip;
    private boolean GUIMsgTip;
    private String recordMask;
    private String snapShotMask;

    @JSONField(name = "Enable")
    public boolean isEnable() {
        return enable;
    }

    @JSONField(name = "Enable")
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @JSONField(name = "Events")
    public String getEvents() {
        return events;
    }

    @JSONField(name = "Events")
    public void setEvents(String events) {
        this.events = events;
    }

    @JSONField(name = "AlarmLedMode")
    public Integer getAlarmLedMode() {
        return alarmLedMode;
    }

    @JSONField(name = "AlarmLedMode")
    public void setAlarmLedMode(Integer alarmLedMode) {
        this.alarmLedMode = alarmLedMode;
    }

    @JSONField(name = "AlarmOutLatch")
    public Integer getAlarmOutLatch() {
        return alarmOutLatch;
    }

    @JSONField(name = "AlarmOutLatch")
    public void setAlarmOutLatch(Integer alarmOutLatch) {
        this.alarmOutLatch = alarmOutLatch;
    }

    @JSONField(name = "VoiceType")
    public Integer getVoiceType() {
        return voiceType;
    }

    @JSONField(name = "VoiceType")
    public void setVoiceType(Integer voiceType) {
        this.voiceType = voiceType;
    }

    @JSONField(name = "VoiceTipInterval")
    public int getVoiceTipInterval() {
        return voiceTipInterval;
    }

    @JSONField(name = "VoiceTipInterval")
    public void setVoiceTipInterval(int voiceTipInterval) {
        this.voiceTipInterval = voiceTipInterval;
    }

    @JSONField(name = "BeepTip")
    public boolean isBeepTip() {
        return beepTip;
    }

    @JSONField(name = "BeepTip")
    public void setBeepTip(boolean beepTip) {
        this.beepTip = beepTip;
    }

    @JSONField(name = "GUIMsgTip")
    public boolean isGUIMsgTip() {
        return GUIMsgTip;
    }

    @JSONField(name = "GUIMsgTip")
    public void setGUIMsgTip(boolean GUIMsgTip) {
        this.GUIMsgTip = GUIMsgTip;
    }

    @JSONField(name = "RecordMask")
    public String getRecordMask() {
        return recordMask;
    }

    @JSONField(name = "RecordMask")
    public void setRecordMask(String recordMask) {
        this.recordMask = recordMask;
    }

    @JSONField(name = "SnapShotMask")
    public String getSnapShotMask() {
        return snapShotMask;
    }

    @JSONField(name = "SnapShotMask")
    public void setSnapShotMask(String snapShotMask) {
        this.snapShotMask = snapShotMask;
    }

    public SmartEventHandler() {
    }

    protected SmartEventHandler(Parcel in) {
        enable = in.readByte() != 0;
        events = in.readString();
        alarmLedMode = (Integer) in.readValue(Integer.class.getClassLoader());
        alarmOutLatch = (Integer) in.readValue(Integer.class.getClassLoader());
        voiceType = (Integer) in.readValue(Integer.class.getClassLoader());
        voiceTipInterval = in.readInt();
        beepTip = in.readByte() != 0;
        GUIMsgTip = in.readByte() != 0;
        recordMask = in.readString();
        snapShotMask = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(events);
        dest.writeValue(alarmLedMode);
        dest.writeValue(alarmOutLatch);
        dest.writeValue(voiceType);
        dest.writeInt(voiceTipInterval);
        dest.writeByte((byte) (beepTip ? 1 : 0));
        dest.writeByte((byte) (GUIMsgTip ? 1 : 0));
        dest.writeString(recordMask);
        dest.writeString(snapShotMask);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmartEventHandler> CREATOR = new Creator<SmartEventHandler>() {
        @Override
        public SmartEventHandler createFromParcel(Parcel in) {
            return new SmartEventHandler(in);
        }

        @Override
        public SmartEventHandler[] newArray(int size) {
            return new SmartEventHandler[size];
        }
    };
}
