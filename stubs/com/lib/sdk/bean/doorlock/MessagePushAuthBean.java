// Stands in for the device SDK's door lock push permission bean (com.lib.sdk.bean.doorlock.MessagePushAuthBean).
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class MessagePushAuthBean implements Serializable {
    private String doorLockID;
    private String doorLockUserId;
    private String doorLockOpenType;
    private String doorLockUserType;
    private boolean messagePushEnable;

    @JSONField(name = "DoorLockID")
    public String getDoorLockID() {
        return doorLockID;
    }

    @JSONField(name = "DoorLockID")
    public void setDoorLockID(String doorLockID) {
        this.doorLockID = doorLockID;
    }

    @JSONField(name = "DoorLockUserId")
    public String getDoorLockUserId() {
        return doorLockUserId;
    }

    @JSONField(name = "DoorLockUserId")
    public void setDoorLockUserId(String doorLockUserId) {
        this.doorLockUserId = doorLockUserId;
    }

    @JSONField(name = "DoorLockOpenType")
    public String getDoorLockOpenType() {
        return doorLockOpenType;
    }

    @JSONField(name = "DoorLockOpenType")
    public void setDoorLockOpenType(String doorLockOpenType) {
        this.doorLockOpenType = doorLockOpenType;
    }

    @JSONField(name = "DoorLockUserType")
    public String getDoorLockUserType() {
        return doorLockUserType;
    }

    @JSONField(name = "DoorLockUserType")
    public void setDoorLockUserType(String doorLockUserType) {
        this.doorLockUserType = doorLockUserType;
    }

    @JSONField(name = "MessagePushEnable")
    public boolean isMessagePushEnable() {
        return messagePushEnable;
    }

    @JSONField(name = "MessagePushEnable")
    public void setMessagePushEnable(boolean messagePushEnable) {
        this.messagePushEnable = messagePushEnable;
    }
}
