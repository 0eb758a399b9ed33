package events;

import com.lib.sdk.bean.AlarmLocalTipSwitch;

/**
 * Posted when a device's local alarm tips (voice, light) change: the device and its switches.
 */
public class AlarmTipEvent {
    private final String devId;
    private final AlarmLocalTipSwitch localTipSwitch;

    public AlarmTipEvent(String devId, AlarmLocalTipSwitch localTipSwitch) {
        this.devId = devId;
        this.localTipSwitch = localTipSwitch;
    }

    public String getDevId() {
        return devId;
    }

    public AlarmLocalTipSwitch getLocalTipSwitch() {
        return localTipSwitch;
    }
}
