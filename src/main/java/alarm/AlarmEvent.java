package alarm;

import com.lib.sdk.bean.AlarmInfoBean;

/**
 * Posted when a device's alarm config (push on/off, handling) was read or saved: the device and
 * the config.
 */
public class AlarmEvent {
    private final String devId;
    private final AlarmInfoBean alarmInfo;

    public AlarmEvent(String devId, AlarmInfoBean alarmInfo) {
        this.devId = devId;
        this.alarmInfo = alarmInfo;
    }

    public String getDevId() {
        return devId;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }
}
