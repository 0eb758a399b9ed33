// Stands in for the cloud SDK's account binding flags (com.lib.sdk.entity.AuthorizesEntity).
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class AuthorizesEntity implements Serializable {
    private boolean wxBind;

    @JSONField(name = "wxbind")
    public boolean isWxBind() {
        return wxBind;
    }

    @JSONField(name = "wxbind")
    public void setWxBind(boolean wxBind) {
        this.wxBind = wxBind;
    }
}
