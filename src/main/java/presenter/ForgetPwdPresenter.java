package presenter;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

import app.region.PhoneCountryCache;
import app.ui.dialog.SettingsCallback;
import quarimex.RegionCallback;

/**
 * Starts the forgot-password flow: loads the phone regions and tells the host whether the
 * password can be reset by phone (a region list arrived) or by e-mail only.
 */
public class ForgetPwdPresenter implements RegionCallback {
    public SettingsCallback view;
    public PhoneCountryCache regionManager;

    public ForgetPwdPresenter(SettingsCallback view) {
        this.view = view;
        regionManager = PhoneCountryCache.getInstance(view.getContext());
        regionManager.requestRegions(this);
    }

    @Override
    public void onRegionsLoaded(List<PhoneLocalResp> localRegions, PhoneLocalResp localCountry, List<RegionBean> regions, RegionBean chooseRegion) {
        view.onPhoneBindChecked(localRegions != null && !localRegions.isEmpty());
    }
}
