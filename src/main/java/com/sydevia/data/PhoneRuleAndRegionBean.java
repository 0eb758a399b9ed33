/*
 * Groups a URL version, a default region, the list of phone rules and a list of region entries.
 * getDef picks the default rule from the list.
 */
package com.sydevia.data;

import java.util.List;

public class PhoneRuleAndRegionBean {

    private String urlVersion;

    private RegionBean defaultCountry;

    private List<PhoneLocalResp> phoneRule;

    private List<RegionBean> regionUrl;

    public String getUrlVersion() {
        return urlVersion;
    }

    public void setUrlVersion(String urlVersion) {
        this.urlVersion = urlVersion;
    }

    public RegionBean getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(RegionBean defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public List<PhoneLocalResp> getPhoneRule() {
        return phoneRule;
    }

    public void setPhoneRule(List<PhoneLocalResp> phoneRule) {
        this.phoneRule = phoneRule;
    }

    public List<RegionBean> getRegionUrl() {
        return regionUrl;
    }

    public void setRegionUrl(List<RegionBean> regionUrl) {
        this.regionUrl = regionUrl;
    }

    /**
     * Returns the first entry whose def flag is true, or null if none is. phoneRule must be set
     * first, since a null list throws NullPointerException here.
     */
    public PhoneLocalResp getDef() {
        for (PhoneLocalResp bean : phoneRule) {
            if (bean.isDef()) {
                return bean;
            }
        }
        return null;
    }
}
