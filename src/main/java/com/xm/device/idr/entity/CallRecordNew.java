package com.xm.device.idr.entity;

/**
 * A doorbell call that was answered: the device, the id of the call's alarm message and its time
 * ("yyyy-MM-dd HH:mm:ss"). Stored in the alarm database through CallRecordNewDao.
 */
public class CallRecordNew {
    private Long id;
    private String devId;
    private String alarmID;
    private String alarmTime;

    public CallRecordNew() {
    }

    public CallRecordNew(Long id, String devId, String alarmID, String alarmTime) {
        this.id = id;
        this.devId = devId;
        this.alarmID = alarmID;
        this.alarmTime = alarmTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }
}
