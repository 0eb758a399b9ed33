/*
 * Stores ad region and provider settings, reads and writes ad-related preference flags, and sends
 * two signed requests to the server given by CountryManager's getAmsUrl. The static helpers only
 * read or write PreferenceHelper keys and need no instance. The instance methods use the
 * AppInfoApi built in the constructor. queryCaps and fetchAppConfig sign the same request path and
 * hand their Retrofit call a callback from the matching create method. That callback turns the
 * HTTP result into a boolean or a decoded string for the caller.
 */
package app.ads3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.advert.AppInfoApi;

import com.mobile.main.MyApplication;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.SequenceIdGenerator;

import okhttp3.ResponseBody;

import ads.AdPolicy;

import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import java.io.IOException;
import java.net.URLDecoder;

public class AdConfig {

    public enum Region {
        NONE,
        CHINA_MAINLAND,
        OVERSEAS
    }

    public enum AdProvider {
        AD_NONE,
        AD_XM,
        AD_GOOGLE,
        AD_ADHUB,
        AD_HUAWEI,
        AD_FACEBOOK,
        AD_TOP_ON
    }

    public Region region = Region.CHINA_MAINLAND;
    public AdProvider adProvider = AdProvider.AD_NONE;
    public Context context;
    /**
     * Stays null if building Retrofit threw in the constructor; queryCaps and fetchAppConfig then
     * fail inside their own try block and never call their callback.
     */
    public AppInfoApi adApi;

    public interface CapsCallback {
        void onCapsChecked(boolean supported);
    }

    public interface ConfigCallback {
        void onConfigLoaded(String config);
    }

    public AdConfig(@NonNull Context context) {
        this.context = context;

        try {
            // The callback executor posts onto the main looper, so every Callback created below
            // runs on the UI thread; the trailing slash is added because Retrofit rejects a base
            // URL that does not end in one.
            adApi = new Retrofit.Builder()
                    .baseUrl(CountryManager.INSTANCE.getAmsUrl() + "/")
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(AppInfoApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both shouldShowAds and the stored Third_Party_Ad_Support_From_Server flag; a flag that
     * was never stored counts as false.
     */
    public static boolean isThirdPartyAdSupported(Context context) {
        if (context == null) {
            return false;
        }

        if (!shouldShowAds(context)) {
            return false;
        }

        return PreferenceHelper.getInstance(context).getBoolean("Third_Party_Ad_Support_From_Server", false);
    }

    /**
     * Reads the same server flag as isThirdPartyAdSupported but skips the shouldShowAds gate, so
     * it can be true while ads are suppressed.
     */
    public static boolean hasServerAdSupport(Context context) {
        if (context == null) return false;
        return PreferenceHelper.getInstance(context).getBoolean("Third_Party_Ad_Support_From_Server", false);
    }

    /**
     * Unlike the other helpers, a null context yields true. Otherwise ads are hidden only when
     * SHOW_ADD_PARAMS is stored as false and LAST_LOGIN_TYPE_NO_CLEAR is not 0, 2 or 3. For
     * example, flag false with login type 1 gives false, while flag false with type 2 gives true;
     * both defaults make a fresh install show ads.
     */
    public static boolean shouldShowAds(Context context) {
        if (context == null) {
            return true;
        }

        boolean showAdsFlag = PreferenceHelper.getInstance(context).getBoolean("SHOW_ADD_PARAMS", true);
        int loginType = PreferenceHelper.getInstance(context).getInt("LAST_LOGIN_TYPE_NO_CLEAR", 0);

        return showAdsFlag ||
                loginType == 0 ||
                2 == loginType ||
                3 == loginType;
    }

    /**
     * A stored Third_Party_Ad_Show value wins. When none is stored the result is the inverse of
     * AdPolicy.isAdDisabled, and clearThirdPartyAdShown brings back that default by removing the
     * key.
     */
    public static boolean isThirdPartyAdShown(Context context) {
        if (context == null) {
            return false;
        }

        boolean policyDisabled = AdPolicy.isAdDisabled(context);
        return PreferenceHelper.getInstance(context).getBoolean("Third_Party_Ad_Show", !policyDisabled);
    }

    public static void clearThirdPartyAdShown(Context context) {
        if (context != null) {
            PreferenceHelper.getInstance(context).remove("Third_Party_Ad_Show");
        }
    }

    public static void setThirdPartyAdShown(Context context, boolean show) {
        if (context != null) {
            PreferenceHelper.getInstance(context).putBoolean("Third_Party_Ad_Show", show);
        }
    }

    /**
     * Reports the outcome only through the callback, and only if the request was enqueued; any
     * exception thrown while preparing it is printed and no result is delivered.
     */
    public void queryCaps(CapsCallback callback) {
        try {
            String appSecret = AppConfig.getValue(MyApplication.getInstance(), "APP_SECRET");
            String timestamp = SequenceIdGenerator.generateId();
            String uuid = AppConfig.getValue(MyApplication.getInstance(), "APP_UUID");
            String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
            String moveCardStr = AppConfig.getValue(MyApplication.getInstance(), "APP_MOVECARD");
            // A missing or non-numeric APP_MOVECARD value leaves moveCard at 0 instead of letting
            // parseInt throw.
            int moveCard = 0;
            if (AppUtils.isNumeric(moveCardStr)) {
                moveCard = Integer.parseInt(moveCardStr);
            }

            // If signing throws, the request is still sent, with an empty signature segment.
            String signature = "";
            try {
                signature = SignUtil.sign(uuid, appKey, appSecret, timestamp, moveCard);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The timestamp and signature become path segments, giving
            // base/api/appCaps/v2/<timestamp>/<signature>.caps.
            String baseUrl = CountryManager.INSTANCE.getAmsUrl() + "/api/appCaps/v2/" + timestamp + "/" + signature + ".caps";
            String channelId = AppUtils.getChannelId(context);
            adApi.getLatestVersion(baseUrl, channelId, uuid, appKey).enqueue(createCapsCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onFailure reports false, and a non-200 response reports false as well.
     */
    public final Callback<ResponseBody> createCapsCallback(CapsCallback callback) {
        return new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onCapsChecked(false);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only an exact 200 counts as supported; the body is never read.
                if (response.code() == 200) {
                    if (callback != null) {
                        callback.onCapsChecked(true);
                    }
                } else if (callback != null) {
                    callback.onCapsChecked(false);
                }
            }
        };
    }

    /**
     * Signs and builds the URL exactly as queryCaps does, then adds the fixed platform "android"
     * and the device model to the getAppConfig call.
     */
    public void fetchAppConfig(ConfigCallback callback) {
        try {
            String appSecret = AppConfig.getValue(MyApplication.getInstance(), "APP_SECRET");
            String timestamp = SequenceIdGenerator.generateId();
            String uuid = AppConfig.getValue(MyApplication.getInstance(), "APP_UUID");
            String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
            String moveCardStr = AppConfig.getValue(MyApplication.getInstance(), "APP_MOVECARD");
            int moveCard = 0;
            if (AppUtils.isNumeric(moveCardStr)) {
                moveCard = Integer.parseInt(moveCardStr);
            }

            String signature = "";
            try {
                signature = SignUtil.sign(uuid, appKey, appSecret, timestamp, moveCard);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String baseUrl = CountryManager.INSTANCE.getAmsUrl() + "/api/appCaps/v2/" + timestamp + "/" + signature + ".caps";
            String channelId = AppUtils.getChannelId(context);
            String platform = "android";
            String deviceModel = AppUtils.getDeviceModel();
            adApi.getAppConfig(baseUrl, channelId, platform, deviceModel, uuid, appKey).enqueue(createConfigCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers the URL-decoded body text. Network failure, or an IOException while reading the
     * body, yields null. A non-200 response also yields null.
     */
    public final Callback<ResponseBody> createConfigCallback(ConfigCallback callback) {
        return new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onConfigLoaded(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (response.code() == 200) {
                    String decodedConfig = null;
                    try {
                        // body.string() consumes the stream, so this is the only read; URL
                        // decoding also turns any '+' in the body into a space.
                        decodedConfig = URLDecoder.decode(body.string(), "UTF-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onConfigLoaded(decodedConfig);
                    }
                } else if (callback != null) {
                    callback.onConfigLoaded(null);
                }
            }
        };
    }
}
