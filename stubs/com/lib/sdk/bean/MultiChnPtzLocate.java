// Stands in for the device SDK's multi-lens PTZ locate bean (com.lib.sdk.bean.MultiChnPtzLocate).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class MultiChnPtzLocate implements Serializable {
    /** Per channel, 1 where a point on it links the PTZ lens there. */
    private int[] pointLinkGoto;

    @JSONField(name = "PointLinkGoto")
    public int[] getPointLinkGoto() {
        return pointLinkGoto;
    }

    @JSONField(name = "PointLinkGoto")
    public void setPointLinkGoto(int[] pointLinkGoto) {
        this.pointLinkGoto = pointLinkGoto;
    }
}
