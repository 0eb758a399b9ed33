/*
 * Fetches an ad for the boot or interstitial slot and delivers a local media file path to an
 * AdCallback on the main thread. loadAd checks the locale and feature flags and picks the slot's
 * cache paths. It first replays any cached ad info JSON, then requests fresh info whose callback
 * parses it, caches it and passes it to processAdInfo. processAdInfo applies the display interval,
 * then loadAdResource either returns an existing file or downloads it through ImageCallback and
 * ImageWriteTask. These steps share the mutable fields cachePrefix, cacheFilePath, cacheFileName,
 * adInfo, displayTime and slot, so loadAd must run before the others use them.
 */
package app.ads3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.advert.AdvertApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.ad.XMAdvertInfo;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.LocaleUtils;

import common.BytesUtils;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.GlideException;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.bumptech.glide.request.RequestListener;

import app.storage.FileStorage;

import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.ResponseBody;

public class AdLoader {

    /**
     * Prefix for downloaded resource files, set per slot by loadAd; loadAdResource appends to it
     * without inserting a separator.
     */
    public String cachePrefix;

    // 广告图片路径
    public String cacheFileName;

    /**
     * Path of the cached ad info JSON for the current slot; loadAd reads it and createInfoCallback
     * overwrites it after each accepted response.
     */
    public String cacheFilePath;
    public AdvertApi adApi;
    public Context context;
    /**
     * handler and hideTask are cleared together by cancelPendingHide.
     */
    public Handler handler;
    public Runnable hideTask;
    public AdSlot slot;
    /**
     * Latest ad info, first loaded from the cache file and then replaced by the network response;
     * canShowAd and getTargetUrl read it.
     */
    public XMAdvertInfo adInfo;
    /**
     * Sent as the deviceType parameter of getAdvertInfo to select which slot the server answers
     * for.
     */
    public static String bootAdKey = "Boot_AD_V2";
    public static String interstitialAdKey = "Interstitial_AD_V2";
    /**
     * Interstitial version seen last; processAdInfo compares each new info against it.
     */
    public String adVersionCode;
    public String appKey;
    /**
     * Last display time in milliseconds as held in memory. canShowAd loads it from adInfo and
     * advances it, and createInfoCallback stamps it onto fresh info before caching.
     */
    public long displayTime;

    public enum AdMediaType {
        PIC_JPG,
        PIC_PNG,
        PIC_GIF,
        VID_MP4
    }

    public enum AdSlot {
        BOOT,//开机广告
        INTERSTITAL//插屏广告
    }

    public interface AdCallback {
        void onResult(boolean success, String imagePath, AdMediaType mediaType, AdSlot slot);
    }

    public AdLoader(@NonNull Context context, AdSlot slot) {
        this.slot = slot;
        this.context = context;
        appKey = AppConfig.getValue(context, "APP_KEY");
        try {
            adApi = new Retrofit.Builder()
                    .baseUrl("https://app.vendor.example/")
                    .build()
                    .create(AdvertApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告 图片路径
     */
    public void loadAd(int imageWidth, int imageHeightScale, AdSlot slot, AdCallback callback) {
        // Stored because the runnable posted by postResult reads this field when it runs, so
        // results carry the slot of the latest call.
        this.slot = slot;
        try {
            // Outside the China locale every slot fails at once, before any file or network
            // access.
            if (!LocaleUtils.isChinaLocale(context)) {
                postResult(callback, false, null, AdMediaType.PIC_JPG);
                return;
            }
            // 判断是否支持广告
            if (slot == AdSlot.BOOT) {
                if (!AppConfig.isFeatureEnabled(context, "SUPPORT_START_UP_AD")) {
                    postResult(callback, false, null, AdMediaType.PIC_JPG);
                    return;
                }
            } else if (slot == AdSlot.INTERSTITAL) {
                if (!AppConfig.isFeatureEnabled(context, "SUPPORT_INTERSTITIAL_AD")) {
                    postResult(callback, false, null, AdMediaType.PIC_JPG);
                    return;
                }
            }
            // Each slot gets its own server key, resource directory and info file, taken from
            // separate FileStorage getters.
            String adKey = AdLoader.bootAdKey;
            switch (slot) {
                case BOOT:
                    adKey = AdLoader.bootAdKey;
                    cachePrefix = FileStorage.getInstance(context).getBootAdDir();
                    cacheFilePath = FileStorage.getInstance(context).getBootAdInfoPath();
                    break;
                case INTERSTITAL:
                    adKey = AdLoader.interstitialAdKey;
                    cachePrefix = FileStorage.getInstance(context).getInterstitialAdDir();
                    cacheFilePath = FileStorage.getInstance(context).getInterstitialAdInfoPath();
                    break;
            }
            //从本地文件获取广告信息
            try {
                // Cached info is processed first so a stored ad can show without waiting for the
                // network. The request below is still sent, so the callback can fire once for the
                // cache and again for the fresh result.
                if (FileUtils.isFile(cacheFilePath)) {
                    byte[] logDataBytes = FileUtils.readFileBytes(cacheFilePath);
                    if (logDataBytes != null) {
                        String infoStr = BytesUtils.bytesToString(logDataBytes);
                        adInfo = JSON.parseObject(infoStr, XMAdvertInfo.class);
                        // 加载广告
                        processAdInfo(adInfo, callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sizes are sent as strings exactly as passed; showImageInto, for example, passes a
            // tenth of its height as imageHeightScale.
            String accessKey = appKey;
            String deviceType = adKey;
            String deviceWidth = String.valueOf(imageWidth);
            String devicesHeight = String.valueOf(imageHeightScale);
            adApi.getAdvertInfo(accessKey, deviceType, deviceWidth, devicesHeight)
                    .enqueue(createInfoCallback(callback));
        } catch (Exception e) {
            // Any exception before the request is enqueued becomes one failure result.
            e.printStackTrace();
            postResult(callback, false, null, AdMediaType.PIC_JPG);
        }
    }

    /**
     * Always posts to the main looper, so callbacks may touch views. Failures report PIC_JPG with
     * a null path, so callers must check success before using the type.
     */
    public final void postResult(AdCallback callback, boolean success, String filePath, AdMediaType mediaType) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(success, filePath, mediaType, slot);
                }
            }
        });
    }

    /**
     * Returns without posting any result when the bean is null or its URL is empty.
     */
    public final void loadAdResource(XMAdvertInfo.DataBean.AdvertResourcePosBean resourceBean, AdCallback callback) {
        if (resourceBean == null) return;
        String resourceUrl = resourceBean.getResourceUrl();
        if (!StringUtils.isStringNULL(resourceUrl)) {
            // 包含宽度和高度
            cacheFileName = cachePrefix + resourceBean.getImgWidth() + "_" + resourceBean.getImgHeight() + "_" + resourceBean.getId();
            // A URL with any other ending keeps PIC_JPG and gets no extension.
            AdMediaType ext = AdMediaType.PIC_JPG;// 默认
            if (resourceUrl.endsWith(".jpg")) {
                cacheFileName = cacheFileName + ".jpg";
            } else if (resourceUrl.endsWith(".png")) {
                ext = AdMediaType.PIC_PNG;
                cacheFileName = cacheFileName + ".png";
            } else if (resourceUrl.endsWith(".gif")) {
                ext = AdMediaType.PIC_GIF;
                cacheFileName = cacheFileName + ".gif";
            } else if (resourceUrl.endsWith(".mp4")) {
                ext = AdMediaType.VID_MP4;
                cacheFileName = cacheFileName + ".mp4";
            }
            // 判断本地是否存在资源
            boolean exists = FileUtils.isFile(cacheFileName);
            if (!exists) {
                // 下载资源
                downloadResource(ext, resourceUrl, callback);
            } else {
                postResult(callback, true, cacheFileName, ext);
            }
        }
    }

    /**
     * Builds a fresh Retrofit for each download and passes the full resource URL to downloadFile.
     * The bytes are written to whatever cacheFileName holds when ImageWriteTask runs.
     */
    public final void downloadResource(AdMediaType mediaType, String resourceUrl, AdCallback callback) {
        try {
            Retrofit adRetrofit = new Retrofit.Builder()
                    .baseUrl("https://app.vendor.example/")
                    .build();
            AdvertApi api = adRetrofit.create(AdvertApi.class);
            api.downloadFile(resourceUrl).enqueue(createImageCallback(mediaType, callback));
        } catch (Exception e) {
            e.printStackTrace();
            postResult(callback, false, null, AdMediaType.PIC_JPG);
        }
    }

    public final Callback<ResponseBody> createImageCallback(AdMediaType mediaType, @NonNull AdCallback callback) {
        return new ImageCallback(this, callback, mediaType);
    }

    /**
     * Parses the info response, caches it and starts the resource load; every path that does not
     * start a load ends in one failure post.
     */
    public final Callback<ResponseBody> createInfoCallback(@NonNull AdCallback callback) {
        return new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                postResult(callback, false, null, AdMediaType.PIC_JPG);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (response.code() == 200) {
                        try {
                            // The body is URL-decoded before JSON parsing. Besides HTTP 200, the
                            // JSON must carry a code field equal to 200; a non-numeric code throws
                            // and ends as a failure.
                            String strResult = URLDecoder.decode(body.string(), "UTF-8");
                            if (strResult != null) {
                                JSONObject jsonObject = JSON.parseObject(strResult);
                                if (jsonObject != null) {
                                    boolean codeExist = jsonObject.containsKey("code");
                                    if (codeExist
                                            && Integer.parseInt(jsonObject.get("code").toString()) == 200) {
                                        adInfo = JSON.parseObject(strResult, XMAdvertInfo.class);
                                        // 加载广告图片
                                        if (adInfo != null) {
                                            // Copies the in-memory last display time into the new
                                            // info so the interval check survives the cache
                                            // rewrite. It is the value canShowAd last set, for
                                            // example while the cached info was processed in
                                            // loadAd.
                                            adInfo.setAdDisplayTime(displayTime);
                                            // 将广告相关数据写入本地
                                            FileUtils.writeFile(cacheFilePath, JSON.toJSONString(adInfo));
                                            // True means a resource load started and will post its
                                            // own result, so returning here avoids a second,
                                            // failing result.
                                            if (processAdInfo(AdLoader.this.adInfo, callback)) {
                                                return;
                                            }
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                postResult(callback, false, null, AdMediaType.PIC_JPG);
            }
        };
    }

    /**
     * Returns an empty string when there is no info or reading its data throws.
     */
    public String getTargetUrl() {
        String targetUrl = "";
        try {
            if (adInfo != null) {
                targetUrl = adInfo.getData().getAdTargetUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetUrl;
    }

    /**
     * A null context or the interstitial feature being off counts as blocked.
     */
    public boolean isInterstitialBlocked() {
        if (context == null) {
            return true;
        }
        if (!AppConfig.isFeatureEnabled(context, "SUPPORT_INTERSTITIAL_AD")) {
            return true;
        }
        try {
            // 如果设置了不再提示，则本次不再显示
            String lastShowedCloudAdAppVersion = PreferenceHelper.getInstance(context).getString("is_show_cloud_ad_app_version", null);
            String appVersionName = AppUtils.getAppVersionName(context);
            // 跟上次版本不同, 则修改存储的值
            if (!StringUtils.contrast(lastShowedCloudAdAppVersion, appVersionName)) {
                // 将之前的设置，置为false
                PreferenceHelper.getInstance(context).putString("is_show_cloud_ad_app_version", appVersionName);
                PreferenceHelper.getInstance(context).putBoolean("is_never_show_cloud_ad", false);
                return false;
            }
            return PreferenceHelper.getInstance(context).getBoolean("is_never_show_cloud_ad", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否展示广告 设置是否显示 及 间隔时间
     */
    public boolean canShowAd() {
        // Ads with no interval always show. Otherwise the elapsed whole seconds must exceed the
        // interval: with an interval of 3600, a display 3601 s ago gives diff 3601 and returns
        // true, while 3600 s returns false. Missing data throws inside the try and yields false.
        if (context == null || adInfo == null) {
            return false;
        }
        try {
            if (!adInfo.getData().isAdvertShow()) {
                return false;
            }
            long timeInterval = adInfo.getData().getTimeInterval();
            if (timeInterval <= 0) {
                return true;
            }
            if (timeInterval > 0) {
                // 获取上次展示的时间
                displayTime = adInfo.getAdDisplayTime();
                long currentTime = System.currentTimeMillis();
                long diff = (currentTime - displayTime) / 1000;
                if (diff > timeInterval) {
                    // 更新上次播放的时间
                    displayTime = System.currentTimeMillis();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when it passed a resource to loadAdResource. A false from an empty
     * resource list posts nothing itself, so createInfoCallback's failure post covers that case.
     */
    public final boolean processAdInfo(XMAdvertInfo adInfo, AdCallback callback) {
        if (adInfo == null) {
            postResult(callback, false, null, AdMediaType.PIC_JPG);
            return false;
        }
        if (!canShowAd()) {
            postResult(callback, false, null, AdMediaType.PIC_JPG);
            return false;
        }
        if (slot == AdSlot.INTERSTITAL) {
            // IS广告， 需要判断版本号
            // 与之前版本不同，置为false
            if (!StringUtils.isStringNULL(adVersionCode) && !StringUtils.contrast(adVersionCode, adInfo.getData().getAdVersionCode())) {
                setNeverShowCloud(false);
            }
            adVersionCode = adInfo.getData().getAdVersionCode();
        }
        List<XMAdvertInfo.DataBean.AdvertResourcePosBean> resourcePosList = adInfo.getData().getAdvertResourcePos();
        if (resourcePosList != null && !resourcePosList.isEmpty()) {
            // Only the first resource position is used.
            XMAdvertInfo.DataBean.AdvertResourcePosBean resourcePosBean = resourcePosList.get(0);
            loadAdResource(resourcePosBean, callback);
            return true;
        }
        return false;
    }

    /**
     * Removes any scheduled hide task and drops both references, so calling it again is harmless.
     */
    public void cancelPendingHide() {
        try {
            if (handler != null && hideTask != null) {
                handler.removeCallbacks(hideTask);
            }
            handler = null;
            hideTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the interstitial feature is off, so the stored flag keeps its old value.
     */
    public void setNeverShowCloud(boolean setNeverShow) {
        if (context == null) return;
        try {
            if (!AppConfig.isFeatureEnabled(context, "SUPPORT_INTERSTITIAL_AD")) {
                return;
            }
            PreferenceHelper.getInstance(context).putBoolean("is_never_show_cloud_ad", setNeverShow);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads an interstitial ad and shows it in ivBoot, sizing layoutCloudAd to maxWidth while
     * keeping the image's aspect ratio. A zero size or any null view returns before any request.
     */
    public void showImageInto(ImageView ivBoot, ViewGroup layoutCloudAd, int maxWidth, int testHeight) {
        if (context == null || ivBoot == null || layoutCloudAd == null || maxWidth == 0 || testHeight == 0) {
            return;
        }
        // Sends a tenth of testHeight as the height argument; for example, 1920 sends 192.
        loadAd(maxWidth, testHeight / 10, AdSlot.INTERSTITAL, new AdCallback() {
            @Override
            public void onResult(boolean success, String imagePath, AdMediaType mediaType, AdSlot slot) {
                try {
                    if (success) {
                        if (!StringUtils.isStringNULL(imagePath)) {
                            try {
                                // Decodes the file once just to measure it; a file that does not
                                // decode to a bitmap shows nothing.
                                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                if (bitmap != null && bitmap.getWidth() > 0) {
                                    if (!StringUtils.isStringNULL(imagePath)) {
                                        //设置实际尺寸
                                        {
                                            ViewGroup.LayoutParams params = layoutCloudAd.getLayoutParams();
                                            if (params != null) {
                                                params.width = maxWidth;
                                                // Multiplying before dividing keeps integer
                                                // precision: a 600x300 image with maxWidth 1080
                                                // gives 300*1080/600 = 540.
                                                params.height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
                                            }
                                        }
                                        layoutCloudAd.setVisibility(View.VISIBLE);
                                        // JPG and PNG are decoded again and set directly. GIF goes
                                        // through Glide so it animates. Any other type leaves
                                        // ivBoot unchanged, though the container is already
                                        // visible.
                                        if (mediaType == AdMediaType.PIC_JPG || mediaType == AdMediaType.PIC_PNG) {
                                            Bitmap bt = BitmapFactory.decodeFile(imagePath);
                                            if (null == bt) {
                                                ivBoot.setImageBitmap(null);
                                            } else if (!bt.isRecycled()) {
                                                ivBoot.setImageBitmap(bt);
                                            }
                                        } else if (mediaType == AdMediaType.PIC_GIF) {
                                            Glide.with(context)
                                                    .asGif()
                                                    .load(imagePath)
                                                    .listener(new RequestListener<GifDrawable>() {
                                                        @Override
                                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                                            return false;
                                                        }
                                                    })
                                                    .into(ivBoot);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
