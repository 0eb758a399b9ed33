// Stands in for the device SDK's "OPDefaultConfig" command bean (com.lib.sdk.bean.DefaultConfigBean): which
// config groups to reset.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class DefaultConfigBean implements Serializable {
    private int general;
    private int encode;
    private int record;
    private int netServer;
    private int netCommon;
    private int alarm;
    private int account;
    private int preview;
    private int commPtz;

    @JSONField(name = "General")
    public int getGeneral() {
        return general;
    }

    @JSONField(name = "General")
    public void setGeneral(int general) {
        this.general = general;
    }

    @JSONField(name = "Encode")
    public int getEncode() {
        return encode;
    }

    @JSONField(name = "Encode")
    public void setEncode(int encode) {
        this.encode = encode;
    }

    @JSONField(name = "Record")
    public int getRecord() {
        return record;
    }

    @JSONField(name = "Record")
    public void setRecord(int record) {
        this.record = record;
    }

    @JSONField(name = "NetServer")
    public int getNetServer() {
        return netServer;
    }

    @JSONField(name = "NetServer")
    public void setNetServer(int netServer) {
        this.netServer = netServer;
    }

    @JSONField(name = "NetCommon")
    public int getNetCommon() {
        return netCommon;
    }

    @JSONField(name = "NetCommon")
    public void setNetCommon(int netCommon) {
        this.netCommon = netCommon;
    }

    @JSONField(name = "Alarm")
    public int getAlarm() {
        return alarm;
    }

    @JSONField(name = "Alarm")
    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    @JSONField(name = "Account")
    public int getAccount() {
        return account;
    }

    @JSONField(name = "Account")
    public void setAccount(int account) {
        this.account = account;
    }

    @JSONField(name = "Preview")
    public int getPreview() {
        return preview;
    }

    @JSONField(name = "Preview")
    public void setPreview(int preview) {
        this.preview = preview;
    }

    @JSONField(name = "CommPtz")
    public int getCommPtz() {
        return commPtz;
    }

    @JSONField(name = "CommPtz")
    public void setCommPtz(int commPtz) {
        this.commPtz = commPtz;
    }

    /** Sets every group at once. */
    public void setAllConfig(int value) {
        general = encode = record = netServer = netCommon = alarm = account = preview = commPtz = value;
    }
}
