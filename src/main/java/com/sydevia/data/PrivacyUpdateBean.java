/*
 * Holds a privacy-update response made of a version string, an int version code, a URL and an id,
 * all set and read through plain accessors.
 */
package com.sydevia.data;

/**
 * 描述：隐私更新返回bean
 */
public class PrivacyUpdateBean {

    //隐私更新版本号
    private String pVersion;
    //隐私更新版本code
    private int pVersionCode;
    /**
     * URL string delivered with the update; it is stored exactly as given, without any format
     * check.
     */
    private String pUrl;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getpVersion() {
        return pVersion;
    }

    public void setpVersion(String pVersion) {
        this.pVersion = pVersion;
    }

    public int getpVersionCode() {
        return pVersionCode;
    }

    public void setpVersionCode(int pVersionCode) {
        this.pVersionCode = pVersionCode;
    }

    public String getpUrl() {
        return pUrl;
    }

    public void setpUrl(String pUrl) {
        this.pUrl = pUrl;
    }
}
