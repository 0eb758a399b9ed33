// Stands in for the device SDK's "Dev.LP4GLedParameter" config bean (com.lib.sdk.bean.LP4GLedParameterBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class LP4GLedParameterBean implements Serializable {
    /** 1 infrared, 2 white (garden) light. */
    private int type;
    private int brightness;

    @JSONField(name = "Type")
    public int getType() {
        return type;
    }

    @JSONField(name = "Type")
    public void setType(int type) {
        this.type = type;
    }

    @JSONField(name = "Brightness")
    public int getBrightness() {
        return brightness;
    }

    @JSONField(name = "Brightness")
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
