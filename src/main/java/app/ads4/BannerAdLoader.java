/*
 * Loads a banner ad into a container the caller supplies and passes its events to a small callback
 * interface. showBanner posts work to the container's UI queue. loadBanner then reads the
 * placement id through MetaDataReader, sizes a full-width banner view, swaps it into the container
 * and starts the load. The SDK listener logs every event but forwards only load, click, close and
 * failure; shows and auto-refresh results are only logged.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import app.adutil.AdLogger;
import app.adutil.MetaDataReader;

public class BannerAdLoader {
    public Activity activity;

    /**
     * These are the events forwarded from the SDK listener; callers may pass null and then receive
     * none of them.
     */
    public interface BannerCallback {
        void onAdLoaded();
        void onAdClicked();
        void onClosed();
        void onFailed(AdError adError);
    }
    public BannerAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * View.post runs loadBanner later on the UI thread, so the catch covers only the scheduling
     * step, not exceptions thrown while loading.
     */
    public void showBanner(ViewGroup adContainer, BannerCallback bannerCallback) {
        try {
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(adContainer, bannerCallback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when the placement id is null or empty, and no callback is notified in that
     * case.
     */
    public void loadBanner(ViewGroup adContainer, final BannerCallback bannerCallback){
        String adKey = MetaDataReader.getMetaData(activity, "TOPON_AD_BANNER_ID");
        if (!TextUtils.isEmpty(adKey)){
            ATBannerView bannerView=new ATBannerView(activity);
            bannerView.setPlacementId(adKey);
            // Width is the full screen in pixels and height is 60 dp converted to pixels; both go
            // to the SDK as local extras, so the requested ad size matches the slot.
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int height= AppUtils.dpToPx(activity, 60.0F);
            Map<String, Object> map=new HashMap<>();
            map.put("key_width",screenWidth);
            map.put("key_height",height);
            bannerView.setLocalExtra(map);
            // Clearing first keeps a single banner in the container when this method is called
            // again.
            adContainer.removeAllViews();
            // The view is added at the same pixel height that was passed as key_height.
            adContainer.addView(bannerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            bannerView.loadAd();
            bannerView.setBannerAdListener(new ATBannerListener() {
                // Auto-refresh outcomes are only logged and never reach bannerCallback.
                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    AdLogger.log("topon_banner_log","onBannerAutoRefreshFail: "+adError.toString());
                }
                @Override
                public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                    AdLogger.log("topon_banner_log","onBannerAutoRefreshed: "+adInfo.toString());
                }
                @Override
                public void onBannerClicked(ATAdInfo adInfo) {
                    AdLogger.log("topon_banner_log","onBannerClicked: "+adInfo.toString());
                    if (bannerCallback != null){
                        bannerCallback.onAdClicked();
                    }
                }
                @Override
                public void onBannerClose(ATAdInfo adInfo) {
                    AdLogger.log("topon_banner_log","onBannerClose: "+adInfo.toString());
                    if (bannerCallback != null){
                        bannerCallback.onClosed();
                    }
                }
                @Override
                public void onBannerFailed(AdError adError) {
                    AdLogger.log("topon_banner_log","onBannerFailed: "+adError.getFullErrorInfo());
                    if (bannerCallback != null){
                        bannerCallback.onFailed(adError);
                    }
                }
                @Override
                public void onBannerLoaded() {
                    AdLogger.log("topon_banner_log","onBannerLoaded: ");
                    if (bannerCallback != null){
                        bannerCallback.onAdLoaded();
                    }
                }
                @Override
                public void onBannerShow(ATAdInfo adInfo) {
                    AdLogger.log("topon_banner_log","onBannerShow: "+adInfo.toString());
                }
            });
        }
    }
}
