/*
 * Asks PhoneCountryCache for the region lists as soon as it is built, acting as its own
 * RegionCallback. When the callback runs, the RegisterAccountView is enabled if the local region
 * list is non-null and disabled otherwise.
 */
package app.register;

import androidx.annotation.NonNull;

import app.region.PhoneCountryCache;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

import quarimex.RegionCallback;

import ui.views.RegisterAccountView;

public class RegionListPresenter implements RegionCallback {

    public RegisterAccountView view;
    public PhoneCountryCache regionManager;

    public RegionListPresenter(@NonNull RegisterAccountView view) {
        this.view = view;
        regionManager = PhoneCountryCache.getInstance(view.getContext());
        regionManager.requestRegions(this);
    }

    @Override
    public void onRegionsLoaded(List<PhoneLocalResp> localRegions, PhoneLocalResp localCountry, List<RegionBean> regions, RegionBean chooseRegion) {
        // Only localRegions is checked, so an empty list still enables the view, unlike
        // PhoneCodePresenter, which needs a non-empty list and a local country.
        view.setEnabled(localRegions != null);
    }

}
