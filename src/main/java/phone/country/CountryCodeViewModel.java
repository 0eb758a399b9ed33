/*
 * Loads a list of countries, picks a recommended one and publishes the list through LiveData, with
 * keyword filtering over the loaded entries. fetchCountries shows a loading dialog and asks a
 * lazily obtained cache for region data. Its callback stores the regions, chooses selectedCode and
 * calls publishCountries, which replaces countries and posts the new list. filterCountries and
 * bindRegion work on the countries and regions last stored, so they find nothing before a fetch
 * has completed. onCleared detaches the cache callback.
 */
package phone.country;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;

import com.mobile.base.DeviceBaseActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.utils.CountryHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import app.loading.LoadingDialog;

import kotlin.text.StringsKt;

import app.region.PhoneCountryCache;

public final class CountryCodeViewModel extends BaseViewModel {

    /**
     * Full unfiltered list from the last publish; filterCountries searches it and posts this same
     * list object for an empty keyword.
     */
    public final ArrayList<CountryItem> countries = new ArrayList<>();

    public final MutableLiveData<List<CountryItem>> countriesData = new MutableLiveData<>();

    public final ArrayList<RegionBean> regions = new ArrayList<>();

    /**
     * Taken from the country response's remark when one is present, otherwise from the region
     * bean's country number; left unchanged when both are null.
     */
    public String selectedCode;

    public PhoneCountryCache countryLoader;

    public final String getSelectedCode() {
        return selectedCode;
    }

    public final MutableLiveData<List<CountryItem>> getCountriesData() {
        return countriesData;
    }

    public final void loadCountries(DeviceBaseActivity deviceBaseActivity) {
        Intrinsics.checkNotNullParameter(deviceBaseActivity, "activity");
        fetchCountries(deviceBaseActivity);
    }

    public final void fetchCountries(final DeviceBaseActivity deviceBaseActivity) {
        LoadingDialog.getInstance(deviceBaseActivity).show();
        // The cache is obtained on the first fetch and reused by later fetches.
        if (countryLoader == null) {
            countryLoader = PhoneCountryCache.getInstance(deviceBaseActivity);
        }
        PhoneCountryCache phoneCountryCache = countryLoader;
        if (phoneCountryCache != null) {
            phoneCountryCache.requestRegions(
                    (alternativeCountries, countryResp, cachedRegions, regionBean) -> {
                        // The dialog is dismissed first, whatever data the callback received.
                        LoadingDialog.getInstance(deviceBaseActivity).dismiss();
                        // A null region list keeps the previous regions instead of clearing them.
                        if (cachedRegions != null) {
                            regions.clear();
                            regions.addAll(cachedRegions);
                        }
                        if (countryResp != null) {
                            selectedCode = countryResp.getRemark();
                        } else if (regionBean != null) {
                            selectedCode = regionBean.getCountryNo();
                        }
                        publishCountries(alternativeCountries, countryResp, regionBean);
                    });
        }
    }

    public final void filterCountries(String keyword) {
        String value = null;
        if (keyword != null) {
            value = StringsKt.trim(keyword).toString();
        }

        // A null keyword, or one made only of whitespace, trims to empty and restores the full
        // list.
        if (TextUtils.isEmpty(value)) {
            countriesData.postValue(countries);
        } else {
            ArrayList<CountryItem> list = new ArrayList<>();

            for (CountryItem item : countries) {
                Intrinsics.checkNotNullExpressionValue(item.getName(), "it.name");
                // Matching is a case-insensitive substring test. For example, " can " trims to
                // "can" and matches the name "Canada", because CAN occurs inside CANADA. Because
                // of the else-if, an item that matches on both name and area code is added once.
                if (StringsKt.contains(item.getName().toUpperCase(), value.toUpperCase(), false)) {
                    list.add(item);
                } else if (!TextUtils.isEmpty(item.getAreaCode()) && StringsKt.contains(item.getAreaCode().toUpperCase(), value.toUpperCase(), false)) {
                    list.add(item);
                }
            }

            countriesData.postValue(list);
        }

    }

    public final void bindRegion(CountryItem countryItem) {
        Intrinsics.checkNotNullParameter(countryItem, "countryItem");
        for (RegionBean bean : regions) {
            // Every region whose non-empty country number equals the item's index is passed to
            // countryItem.bindRegion, in list order, so several matches lead to several calls.
            if (!TextUtils.isEmpty(bean.getCountryNo()) && Intrinsics.areEqual(bean.getCountryNo(), countryItem.getIndex())) {
                countryItem.bindRegion(bean);
            }
        }
    }

    public final void publishCountries(List<? extends PhoneLocalResp> list, PhoneLocalResp countryResp, RegionBean regionBean) {
        CountryHelper.Companion companion = CountryHelper.Companion;

        List<CountryItem> baseCountries = companion.mergeLocalResp(list);
        // A recommended entry is added only when the response list is non-empty. countryResp takes
        // precedence over regionBean, and the item found is flagged and inserted at index 0.
        if (list != null && !list.isEmpty()) {
            if (countryResp != null) {
                CountryItem countryItem = companion.findCountryByRemark(countryResp);
                if (countryItem != null) {

                    countryItem.setRecommend(true);
                    baseCountries.add(0, countryItem);
                }
            } else if (regionBean != null) {
                CountryItem countryItem = companion.bindRegion(regionBean);
                if (countryItem != null) {

                    countryItem.setRecommend(true);
                    baseCountries.add(0, countryItem);
                }
            }
        }

        countries.clear();
        countries.addAll(baseCountries);
        // postValue hands the list to observers on the main thread, so this works from whatever
        // thread runs the cache callback.
        countriesData.postValue(baseCountries);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        PhoneCountryCache phoneCountryCache = countryLoader;
        if (phoneCountryCache != null) {
            // Asks the cache to drop its callback when this ViewModel is cleared.
            phoneCountryCache.clearCallback();
        }
    }
}
