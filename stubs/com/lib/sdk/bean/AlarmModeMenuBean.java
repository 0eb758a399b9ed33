// Stands in for the device SDK's alarm mode menu row (com.lib.sdk.bean.AlarmModeMenuBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class AlarmModeMenuBean implements Serializable {
    public int icon;
    public String title;
    public String content;

    public AlarmModeMenuBean() {
    }

    public AlarmModeMenuBean(int icon, String title, String content) {
        this.icon = icon;
        this.title = title;
        this.content = content;
    }
}
