// Stands in for the device SDK's Bluetooth reply frame (com.lib.sdk.bean.bluetooth.XMBleData).
package com.lib.sdk.bean.bluetooth;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class XMBleData implements Serializable {
    private int version;
    private int funId;
    private int cmdId;
    private String contentDataHexString;

    @JSONField(name = "Version")
    public int getVersion() {
        return version;
    }

    @JSONField(name = "Version")
    public void setVersion(int version) {
        this.version = version;
    }

    @JSONField(name = "FunId")
    public int getFunId() {
        return funId;
    }

    @JSONField(name = "FunId")
    public void setFunId(int funId) {
        this.funId = funId;
    }

    @JSONField(name = "CmdId")
    public int getCmdId() {
        return cmdId;
    }

    @JSONField(name = "CmdId")
    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    @JSONField(name = "ContentDataHexString")
    public String getContentDataHexString() {
        return contentDataHexString;
    }

    @JSONField(name = "ContentDataHexString")
    public void setContentDataHexString(String contentDataHexString) {
        this.contentDataHexString = contentDataHexString;
    }
}
