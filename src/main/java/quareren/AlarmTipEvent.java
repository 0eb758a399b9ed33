package quareren;

import com.lib.sdk.bean.AlarmLocalTipSwitch;

/** Posted when a device's local alarm tips (voice, light) have been read: the switches and the device. */
public class AlarmTipEvent {
    public final AlarmLocalTipSwitch localTipSwitch;
    public final String devId;

    public AlarmTipEvent(AlarmLocalTipSwitch localTipSwitch, String devId) {
        this.localTipSwitch = localTipSwitch;
        this.devId = devId;
    }
}
