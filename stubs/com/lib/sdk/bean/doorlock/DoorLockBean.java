// Stands in for the device SDK's door lock entry (com.lib.sdk.bean.doorlock.DoorLockBean): one lock of a
// gateway with its alarm linkage, statistics switch and temporary passwords.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.EventHandler;
import java.io.Serializable;
import java.util.List;

public class DoorLockBean implements Serializable {
    public String DoorLockID;
    public String DoorLockName;
    public int DevType;
    public boolean Enable;
    public int LockStatus;
    public EventHandler EventHandler;
    public MessageStatistics MessageStatistics;
    public List<TempPasswdBean> TempPasswd;

    /** Whether unlock statistics are pushed. */
    public static class MessageStatistics implements Serializable {
        private boolean enable;

        @JSONField(name = "Enable")
        public boolean isEnable() {
            return enable;
        }

        @JSONField(name = "Enable")
        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /** A temporary password and the span it works in ("yyyy-MM-dd HH:mm:ss"). */
    public static class TempPasswdBean implements Serializable {
        public String Passwd;
        public String StartTime;
        public String EndTime;
        public int VaildNum;
    }
}
