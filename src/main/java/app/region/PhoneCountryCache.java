/*
 * Keeps the phone-number country rules and per-region service addresses, fetched through FunSDK
 * and persisted as JSON in preferences under SUPPORT_PHONE_COUNTRY. requestRegions and
 * loadRegionsFromCache store a RegionCallback. They answer at once from the in-memory bean, or,
 * for the first request only, call the SDK, whose reply reaches OnFunSDKResult and then
 * updateCache. Each delivery to the callback ends with applyH5Urls, which builds an H5IPConfigBean
 * from the region data and pushes its addresses into static fields of other classes. The parsed
 * rules, their raw JSON and the sent flag are static and shared by all instances, while handleId
 * and callback belong to each instance.
 */
package app.region;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.event.EventTracker;
import app.analytics.AnalyticsHub;
import app.event.AppEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.PreferenceHelper;

import quarimex.RegionCallback;

public class PhoneCountryCache implements IFunSDKResult {

    /**
     * In-memory rules shared by every instance: set by updateCache (to null if the body parses to
     * nothing), filled from preferences by fallbackToLocalRule when empty, and cleared by release.
     */
    public static PhoneRuleAndRegionBean regionCache;
    /**
     * Read lazily from preferences on first use and replaced whenever updateCache stores a newer
     * one.
     */
    public static String cachedJson = "";
    // the server is asked only once; later requests fall back to the stored rules
    public static boolean requestSent;
    /**
     * Id obtained in the constructor with this object as the FunSDK result receiver, and passed
     * with the area-code request.
     */
    public int handleId;
    /**
     * Receiver of the loaded rules; replaced on each request and dropped by clearCallback, after
     * which deliveries are skipped.
     */
    public RegionCallback callback = null;

    /**
     * getInstance always goes through here, so every getInstance call makes a fresh object and
     * calls GetId again.
     */
    public PhoneCountryCache() {
        this.handleId = FunSDK.GetId(handleId, this);
    }

    /**
     * True only when the SUPPORT_GLOBAL_TEL flag is on and rules with a phone rule list are
     * already in memory; stored rules in preferences are not consulted.
     */
    public boolean isGlobalTelEnabled() {
        boolean enabled = AppConfig.isEnabled(MyApplication.getInstance(), "SUPPORT_GLOBAL_TEL");
        if (enabled && regionCache != null && regionCache.getPhoneRule() != null) {
            return true;
        }
        return false;
    }

    /**
     * Parses the stored JSON anew on each call without touching regionCache; returns null when
     * parsing throws or yields nothing.
     */
    public static PhoneRuleAndRegionBean loadCachedRule() {
        try {
            DebugLog.logErrorMessage("tag1", "获取区号缓存");
            String json = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("SUPPORT_PHONE_COUNTRY", "");
            Gson gson = new Gson();
            return gson.fromJson(json, PhoneRuleAndRegionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts from built-in default addresses and overwrites each one with any non-empty value from
     * the region matching the saved country index, or from defaultCountry when no index is saved.
     * The bcloud and tks addresses go into static IDRVisitorActivity fields instead. With no rules
     * in memory or in preferences, the defaults come back unchanged.
     */
    public static H5IPConfigBean buildH5IpConfig() {
        CountryItem country = null;
        try {
            country = CountryHelper.Companion.getSavedCountry(MyApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prefers the in-memory rules but does not store what it reads from preferences.
        PhoneRuleAndRegionBean cached = regionCache != null ? regionCache : loadCachedRule();
        // Defaults kept for any field the chosen region leaves empty.
        H5IPConfigBean config = new H5IPConfigBean("https://rs.cloud-one.example", "https://caps.cloud-two.example", "https://boss-api.cloud-three.example", "https://boss-api.cloud-three.example", "https://jvss.cloud-four.example", "https://dsc-node.cloud-two.example", "https://promotion.cloud-one.example");
        if (cached != null) {
            if (country != null && !TextUtils.isEmpty(country.getIndex())) {
                List<RegionBean> regions = cached.getRegionUrl();
                if (regions != null) {
                    // The loop returns only when the iterator runs out, so every region whose
                    // countryNo equals the index is applied in order and a later match overrides
                    // earlier ones. Matching here is case-sensitive, unlike getRegionJson, and a
                    // country with no match keeps the defaults without falling back to
                    // defaultCountry.
                    Iterator regionIterator = regions.iterator();

                    while (true) {
                        RegionBean region;
                        do {
                            if (!regionIterator.hasNext()) {
                                return config;
                            }

                            region = (RegionBean) regionIterator.next();
                        } while (!country.getIndex().equals(region.getCountryNo()));

                        if (!TextUtils.isEmpty(region.getAmsUrl())) {
                            config.setAmsUrl(region.getAmsUrl());
                        }

                        if (!TextUtils.isEmpty(region.getCapsUrl())) {
                            config.setCapsUrl(region.getCapsUrl());
                        }

                        if (!TextUtils.isEmpty(region.getBossUrl())) {
                            config.setBossUrl(region.getBossUrl());
                        }

                        if (!TextUtils.isEmpty(region.getBossJFUrl())) {
                            config.setBossJFUrl(region.getBossJFUrl());
                        }

                        if (!TextUtils.isEmpty(region.getJvssUrl())) {
                            config.setJvssUrl(region.getJvssUrl());
                        }

                        if (!TextUtils.isEmpty(region.getPopoverUrl())) {
                            config.setPopoverUrl(region.getPopoverUrl());
                        }

                        if (!TextUtils.isEmpty(region.getBuryUrl())) {
                            config.setBuryUrl(region.getBuryUrl());
                        }

                        if (!TextUtils.isEmpty(region.getOpenApiUrl())) {
                            config.setOpenApiUrl(region.getOpenApiUrl());
                        }

                        if (!TextUtils.isEmpty(region.getBcloudUrl())) {
                            IDRVisitorActivity.bcloudUrl = region.getBcloudUrl();
                        }

                        if (!TextUtils.isEmpty(region.getTksUrl())) {
                            IDRVisitorActivity.tksUrl = region.getTksUrl();
                        }
                    }
                }
            } else {
                // Reached when no country is saved or its index is empty.
                RegionBean defaultCountry = cached.getDefaultCountry();
                if (defaultCountry != null) {
                    if (!TextUtils.isEmpty(defaultCountry.getAmsUrl())) {
                        config.setAmsUrl(defaultCountry.getAmsUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getCapsUrl())) {
                        config.setCapsUrl(defaultCountry.getCapsUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getBossUrl())) {
                        config.setBossUrl(defaultCountry.getBossUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getBossJFUrl())) {
                        config.setBossJFUrl(defaultCountry.getBossJFUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getJvssUrl())) {
                        config.setJvssUrl(defaultCountry.getJvssUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getPopoverUrl())) {
                        config.setPopoverUrl(defaultCountry.getPopoverUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getBuryUrl())) {
                        config.setBuryUrl(defaultCountry.getBuryUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getOpenApiUrl())) {
                        config.setOpenApiUrl(defaultCountry.getOpenApiUrl());
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getBcloudUrl())) {
                        IDRVisitorActivity.bcloudUrl = defaultCountry.getBcloudUrl();
                    }

                    if (!TextUtils.isEmpty(defaultCountry.getTksUrl())) {
                        IDRVisitorActivity.tksUrl = defaultCountry.getTksUrl();
                    }
                }
            }

            return config;
        } else {
            return config;
        }
    }

    /**
     * Returns, as a string, the raw JSON object for the saved country's region, or the
     * defaultCountry object when no index is saved. A missing key or malformed JSON leaves the
     * empty string, or the last match found before the error.
     */
    public static String getRegionJson() {
        String result = "";
        CountryItem country = null;

        try {
            country = CountryHelper.Companion.getSavedCountry(MyApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Read from preferences only while empty, so after updateCache the latest body is used
            // without another read.
            if (TextUtils.isEmpty(cachedJson)) {
                cachedJson = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("SUPPORT_PHONE_COUNTRY", "");
            }

            if (!TextUtils.isEmpty(cachedJson)) {
                if (country != null && !TextUtils.isEmpty(country.getIndex())) {
                    JSONObject defJsonObj = new JSONObject(cachedJson);
                    JSONArray regionArray = defJsonObj.getJSONArray("regionUrl");

                    // There is no break, so with repeated countryNo values the last match is
                    // returned; no match leaves the empty string.
                    for (int i = 0; i < regionArray.length(); ++i) {
                        JSONObject jsonObject = regionArray.getJSONObject(i);
                        String countryNo = jsonObject.getString("countryNo");
                        if (country.getIndex().equalsIgnoreCase(countryNo)) {
                            result = jsonObject.toString();
                        }
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(cachedJson);
                    result = jsonObject.getJSONObject("defaultCountry").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Ignores context and returns a new instance every time; the shared state lives in the static
     * fields.
     */
    public static PhoneCountryCache getInstance(Context context) {
        return new PhoneCountryCache();
    }

    /**
     * Reads preferences on every call, not regionCache, and maps each rule's countryRemark to its
     * register value. A repeated remark keeps the later entry, and missing rules give an empty
     * map.
     */
    public static HashMap<String, Boolean> getPhoneRuleMap() {
        HashMap<String, Boolean> map = new HashMap<>();
        PhoneRuleAndRegionBean cachedAndRegion = loadCachedRule();
        if (cachedAndRegion != null && cachedAndRegion.getPhoneRule() != null) {
            Iterator ruleIterator = cachedAndRegion.getPhoneRule().iterator();

            while (ruleIterator.hasNext()) {
                PhoneLocalResp local = (PhoneLocalResp) ruleIterator.next();
                map.put(local.getCountryRemark(), local.getRegister());
            }
        }

        return map;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 5206 is handled. A negative arg1 is treated as failure: it answers from
        // stored rules and reports the error code. Any other result carries the JSON body in
        // msgContent.str.
        switch (msg.what) {
            case 5206:
                if (msg.arg1 < 0) {
                    this.fallbackToLocalRule();
                    (new EventTracker(AppEvent.LOGIN_GET_AREA_CODE_ERROR)).addParam("error_code_str", "" + msg.arg1).report();
                } else {
                    this.updateCache(msgContent.str);
                }
        }

        return 0;
    }

    /**
     * A parsed bean syncs region URLs, persists the raw body, refreshes cachedJson and notifies
     * any callback. A null result first clears regionCache, which fallbackToLocalRule then refills
     * from preferences when a callback is set. A parse exception keeps the previous regionCache
     * and also falls back.
     */
    public final void updateCache(String body) {
        try {
            Gson gson = new Gson();
            regionCache = gson.fromJson(body, PhoneRuleAndRegionBean.class);
            if (regionCache != null) {
                DebugLog.logErrorMessage("tag1", "更新区号缓存");
                CountryManager.INSTANCE.syncRegionUrls(regionCache);
                PreferenceHelper.getInstance(MyApplication.getInstance()).putString("SUPPORT_PHONE_COUNTRY", body);
                cachedJson = body;
                FunSDK.Log("返回国家地区版本" + regionCache.getUrlVersion());
                if (callback != null) {
                    notifyCallbackWithRules();
                }
            } else {
                fallbackToLocalRule();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fallbackToLocalRule();
        }
    }

    /**
     * Checks run in order: rules in memory answer at once, an already sent request falls back to
     * stored rules, and only the first call reaches the SDK. That call sends the stored urlVersion
     * as the parameter urlVersion=value, with an empty value when nothing is stored.
     */
    public void requestRegions(RegionCallback t) {
        try {
            // Assigned before any check, so a null argument also clears an earlier callback; that
            // path ends in fallbackToLocalRule, which then does nothing.
            callback = t;
            if (t != null) {
                if (regionCache != null) {
                    notifyCallbackWithRules();
                } else if (requestSent) {
                    fallbackToLocalRule();
                } else {
                    requestSent = true;
                    PhoneRuleAndRegionBean phoneRuleAndRegionBean = loadCachedRule();
                    String version = "";
                    if (phoneRuleAndRegionBean != null) {
                        version = phoneRuleAndRegionBean.getUrlVersion();
                    }
                    FunSDK.Log("请求国家地区版本" + version);
                    FunSDK.SysGetPhoneSupportAreaCodeAndUrl(this.handleId, "urlVersion=" + version, 0);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fallbackToLocalRule();
    }

    /**
     * Works like requestRegions without the network path: it answers from memory, else from
     * preferences, does nothing for a null callback and leaves requestSent alone.
     */
    public void loadRegionsFromCache(RegionCallback t) {
        try {
            callback = t;
            if (t != null) {
                if (regionCache != null) {
                    notifyCallbackWithRules();
                } else {
                    fallbackToLocalRule();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires a non-null callback and regionCache; every caller checks both first.
     */
    public final void notifyCallbackWithRules() {
        callback.onRegionsLoaded(regionCache.getPhoneRule(),
                regionCache.getDef(),
                regionCache.getRegionUrl(),
                regionCache.getDefaultCountry());
        this.applyH5Urls();
    }

    /**
     * After this, a late SDK reply still updates and persists the cache but notifies no one.
     */
    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }

    }

    /**
     * Delivers the stored lists with the in-memory default country when there is one, else the
     * stored default. With nothing stored, the callback gets null lists and the in-memory default
     * country, which may also be null.
     */
    public final void fallbackToLocalRule() {
        if (callback == null) {
            return;
        }

        PhoneRuleAndRegionBean local = loadCachedRule();
        if (regionCache == null) {
            regionCache = local;
        }

        RegionBean defaultCountry = regionCache != null ?
                regionCache.getDefaultCountry() : null;
        if (local != null && defaultCountry != null) {
            callback.onRegionsLoaded(local.getPhoneRule(),
                    local.getDef(),
                    local.getRegionUrl(),
                    defaultCountry);
        } else if (local != null) {
            callback.onRegionsLoaded(local.getPhoneRule(),
                    local.getDef(),
                    local.getRegionUrl(),
                    local.getDefaultCountry());
        } else {
            callback.onRegionsLoaded(null, null, null, defaultCountry);
        }

        this.applyH5Urls();
    }

    public final void applyH5Urls() {
        H5IPConfigBean h5Config = buildH5IpConfig();
        if (h5Config != null && !TextUtils.isEmpty(h5Config.getBossJFUrl())) {
            BaseH5Activity.bossApiUrl = h5Config.getBossJFUrl() + "/index";
        }
        String h5ip = "";
        if (DataCenter.isDebugMode()) {
            if (MyApplication.getInstance() != null) {
                h5ip = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("change_h5_ip", "");
            }
            if (!TextUtils.isEmpty(h5ip)) {
                BaseH5Activity.bossApiUrl = "http://" + h5ip + "/#/";
            }
        }
        if (h5Config != null && !TextUtils.isEmpty(h5Config.getBuryUrl())) {
            AnalyticsHub.tracker.changeBaseUrl("com.xm.eventlogaws.XMLogEventManagerAWSImpl", h5Config.getBuryUrl());
        }
    }

    /**
     * Clears only the shared in-memory rules. requestSent stays set, so later requestRegions calls
     * answer from preferences rather than the server, and callback and handleId are left as they
     * are.
     */
    public void release() {
        regionCache = null;
    }
}
