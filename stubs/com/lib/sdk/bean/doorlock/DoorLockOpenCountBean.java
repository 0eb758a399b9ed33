// Stands in for the device SDK's unlock statistics (com.lib.sdk.bean.doorlock.DoorLockOpenCountBean).
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockOpenCountBean implements Serializable {
    private List<MsgUserInfo> allMsgUserInfo = new ArrayList<>();

    @JSONField(name = "MsgUserInfo")
    public List<MsgUserInfo> getAllMsgUserInfo() {
        return allMsgUserInfo;
    }

    @JSONField(name = "MsgUserInfo")
    public void setAllMsgUserInfo(List<MsgUserInfo> allMsgUserInfo) {
        this.allMsgUserInfo = allMsgUserInfo;
    }

    /** One user and how often it unlocked. */
    public static class MsgUserInfo implements Serializable {
        private String nickName;
        private String serial;
        private int openCount;

        @JSONField(name = "NickName")
        public String getNickName() {
            return nickName;
        }

        @JSONField(name = "NickName")
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @JSONField(name = "Serial")
        public String getSerial() {
            return serial;
        }

        @JSONField(name = "Serial")
        public void setSerial(String serial) {
            this.serial = serial;
        }

        @JSONField(name = "OpenCount")
        public int getOpenCount() {
            return openCount;
        }

        @JSONField(name = "OpenCount")
        public void setOpenCount(int openCount) {
            this.openCount = openCount;
        }
    }
}
