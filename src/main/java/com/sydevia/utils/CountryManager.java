/*
 * Applies a chosen country to the networking layer. The country's AMS and CAPS URLs, or fixed
 * defaults, become FunSDK's MI_SERVER and CAPS_SERVER addresses. Unless refreshing, the item is
 * also persisted under the preference key CountryHelper reads, and the analytics base URL is
 * updated. A country is picked from a phone-location response or a region bean, later reconciled
 * against a server region list, and re-applied from preferences by refreshCountry. The static
 * amsUrl and capsUrl fields cache URLs read from the saved country, and applyCountry empties them
 * so the getters reload after a change.
 */
package com.sydevia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;

import app.analytics.AnalyticsHub;
import app.region.PhoneCountryCache;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public final class CountryManager {
    public static final CountryManager INSTANCE = new CountryManager();

    /**
     * Cached AMS URL. The empty string means not yet loaded, and getAmsUrl fills it from the saved
     * country.
     */
    public static String amsUrl = "";
    public static String capsUrl = "";

    public CountryManager() {
    }

    /**
     * Default-argument bridge in which bit 4 of mask forces refresh to false. Example: mask 4
     * gives 4 & 4 = 4, so refresh becomes false whatever is passed; mask 0 keeps the given value.
     */
    public static void applyCountryDefault(CountryManager manager, Context context, CountryItem countryItem, boolean refresh, int mask, Object marker) {
        manager.applyCountry(context, countryItem, (mask & 4) != 0 ? false : refresh);
    }

    /**
     * With refresh false, the item is also saved and both caches are cleared. With refresh true,
     * only the server addresses are pushed again from the item as given. A null context throws at
     * the check, and a null item does nothing.
     */
    public final void applyCountry(Context context, CountryItem countryItem, boolean refresh) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        if (countryItem == null) return;
        Logger.logErrorMessage("tag1", "加载IP" + countryItem);
        if (!refresh) {
            PreferenceHelper.getInstance(context).putString("NewRegisterCountryItem", new Gson().toJson(countryItem));
            // Clearing the caches after saving makes the next getAmsUrl or getCapsUrl read the
            // newly saved item instead of an old URL.
            amsUrl = "";
            capsUrl = "";
            PreferenceHelper.getInstance(context).putString("area_capsUrl", countryItem.getCapsUrl());
        }

        // An empty or null URL falls back to the fixed default, so FunSDK always gets an address,
        // on port 443 in both branches.
        if (!TextUtils.isEmpty(countryItem.getAmsUrl())) {
            FunSDK.SysSetServerIPPort("MI_SERVER", countryItem.getAmsUrl(), 443);
        } else {
            FunSDK.SysSetServerIPPort("MI_SERVER", "https://ams.server.example", 443);
        }

        if (!TextUtils.isEmpty(countryItem.getCapsUrl())) {
            FunSDK.SysSetServerIPPort("CAPS_SERVER", countryItem.getCapsUrl(), 443);
        } else {
            FunSDK.SysSetServerIPPort("CAPS_SERVER", "https://config.server.example", 443);
        }

        //刷新热点打点域名
        if (MyApplication.getInstance() != null && !refresh) {
            // This runs only on a non-refresh apply while the application instance exists. A null
            // config or an empty bury URL leaves the tracker unchanged.
            H5IPConfigBean h5IPConfigBean = PhoneCountryCache.buildH5IpConfig();
            if (h5IPConfigBean != null && !TextUtils.isEmpty(h5IPConfigBean.getBuryUrl())) {
                AnalyticsHub.tracker.changeBaseUrl("com.xm.eventlogaws.XMLogEventManagerAWSImpl", h5IPConfigBean.getBuryUrl());
            }
        }
    }

    /**
     * Returns null when the response or region list is null or the remark is empty. The first list
     * entry whose index equals the remark takes the response's area code and rule. Then every
     * region whose country number equals that index is bound to it in list order, so a later
     * duplicate is bound after an earlier one. A country that was found is then applied and saved.
     */
    public final CountryItem selectCountryByResp(Context context, PhoneLocalResp phoneLocalResp, List<RegionBean> regionBeans) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        if (phoneLocalResp == null || regionBeans == null) return null;
        if (TextUtils.isEmpty(phoneLocalResp.getRemark())) return null;
        CountryItem selectedCountry = null;
        for (CountryItem countryItem : CountryHelper.Companion.loadCountryList()) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(phoneLocalResp.getRemark(), countryItem.getIndex())) {
                selectedCountry = countryItem;
                selectedCountry.setAreaCode(phoneLocalResp.getHead());
                selectedCountry.setRule(phoneLocalResp.getRule());
                break;
            }
        }
        if (selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getIndex())) {
            for (RegionBean regionBean : regionBeans) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(selectedCountry.getIndex(), regionBean.getCountryNo())) {
                    selectedCountry.bindRegion(regionBean);
                }
            }
        }
        if (selectedCountry != null) applyCountryDefault(this, context, selectedCountry, false, 4, null);
        return selectedCountry;
    }

    public final CountryItem selectCountryByRegion(Context context, RegionBean regionBean) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        if (regionBean == null) return null;
        if (TextUtils.isEmpty(regionBean.getCountryNo())) return null;
        // The conversion result is applied and saved as returned, without any lookup in the asset
        // country list.
        CountryItem selectedCountry = regionBean.toPhoneLocalResp();
        if (selectedCountry != null) applyCountryDefault(this, context, selectedCountry, false, 4, null);
        return selectedCountry;
    }

    //规则、区域更新
    public void syncRegionUrls(PhoneRuleAndRegionBean phoneRuleAndRegionBean) {
        // Reconciles the saved country with the server region list. Each region's country number
        // is collected. If the region for the saved index carries a different AMS or CAPS URL,
        // both URLs are copied onto the item and applied, which also saves them. The index is
        // added to regionNoList before the break, so a matched region always returns at the final
        // check.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(phoneRuleAndRegionBean, "phoneRuleAndRegionBean");
        Context context = MyApplication.getInstance();
        if (context == null) return;
        CountryItem countryItem = CountryHelper.Companion.loadSavedCountry(context);
        if (countryItem == null || TextUtils.isEmpty(countryItem.getIndex())) return;
        List<String> regionNoList = new ArrayList<>();
        List<RegionBean> regionUrlList = phoneRuleAndRegionBean.getRegionUrl();
        if (regionUrlList != null) {
            for (RegionBean regionBean : regionUrlList) {
                regionNoList.add(regionBean.getCountryNo());
                if (countryItem.getIndex().equals(regionBean.getCountryNo())) {
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(regionBean.getAmsUrl(), countryItem.getAmsUrl()) || !kotlin.jvm.internal.Intrinsics.areEqual(regionBean.getCapsUrl(), countryItem.getCapsUrl())) {
                        countryItem.setAmsUrl(regionBean.getAmsUrl());
                        countryItem.setCapsUrl(regionBean.getCapsUrl());
                        INSTANCE.applyCountry(context, countryItem, false);
                        Logger.logErrorMessage("tag1", "检测到本地amsUrl 和服务器amsUrl 不同");
                        break;
                    }
                }
            }
        }
        // Reached when the saved index is in no region, or no region list was given. An item that
        // still holds a non-empty AMS URL is then reset to the defaults and saved. Example: saved
        // index "A" with a custom AMS URL and regions "B" and "C" leads to the reset. An empty AMS
        // URL already means the defaults are in use, so nothing happens.
        if (regionNoList.contains(countryItem.getIndex()) || TextUtils.isEmpty(countryItem.getAmsUrl())) return;
        countryItem.setAmsUrl("https://ams.server.example");
        countryItem.setCapsUrl("https://config.server.example");
        applyCountry(context, countryItem, false);
        Logger.logErrorMessage("tag1", "检测到选择的地区在regionUrl被删除");
    }

    /**
     * Returns the cached URL if set; otherwise the saved country's AMS URL, else the default, and
     * caches the result. A saved empty string is returned as is and, being empty, is looked up
     * again on the next call.
     */
    public final String getAmsUrl() {
        if (!TextUtils.isEmpty(amsUrl)) return amsUrl;
        String fallback = "https://ams.server.example";
        Context context = MyApplication.getInstance();
        if (context != null) {
            CountryItem countryItem = CountryHelper.Companion.loadSavedCountry(context);
            fallback = countryItem != null ? countryItem.getAmsUrl() : null;
            if (fallback == null) fallback = "https://ams.server.example";
        }
        amsUrl = fallback;
        Logger.logErrorMessage("tag1", "获取AMS_IP" + fallback);
        return fallback;
    }

    /**
     * Same lookup and caching as getAmsUrl, applied to the CAPS URL.
     */
    public final String getCapsUrl() {
        if (!TextUtils.isEmpty(capsUrl)) return capsUrl;
        String fallback = "https://config.server.example";
        Context context = MyApplication.getInstance();
        if (context != null) {
            CountryItem countryItem = CountryHelper.Companion.loadSavedCountry(context);
            fallback = countryItem != null ? countryItem.getCapsUrl() : null;
            if (fallback == null) fallback = "https://config.server.example";
        }
        capsUrl = fallback;
        Logger.logErrorMessage("tag1", "获取CAPS_IP" + fallback);
        return fallback;
    }

    /**
     * Pushes the saved country's server addresses to FunSDK again without rewriting preferences,
     * caches or the analytics URL. Does nothing when no country is saved.
     */
    public final void refreshCountry(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        CountryItem countryItem = CountryHelper.Companion.loadSavedCountry(context);
        if (countryItem != null) {
            INSTANCE.applyCountry(context, countryItem, true);
        }
    }
}
