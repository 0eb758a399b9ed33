// Stands in for the device SDK's tracking direction config bean (com.lib.sdk.bean.DetectTrackDirectionBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class DetectTrackDirectionBean implements Serializable {
    private int horizontalInvert;
    private int verticalInvert;

    @JSONField(name = "HorizontalInvert")
    public int getHorizontalInvert() {
        return horizontalInvert;
    }

    @JSONField(name = "HorizontalInvert")
    public void setHorizontalInvert(int horizontalInvert) {
        this.horizontalInvert = horizontalInvert;
    }

    @JSONField(name = "VerticalInvert")
    public int getVerticalInvert() {
        return verticalInvert;
    }

    @JSONField(name = "VerticalInvert")
    public void setVerticalInvert(int verticalInvert) {
        this.verticalInvert = verticalInvert;
    }
}
