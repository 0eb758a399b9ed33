// Stands in for the cloud SDK's ad status bean (com.lib.sdk.bean.ad.AdStatusInfo).
package com.lib.sdk.bean.ad;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class AdStatusInfo implements Serializable {
    private String adId;
    private long showTime;

    @JSONField(name = "adId")
    public String getAdId() {
        return adId;
    }

    @JSONField(name = "adId")
    public void setAdId(String adId) {
        this.adId = adId;
    }

    @JSONField(name = "showTime")
    public long getShowTime() {
        return showTime;
    }

    @JSONField(name = "showTime")
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
