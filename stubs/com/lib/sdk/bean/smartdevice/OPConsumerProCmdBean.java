// Stands in for the device SDK's "OPConsumerProCmd" command bean (com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean).
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.AlarmInfoBean;
import java.io.Serializable;

public class OPConsumerProCmdBean implements Serializable {
    @JSONField(name = "Cmd")
    public String Cmd;
    @JSONField(name = "Arg1")
    public String Arg1;
    @JSONField(name = "Arg2")
    public String Arg2;
    public AlarmInfoBean ConsSensorAlarm;

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public void setArg1(String arg1) {
        Arg1 = arg1;
    }
}
