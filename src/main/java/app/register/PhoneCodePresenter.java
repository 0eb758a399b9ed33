/*
 * Sends a phone verification code through FunSDK after loading dialing regions. init registers for
 * SDK results and asks PhoneCountryCache for regions. When a local country and a non-empty region
 * list arrive, they become selectedRegion and regions and the view gets every country code;
 * otherwise the view is finished. selectRegion and getCountryCode index into regions, isValidPhone
 * checks a number against the selected region's rule, and OnFunSDKResult reports the last sent
 * number with a success flag.
 */
package app.register;

import android.os.Message;

import androidx.annotation.NonNull;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

import app.event.AppEvent;
import app.event.EventTracker;

import app.region.PhoneCountryCache;

import app.util.AppUtils;

import common.BytesUtils;

import errors.ErrorHandler;

import quarimex.RegionCallback;

import ui.views.DeviceView;

public class PhoneCodePresenter implements IFunSDKResult {
    public DeviceView view;
    /**
     * Starts at 0 and is replaced by the id from FunSDK.GetId in init.
     */
    public int sdkId = 0;
    public PhoneLocalResp selectedRegion;
    public List<PhoneLocalResp> regions;
    public String phone;
    public PhoneCountryCache regionManager;

    public PhoneCodePresenter(@NonNull DeviceView view) {
        this.view = view;
        init();
    }

    public final void init() {
        sdkId = FunSDK.GetId(sdkId, this);

        regionManager = PhoneCountryCache.getInstance(view.getContext());
        regionManager.requestRegions(new RegionCallback() {
            @Override
            public void onRegionsLoaded(List<PhoneLocalResp> localRegions, PhoneLocalResp localCountry, List<RegionBean> regions, RegionBean chooseRegion) {
                // The view gets a list only when the local country is known and the local region
                // list is non-empty; any other case closes the view.
                if (localCountry != null && localRegions != null && !localRegions.isEmpty()) {
                    selectedRegion = localCountry;
                    PhoneCodePresenter.this.regions = localRegions;
                    String[] list = new String[localRegions.size()];
                    // 获取所有国家、区域的国家码
                    for (int i = 0; i < localRegions.size(); i++) {
                        PhoneLocalResp item = localRegions.get(i);
                        if (item != null) {
                            // A null item leaves a null entry at that position, so list indexes
                            // still match regions.
                            list[i] = item.getCountryNum();
                        }
                    }
                    // The local country's code is passed as the preselected entry.
                    view.showList(list, localCountry.getCountryNum());
                } else {
                    view.finishView();
                }
            }
        });
    }

    public void selectRegion(int index) {
        // Does nothing before regions load or when index is past the end; index must not be
        // negative, since only the upper bound is checked.
        if (regions != null && index < regions.size()) {
            selectedRegion = regions.get(index);
        }
    }

    public String getCountryCode(int index) {
        // Returns the empty string when regions are not loaded, the index is past the end or the
        // entry is null.
        String code = "";
        if (regions != null && index < regions.size()) {
            PhoneLocalResp localResp = regions.get(index);
            if (localResp != null) {
                code = localResp.getCountryNum();
            }
        }
        return code;
    }

    public boolean isValidPhone(String phone) {
        boolean valid;
        // Before regions load, a generic phone-number check is used; after that the selected
        // region's own number rule is used.
        if (selectedRegion != null) {
            valid = AppUtils.matchesRule(phone, selectedRegion.getPhoneNumberRule());
        } else {
            valid = AppUtils.isPhoneNumber(phone);
        }
        return valid;
    }

    public boolean isRegionLoaded() {
        // Depends on regionManager.isGlobalTelEnabled(), not on whether the region callback has
        // run.
        return regionManager != null && regionManager.isGlobalTelEnabled();
    }

    public void sendPhoneCode(String phone) {
        this.phone = phone;
        FunSDK.Log("SysSendGlobalPhoneCode:" + phone);
        // phone is kept for the result callback, and the SDK gets the number after
        // BytesUtils.format.
        FunSDK.SysSendGlobalPhoneCode(sdkId, BytesUtils.format(phone), "re", 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        int error;
        error = message.arg1;
        if (error < 0) {
            ErrorHandler.getInstance().handleError(message.what, error, msgContent.str, false);
            view.onResult(phone, false);
            new EventTracker(AppEvent.REGISTER_PHONE_VF_CODE_ERROR)
                    .addParam("error_code_str", error + "")
                    .send();
        } else {
            view.onResult(phone, true);
        }
        return 0;
    }
}
