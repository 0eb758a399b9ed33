/*
 * Reports an advert campaign callback for the app to a promotion server. The one Companion method
 * puts the app key, a fixed version string, the user ID and a reference ID into a map. It takes
 * the server base from the cached H5 IP config, then posts the map asynchronously through the
 * CampaignApi service and ignores whatever comes back.
 */
package com.sydevia.utils;

import com.lib.sdk.bean.StringUtils;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.manager.request.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.region.PhoneCountryCache;

import api.CampaignApi;
import api.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public final class AppAdvertTracker {
    public static final AppAdvertTracker.Companion Companion = new AppAdvertTracker.Companion();

    public static final class Companion {
        public Companion() {
        }

        public final void reportAppCallback(String userId, String app_key, Integer refId) {
            Map<String, Object> params = new HashMap<>();
            params.put("appkey", app_key);
            params.put("appVersion", "1.0.3(G)");
            params.put("userId", userId);
            // A null refId is sent as 0 rather than left out of the map.
            params.put("id", refId != null ? refId.intValue() : 0);
            H5IPConfigBean config = PhoneCountryCache.buildH5IpConfig();
            // The built-in host is used when the config is missing or its popover URL is empty;
            // either way the same API path is appended.
            String url = config != null && !StringUtils.isStringNULL(config.getPopoverUrl())
                    ? config.getPopoverUrl() + "/appstore/api/v2/advert/campaign/app/callBack"
                    : "https://promotion.vendor.example/appstore/api/v2/advert/campaign/app/callBack";
            ServiceFactory.createService(CampaignApi.class).post(url, params)
                    .enqueue((Callback<BaseResponse>) (Callback) new Callback<BaseResponse<Object>>() {
                        @Override
                        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                            // the result of the report is ignored
                        }

                        @Override
                        public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                            // the result of the report is ignored
                        }
                    });
        }
    }
}
