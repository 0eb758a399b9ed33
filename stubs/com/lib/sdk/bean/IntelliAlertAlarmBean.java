// Stands in for the device SDK's "Alarm.IntellAlertAlarm" config bean (com.lib.sdk.bean.IntelliAlertAlarmBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class IntelliAlertAlarmBean implements Serializable {
    public boolean Enable;
    public int Duration;
    public EventHandler EventHandler = new EventHandler();
}
