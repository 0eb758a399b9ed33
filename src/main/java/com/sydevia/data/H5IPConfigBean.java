/*
 * Holds eight base URL strings that make up the H5 IP configuration, one per service as the fields
 * name them, each with a getter and a setter.
 */
package com.sydevia.data;

/**
 * H5IP配置的数据结构
 */
public class H5IPConfigBean {

    private String amsUrl;
    private String capsUrl;
    private String bossUrl;
    private String bossJFUrl;
    private String jvssUrl;
    private String buryUrl;
    private String popoverUrl;
    /**
     * Not a parameter of the full constructor, so it stays null until setOpenApiUrl is called.
     */
    private String openApiUrl;

    /**
     * Takes the other seven URLs by position, all as Strings, so swapping two arguments compiles
     * and silently mixes them up; bossJFUrl is the fourth argument here.
     */
    public H5IPConfigBean(String amsUrl, String capsUrl, String bossUrl, String bossJFUrl,String jvssUrl,String buryUrl,String popoverUrl) {
        this.amsUrl = amsUrl;
        this.capsUrl = capsUrl;
        this.bossUrl = bossUrl;
        this.bossJFUrl = bossJFUrl;
        this.jvssUrl = jvssUrl;
        this.buryUrl = buryUrl;
        this.popoverUrl = popoverUrl;
    }

    /**
     * Leaves every URL null; each one must then be filled through its setter.
     */
    public H5IPConfigBean() {

    }

    public String getAmsUrl() {
        return amsUrl;
    }

    public String getBossJFUrl() {
        return bossJFUrl;
    }

    public String getBossUrl() {
        return bossUrl;
    }

    public String getBuryUrl() {
        return buryUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public String getJvssUrl() {
        return jvssUrl;
    }
    public String getOpenApiUrl(){
        return openApiUrl;
    }

    public String getPopoverUrl() {
        return popoverUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public void setBossJFUrl(String bossJFUrl) {
        this.bossJFUrl = bossJFUrl;
    }

    public void setBossUrl(String bossUrl) {
        this.bossUrl = bossUrl;
    }

    public void setBuryUrl(String buryUrl) {
        this.buryUrl = buryUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    public void setJvssUrl(String jvssUrl) {
        this.jvssUrl = jvssUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public void setPopoverUrl(String popoverUrl) {
        this.popoverUrl = popoverUrl;
    }

    /**
     * Prints each field as name='value', with a null URL shown as null, in an order that differs
     * from the constructor's parameter order.
     */
    @Override
    public String toString() {
        return "H5IPConfigBean{" +
                "amsUrl='" + amsUrl + '\'' +
                ", capsUrl='" + capsUrl + '\'' +
                ", bossUrl='" + bossUrl + '\'' +
                ", jvssUrl='" + jvssUrl + '\'' +
                ", buryUrl='" + buryUrl + '\'' +
                ", bossJFUrl='" + bossJFUrl + '\'' +
                ", popoverUrl='" + popoverUrl + '\'' +
                '}';
    }
}
