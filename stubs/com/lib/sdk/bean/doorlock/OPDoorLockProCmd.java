// Stands in for the device SDK's "OPDoorLockProCmd" command bean (com.lib.sdk.bean.doorlock.OPDoorLockProCmd).
package com.lib.sdk.bean.doorlock;

import com.lib.sdk.bean.AlarmInfoBean;
import java.io.Serializable;

public class OPDoorLockProCmd implements Serializable {
    public String Cmd;
    public String Arg1;
    public String Arg2;
    public AlarmInfoBean ConsSensorAlarm;
}
