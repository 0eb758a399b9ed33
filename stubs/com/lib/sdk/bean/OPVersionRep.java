// Stands in for the device SDK's "OPVersionReq" reply bean (com.lib.sdk.bean.OPVersionRep).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPVersionRep implements Serializable {
    private String changeLog;
    private String version;

    @JSONField(name = "ChangeLog")
    public String getChangeLog() {
        return changeLog;
    }

    @JSONField(name = "ChangeLog")
    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    @JSONField(name = "Version")
    public String getVersion() {
        return version;
    }

    @JSONField(name = "Version")
    public void setVersion(String version) {
        this.version = version;
    }
}
