// Stands in for the device SDK's line (third-party) push switch bean (com.lib.sdk.bean.LinePushSwitchBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class LinePushSwitchBean implements Serializable {
    private boolean open;
    private boolean bindThirdPlatform;

    @JSONField(name = "Open")
    public boolean isOpen() {
        return open;
    }

    @JSONField(name = "Open")
    public void setOpen(boolean open) {
        this.open = open;
    }

    @JSONField(name = "BindThirdPlatform")
    public boolean isBindThirdPlatform() {
        return bindThirdPlatform;
    }

    @JSONField(name = "BindThirdPlatform")
    public void setBindThirdPlatform(boolean bindThirdPlatform) {
        this.bindThirdPlatform = bindThirdPlatform;
    }
}
