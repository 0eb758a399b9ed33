package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

import app.event.AppEvent;
import app.event.EventTracker;
import app.region.PhoneCountryCache;
import app.ui.dialog.ListContextCallback;
import app.util.AppUtils;
import common.BytesUtils;
import errors.ErrorHandler;
import quarimex.RegionCallback;

/**
 * Password reset by phone: loads the area codes for the view's picker, checks the number against
 * the chosen region's rule and sends the reset code by SMS (5082, kind "fp").
 */
public class ForgetByPhonePresenter implements IFunSDKResult {
    public ListContextCallback view;
    public int sdkId;
    public List<PhoneLocalResp> regions;
    public PhoneLocalResp selectedRegion;
    public String phone;
    public PhoneCountryCache regionManager;

    public ForgetByPhonePresenter(ListContextCallback view) {
        this.view = view;
        sdkId = FunSDK.GetId(sdkId, this);
        regionManager = PhoneCountryCache.getInstance(view.getContext());
        regionManager.requestRegions(new RegionCallback() {
            @Override
            public void onRegionsLoaded(List<PhoneLocalResp> localRegions, PhoneLocalResp localCountry, List<RegionBean> list, RegionBean chooseRegion) {
                // Without the local region and a non-empty list there is nothing to pick from.
                if (localCountry != null && localRegions != null && !localRegions.isEmpty()) {
                    selectedRegion = localCountry;
                    regions = localRegions;
                    // The array stays aligned with regions, which setAreaIndex and getAreaCode
                    // index into.
                    String[] codes = new String[localRegions.size()];
                    for (int i = 0; i < localRegions.size(); i++) {
                        PhoneLocalResp item = localRegions.get(i);
                        if (item != null) {
                            codes[i] = item.getCountryNum();
                        }
                    }
                    view.onListSelected(codes, localCountry.getCountryNum());
                } else {
                    view.onRefresh();
                }
            }
        });
    }

    /**
     * An index outside the list keeps the earlier selection.
     */
    public void setAreaIndex(int index) {
        if (regions != null && index >= 0 && index < regions.size()) {
            selectedRegion = regions.get(index);
        }
    }

    /**
     * The calling code at that index of the list; empty when there is none.
     */
    public String getAreaCode(Integer index) {
        if (regions != null && index != null && index >= 0 && index < regions.size()) {
            PhoneLocalResp item = regions.get(index);
            if (item != null) {
                return item.getCountryNum();
            }
        }
        return "";
    }

    /**
     * Numbers carry their calling code once the app supports numbers of every country.
     */
    public boolean isAreaCodeRequired() {
        return regionManager != null && regionManager.isGlobalTelEnabled();
    }

    /**
     * Checked against the selected region's rule, or the general phone form before one is set.
     */
    public boolean isPhoneValid(String phone) {
        if (selectedRegion != null) {
            return AppUtils.matchesRule(phone, selectedRegion.getPhoneNumberRule());
        }
        return AppUtils.isPhoneNumber(phone);
    }

    public void sendVerifyCode(String phone) {
        // Kept for the result callback.
        this.phone = phone;
        FunSDK.SysSendGlobalPhoneCode(sdkId, BytesUtils.format(phone), "fp", 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            view.onItemChecked(phone, false);
            new EventTracker(AppEvent.FORGET_PHONE_PASSWORD_VF_CODE_ERROR)
                    .addParam("error_code_str", message.arg1 + "")
                    .send();
        } else {
            view.onItemChecked(phone, true);
        }
        return 0;
    }
}
