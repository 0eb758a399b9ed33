/*
 * Holds the fields that identify one alarm message: alarm id, alarm time, channel id and device
 * id. The two alarm fields have capitalized names, so their setters assign without this; chnId
 * stays 0 until set.
 */
package com.sydevia.data.h5;

public class ToAlarmMessageBean {
    private String AlarmId ;
    private String AlarmTime;
    private int chnId;
    private String devId;

    public String getAlarmId() {
        return AlarmId;
    }

    public String getAlarmTime() {
        return AlarmTime;
    }

    public int getChnId() {
        return chnId;
    }

    public String getDevId() {
        return devId;
    }

    public void setAlarmId(String alarmId) {
        AlarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        AlarmTime = alarmTime;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
