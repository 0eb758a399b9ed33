// Stands in for the cloud SDK's ad info (com.lib.sdk.bean.ad.XMAdvertInfo).
package com.lib.sdk.bean.ad;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class XMAdvertInfo implements Serializable {
    private long adDisplayTime;
    private DataBean data;

    @JSONField(name = "adDisplayTime")
    public long getAdDisplayTime() {
        return adDisplayTime;
    }

    @JSONField(name = "adDisplayTime")
    public void setAdDisplayTime(long adDisplayTime) {
        this.adDisplayTime = adDisplayTime;
    }

    @JSONField(name = "data")
    public DataBean getData() {
        return data;
    }

    @JSONField(name = "data")
    public void setData(DataBean data) {
        this.data = data;
    }

    /** The ad content. */
    public static class DataBean implements Serializable {
        private boolean advertShow;
        private String adTargetUrl;
        private String adVersionCode;
        private long timeInterval;
        private List<AdvertResourcePosBean> advertResourcePos;

        @JSONField(name = "advertShow")
        public boolean isAdvertShow() {
            return advertShow;
        }

        @JSONField(name = "advertShow")
        public void setAdvertShow(boolean advertShow) {
            this.advertShow = advertShow;
        }

        @JSONField(name = "adTargetUrl")
        public String getAdTargetUrl() {
            return adTargetUrl;
        }

        @JSONField(name = "adTargetUrl")
        public void setAdTargetUrl(String adTargetUrl) {
            this.adTargetUrl = adTargetUrl;
        }

        @JSONField(name = "adVersionCode")
        public String getAdVersionCode() {
            return adVersionCode;
        }

        @JSONField(name = "adVersionCode")
        public void setAdVersionCode(String adVersionCode) {
            this.adVersionCode = adVersionCode;
        }

        @JSONField(name = "timeInterval")
        public long getTimeInterval() {
            return timeInterval;
        }

        @JSONField(name = "timeInterval")
        public void setTimeInterval(long timeInterval) {
            this.timeInterval = timeInterval;
        }

        @JSONField(name = "advertResourcePos")
        public List<AdvertResourcePosBean> getAdvertResourcePos() {
            return advertResourcePos;
        }

        @JSONField(name = "advertResourcePos")
        public void setAdvertResourcePos(List<AdvertResourcePosBean> advertResourcePos) {
            this.advertResourcePos = advertResourcePos;
        }

        /** One picture of the ad. */
        public static class AdvertResourcePosBean implements Serializable {
            private String id;
            private String resourceUrl;
            private int imgWidth;
            private int imgHeight;

            @JSONField(name = "id")
            public String getId() {
                return id;
            }

            @JSONField(name = "id")
            public void setId(String id) {
                this.id = id;
            }

            @JSONField(name = "resourceUrl")
            public String getResourceUrl() {
                return resourceUrl;
            }

            @JSONField(name = "resourceUrl")
            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            @JSONField(name = "imgWidth")
            public int getImgWidth() {
                return imgWidth;
            }

            @JSONField(name = "imgWidth")
            public void setImgWidth(int imgWidth) {
                this.imgWidth = imgWidth;
            }

            @JSONField(name = "imgHeight")
            public int getImgHeight() {
                return imgHeight;
            }

            @JSONField(name = "imgHeight")
            public void setImgHeight(int imgHeight) {
                this.imgHeight = imgHeight;
            }
        }
    }
}
