/*
 * Describes one selectable country: its name, index, area code, a rule string, a recommended flag
 * and two service URLs. bindRegion fills the URLs, and the index when it is missing, from a
 * RegionBean.
 */
package com.sydevia.data;

import android.text.TextUtils;

import java.io.Serializable;

public class CountryItem implements Serializable {

    private String name;
    private String index;
    private String areaCode;
    private String rule;
    private boolean isRecommend;
    private String amsUrl;
    private String capsUrl;

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getRule() {
        return rule;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public String getAmsUrl() {
        return amsUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    /**
     * Keeps an existing index and takes the region's country number only when index is null or
     * empty, but always overwrites both URLs, even with nulls from the region; region itself must
     * not be null. Example: an index of "86" stays "86" while amsUrl and capsUrl take the region's
     * values.
     */
    public void bindRegion(RegionBean region){
        if (TextUtils.isEmpty(index)){
            index = region.getCountryNo();
        }

        amsUrl = region.getAmsUrl();
        capsUrl = region.getCapsUrl();
    }

    @Override
    public String toString() {
        return "CountryItem{" +
                "name='" + name + '\'' +
                ", index='" + index + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", rule='" + rule + '\'' +
                ", isRecommend=" + isRecommend +
                ", amsUrl='" + amsUrl + '\'' +
                ", capsUrl='" + capsUrl + '\'' +
                '}';
    }
}
