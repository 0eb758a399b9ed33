/*
 * Looks up and stores country entries for registration and login. Every lookup re-reads and parses
 * the language-specific country list from the app assets, then matches entries by index against
 * saved preferences, phone-location responses or region beans. The saved country is kept as JSON
 * under the preference key "NewRegisterCountryItem", the same key that CountryManager.applyCountry
 * writes, and getSavedCountry refills its name from the current list. setLoginCountry and
 * initSysInfo pass basic info to FunSDK as JSON. Callers reach all methods through the static
 * Companion instance.
 */
package com.sydevia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.CountryList;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.data.SysInitBasicInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.PreferenceHelper;
import push.LanguageUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CountryHelper {
    /**
     * Shared holder through which callers reach these helpers, as in
     * CountryHelper.Companion.loadCountryList().
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        /**
         * The list is parsed anew on each call, so callers get fresh CountryItem objects and can
         * change them without affecting later calls.
         */
        public final List<CountryItem> loadCountryList() {
            try {
                String fileName = "country/" + LanguageUtil.getCountryFileName();
                // Any failure here or below is caught and yields an empty list, never null. This
                // covers a missing asset, bad JSON, or fromJson returning null so that getRESULT
                // throws.
                InputStreamReader inputStreamReader = new InputStreamReader(MyApplication.getInstance().getResources().getAssets().open(fileName));
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String json = "";
                try {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) break;
                        json = json + line;
                    }
                } finally {
                    bufferedReader.close();
                }
                List<CountryItem> result = new Gson().fromJson(json, CountryList.class).getRESULT();
                return result == null ? new ArrayList<CountryItem>() : result;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<CountryItem>();
            }
        }

        /**
         * Copies the localized name from the list entry with the same index onto the given item
         * and returns that same item. When no entry matches it returns null, not the input, so
         * getSavedCountry yields null for a saved index that is no longer in the list.
         */
        public final CountryItem fillCountryName(CountryItem countryItem) {
            if (countryItem == null) return null;
            for (CountryItem countryItem1 : loadCountryList()) {
                // Intrinsics.areEqual is a null-safe equals, so two null indexes count as a match.
                if (kotlin.jvm.internal.Intrinsics.areEqual(countryItem1.getIndex(), countryItem.getIndex())) {
                    countryItem.setName(countryItem1.getName());
                    return countryItem;
                }
            }
            return null;
        }

        /**
         * Returns the raw saved item, without its name refreshed. It returns null when context is
         * null, when nothing is saved, or when the stored JSON fails to parse.
         */
        public final CountryItem loadSavedCountry(Context context) {
            if (context == null) return null;
            try {
                String countryItemStr = PreferenceHelper.getInstance(context).getString("NewRegisterCountryItem", "");
                if (!TextUtils.isEmpty(countryItemStr)) {
                    return new Gson().fromJson(countryItemStr, CountryItem.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /** Keeps the country picked for registering; loadSavedCountry reads it back. */
        public final void saveCountry(CountryItem countryItem) {
            // Writes through the application context rather than a caller's, and skips the save
            // silently when the application instance does not exist yet.
            if (countryItem == null || MyApplication.getInstance() == null) return;
            PreferenceHelper.getInstance(MyApplication.getInstance()).putString("NewRegisterCountryItem", new Gson().toJson(countryItem));
        }

        public final CountryItem getSavedCountry(Context context) {
            if (context == null) return null;
            // When nothing is saved, fillCountryName receives null and passes it through.
            return fillCountryName(loadSavedCountry(context));
        }

        /**
         * Builds a new item rather than changing a list entry. The name comes from the list;
         * index, area code and rule come from the response. Other fields, such as the AMS and CAPS
         * URLs, are not copied.
         */
        public final CountryItem findCountryByRemark(PhoneLocalResp localResp) {
            if (localResp == null) return null;
            for (CountryItem countryItem : loadCountryList()) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(countryItem.getIndex(), localResp.getRemark())) {
                    CountryItem newItem = new CountryItem();
                    newItem.setName(countryItem.getName());
                    newItem.setAreaCode(localResp.getHead());
                    newItem.setIndex(localResp.getRemark());
                    newItem.setRule(localResp.getRule());
                    return newItem;
                }
            }
            return null;
        }

        /**
         * Returns the first list entry whose index equals the region's country number, after
         * binding the region to it, or null if none matches.
         */
        public final CountryItem bindRegion(RegionBean regionBean) {
            if (regionBean == null) return null;
            for (CountryItem countryItem : loadCountryList()) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(countryItem.getIndex(), regionBean.getCountryNo())) {
                    countryItem.bindRegion(regionBean);
                    return countryItem;
                }
            }
            return null;
        }

        /**
         * The basic info with index and language is sent before the login country code is set.
         * Failures from either call are only logged.
         */
        public final void setLoginCountry(CountryItem countryItem) {
            if (countryItem == null) return;
            try {
                SysInitBasicInfo data = new SysInitBasicInfo(countryItem.getIndex(), LanguageUtil.getLanguage());
                FunSDK.SysInitBasicInfo(new Gson().toJson(data));
                FunSDK.SysSetLoginCountryCode(0, countryItem.getIndex(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Like setLoginCountry, but sends only the language and leaves the country field at the
         * SysInitBasicInfo constructor default.
         */
        public final void initSysInfo() {
            try {
                SysInitBasicInfo data = new SysInitBasicInfo();
                data.setLanguage(LanguageUtil.getLanguage());
                FunSDK.SysInitBasicInfo(new Gson().toJson(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Overlays area codes and rules from the responses onto a fresh country list, keyed by
         * response remark. Entries without a matching response keep their values from the asset.
         * Example: two responses both with remark "A" leave the second in the map, so the list
         * entry with index "A" takes that second response's head and rule.
         */
        public final List<CountryItem> mergeLocalResp(List<? extends PhoneLocalResp> respList) {
            try {
                Map<String, PhoneLocalResp> respByRemark = new HashMap<String, PhoneLocalResp>();
                if (respList != null) {
                    // A null element in respList throws on getRemark, and the whole call then
                    // returns an empty list.
                    for (PhoneLocalResp localResp : respList) {
                        String remark = localResp.getRemark();
                        // A null remark becomes the empty-string key, so it can only match a
                        // country whose index is the empty string.
                        if (remark == null) remark = "";
                        respByRemark.put(remark, localResp);
                    }
                }
                List<CountryItem> countries = loadCountryList();
                for (CountryItem country : countries) {
                    if (respByRemark.containsKey(country.getIndex())) {
                        PhoneLocalResp matchingResp = respByRemark.get(country.getIndex());
                        country.setAreaCode(matchingResp != null ? matchingResp.getHead() : null);
                        country.setRule(matchingResp != null ? matchingResp.getRule() : null);
                    }
                }
                return countries;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<CountryItem>();
            }
        }

        /**
         * Delegates to the no-argument constructor; the Companion field is created through this
         * form with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
