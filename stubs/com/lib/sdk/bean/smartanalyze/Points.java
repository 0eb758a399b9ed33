// Stands in for the device SDK's rule point (com.lib.sdk.bean.smartanalyze.Points): one vertex of
// a detection line or area, in the device's coordinate space.
package com.lib.sdk.bean.smartanalyze;

import com.alibaba.fastjson.annotation.JSONField;

public class Points {
    private float x;
    private float y;

    public Points() {
    }

    public Points(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @JSONField(name = "X")
    public float getX() {
        return x;
    }

    @JSONField(name = "X")
    public void setX(float x) {
        this.x = x;
    }

    @JSONField(name = "Y")
    public float getY() {
        return y;
    }

    @JSONField(name = "Y")
    public void setY(float y) {
        this.y = y;
    }
}
