// Stands in for the device SDK's "BrowserLanguage" command bean (com.lib.sdk.bean.BrowserLanguageBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class BrowserLanguageBean implements Serializable {
    private int browserLanguageType;

    @JSONField(name = "BrowserLanguageType")
    public int getBrowserLanguageType() {
        return browserLanguageType;
    }

    @JSONField(name = "BrowserLanguageType")
    public void setBrowserLanguageType(int browserLanguageType) {
        this.browserLanguageType = browserLanguageType;
    }
}
