// Stands in for the device SDK's smart H.264 ability bean (com.lib.sdk.bean.Encode264AbilityBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Encode264AbilityBean implements Serializable {
    private Boolean uIntel264Main = Boolean.FALSE;
    private Boolean uIntel264PlusMain = Boolean.FALSE;

    @JSONField(name = "uIntel264Main")
    public Boolean getuIntel264Main() {
        return uIntel264Main;
    }

    @JSONField(name = "uIntel264Main")
    public void setuIntel264Main(Boolean uIntel264Main) {
        this.uIntel264Main = uIntel264Main;
    }

    @JSONField(name = "uIntel264PlusMain")
    public Boolean getuIntel264PlusMain() {
        return uIntel264PlusMain;
    }

    @JSONField(name = "uIntel264PlusMain")
    public void setuIntel264PlusMain(Boolean uIntel264PlusMain) {
        this.uIntel264PlusMain = uIntel264PlusMain;
    }
}
