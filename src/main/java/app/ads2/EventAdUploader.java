/*
 * Reports ad events to a campaign endpoint and keeps unsent events in a preference entry so they
 * go out with the next report. uploadAdEvent builds a signed request from app config values, the
 * user id and a persisted per-install UUID. It drains the stored retry list into the batch and
 * adds the new event last. If the request fails, the body is missing or the reply lacks code 200,
 * storeRetryAds puts the whole batch back. RETRY_LOCK serialises the drain and the re-store so
 * that neither loses the other's entries.
 */
package app.ads2;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.EventAdUpload;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.SequenceIdGenerator;

import api.CampaignApi;
import api.ServiceFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import com.google.gson.reflect.TypeToken;

public class EventAdUploader {
    /**
     * Cached install id, filled lazily by getUuid from the preference entry or from a fresh random
     * UUID.
     */
    public String uuid;

    /**
     * Static, so every instance shares it; it guards the read-and-clear in uploadAdEvent and the
     * read-append-write in storeRetryAds.
     */
    private static final Object RETRY_LOCK = new Object();

    /**
     * Appends to the stored list rather than overwriting it, because other failed batches may have
     * been stored after this one was drained.
     */
    private void storeRetryAds(Context context, List<EventAdUpload.adData> failed) {
        synchronized (RETRY_LOCK) {
            List<EventAdUpload.adData> pending = new ArrayList<>();
            loadRetryAds(pending, context);
            pending.addAll(failed);
            PreferenceHelper.getInstance(context).putString("adUpload_need_retry", new Gson().toJson(pending));
        }
    }

    /**
     * Adds the stored events onto ads; an empty entry adds nothing, and a parse error is printed
     * and leaves ads unchanged.
     */
    public final void loadRetryAds(List<EventAdUpload.adData> ads, Context context) {
        try {
            String storedAds = PreferenceHelper.getInstance(context).getString("adUpload_need_retry", "");
            if (!TextUtils.isEmpty(storedAds)) {
                List<EventAdUpload.adData> retryAds = (List) new Gson().fromJson(storedAds, new TypeToken<List<EventAdUpload.adData>>() {
                }.getType());
                if (retryAds != null) {
                    ads.addAll(retryAds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks first at the field, then at the EVENT_LOG_UUID preference, and otherwise saves a new
     * random UUID so later runs reuse it; if an exception occurs, the current field value is
     * returned.
     */
    public final String getUuid() {
        if (TextUtils.isEmpty(this.uuid)) {
            try {
                this.uuid = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("EVENT_LOG_UUID", "");
                if (TextUtils.isEmpty(this.uuid)) {
                    this.uuid = UUID.randomUUID().toString();
                    PreferenceHelper.getInstance(MyApplication.getInstance()).putString("EVENT_LOG_UUID", this.uuid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.uuid;
    }

    /**
     * Sends one ad event plus all pending retries in a single request. Pending retries are taken
     * out of the retry store when sent, and the whole batch is added back to it on failure.
     */
    public void uploadAdEvent(final Context context, String adp, long adt, long t) {
        String ads = AppConfig.getConfigValue(context, "APP_UUID");
        String ak = AppConfig.getConfigValue(context, "APP_KEY");
        String as = AppConfig.getConfigValue(context, "APP_SECRET");
        String mvc = AppConfig.getConfigValue(context, "APP_MOVECARD");
        // Stays 0 when APP_MOVECARD is empty or is not an integer.
        int movecard = 0;
        try {
            if (AppUtils.isNotEmpty(mvc)) {
                movecard = Integer.parseInt(mvc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sequenceId = SequenceIdGenerator.generateId();
        // Stays null if signing throws, and the request is still sent.
        String sign = null;
        try {
            sign = SignUtil.sign(ads, ak, as, sequenceId, movecard);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        EventAdUpload body = new EventAdUpload();
        body.setUserid(DataCenter.getUserId());
        body.setUuid(getUuid());
        body.setAppKey(ak);
        body.setVn(AppUtils.getVersionName(context));
        body.setVc(String.valueOf(AppUtils.getVersionCode(context)));
        // Batch time in seconds, while each event keeps its own caller-given t.
        body.setT(System.currentTimeMillis() / 1000);
        body.setOs("Android");
        final EventAdUpload.adData ad = new EventAdUpload.adData();
        ad.setAdp(adp);
        ad.setAdt(adt);
        ad.setT(t);

        // previously failed uploads are sent again together with the new one
        final List<EventAdUpload.adData> ads2 = new ArrayList<>();
        synchronized (RETRY_LOCK) {
            loadRetryAds(ads2, context);
            // Clearing inside the lock means a store from another callback lands either before the
            // read or after the clear, never in between.
            PreferenceHelper.getInstance(context).putString("adUpload_need_retry", "");
        }
        ads2.add(ad);
        body.setAdData(ads2);

        final CampaignApi api = ServiceFactory.create(CampaignApi.class);
        api.uploadAd(sequenceId, sign, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                DebugLog.logError("jdoe", "adUpload onFailure");
                // The whole batch is added to the store, so the next call resends all of it.
                storeRetryAds(context, ads2);
            }

            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
                DebugLog.logError("jdoe", "adUpload onResponse");
                try {
                    ResponseBody body2 = apiResponse.body();
                    if (body2 != null) {
                        // The body is URL-decoded before JSON parsing, and only a code field equal
                        // to 200 counts as success; a code of 500 or no code at all falls through
                        // to re-storing.
                        JSONObject json = JSON.parseObject(URLDecoder.decode(body2.string(), "UTF-8"));
                        if (json.containsKey("code") && json.getIntValue("code") == 200) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a null body, on a non-200 code, or when decoding or parsing throws.
                storeRetryAds(context, ads2);
            }
        });
    }
}
