/*
 * Holds a set of service URL strings and a country number for one region, and can attach itself to
 * the matching entry of the loaded country list. toPhoneLocalResp walks that list, binds this
 * region to the first CountryItem whose index equals countryNo, and returns that item.
 */
package com.sydevia.data;

import android.text.TextUtils;

import com.sydevia.utils.CountryHelper;

import java.util.List;

/**
 * 描述：region地址
 */
public class RegionBean {

    private String popoverUrl;

    private String capsUrl;

    private String openApiUrl;

    private String bcloudUrl;

    private String buryUrl;

    private String jvssUrl;

    private String amsUrl;

    private String bossUrl;

    private String tksUrl;

    /**
     * Key that toPhoneLocalResp compares against CountryItem.getIndex(); a null or empty value
     * makes that lookup return null.
     */
    private String countryNo;

    private String bossJFUrl;

    public String getAmsUrl() {
        return amsUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public String getBossUrl() {
        return bossUrl;
    }

    public void setBossUrl(String bossUrl) {
        this.bossUrl = bossUrl;
    }

    public String getTksUrl() {
        return tksUrl;
    }

    public void setTksUrl(String tksUrl) {
        this.tksUrl = tksUrl;
    }

    public String getPopoverUrl() {
        return popoverUrl;
    }

    public void setPopoverUrl(String popoverUrl) {
        this.popoverUrl = popoverUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    public String getOpenApiUrl() {
        return openApiUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public String getBcloudUrl() {
        return bcloudUrl;
    }

    public void setBcloudUrl(String bcloudUrl) {
        this.bcloudUrl = bcloudUrl;
    }

    public String getBuryUrl() {
        return buryUrl;
    }

    public void setBuryUrl(String buryUrl) {
        this.buryUrl = buryUrl;
    }

    public String getJvssUrl() {
        return jvssUrl;
    }

    public void setJvssUrl(String jvssUrl) {
        this.jvssUrl = jvssUrl;
    }

    public String getCountryNo() {
        return countryNo;
    }

    public void setCountryNo(String countryNo) {
        this.countryNo = countryNo;
    }

    /**
     * Returns null when countryNo is null or empty, because no item can then pass the check, and
     * also when no item's index equals it; String.equals makes the match exact and case-sensitive.
     * With countryNo "12", the first item whose getIndex() returns "12" is bound and returned, and
     * any later item with the same index is never reached.
     */
    public CountryItem toPhoneLocalResp() {
        List<CountryItem> countryItems = CountryHelper.Companion.loadCountryList();

        for (CountryItem countryItem : countryItems) {
            if (!TextUtils.isEmpty(countryNo) && countryNo.equals(countryItem.getIndex())) {
                // bindRegion runs before the return, so the caller always receives the item
                // already bound to this region.
                countryItem.bindRegion(this);
                return countryItem;
            }
        }
        return null;
    }

    public String getBossJFUrl() {
        return bossJFUrl;
    }

    public void setBossJFUrl(String bossJFUrl) {
        this.bossJFUrl = bossJFUrl;
    }
}
