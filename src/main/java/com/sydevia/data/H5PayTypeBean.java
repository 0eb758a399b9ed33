/*
 * Holds three strings for a payment setting, a payType and two host URLs, each null until set and
 * exposed through a plain getter and setter pair.
 */
package com.sydevia.data;

public class H5PayTypeBean {

    private String bossHostUrl;
    private String payHostUrl;
    private String payType;

    public String getBossHostUrl() {
        return bossHostUrl;
    }

    public String getPayHostUrl() {
        return payHostUrl;
    }

    public String getPayType() {
        return payType;
    }

    public void setBossHostUrl(String bossHostUrl) {
        this.bossHostUrl = bossHostUrl;
    }

    public void setPayHostUrl(String payHostUrl) {
        this.payHostUrl = payHostUrl;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
