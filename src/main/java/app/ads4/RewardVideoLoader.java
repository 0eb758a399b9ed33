/*
 * Wraps one rewarded video ad. The constructor starts a load right away, and showAd later either
 * plays the ready ad or starts another load. Each showAd call installs a new SDK listener that
 * logs every event and forwards it to the given callback. Once playback starts, the listener
 * starts the next load, so an ad is being prepared for the following showAd.
 */
package app.ads4;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import app.adutil.AdLogger;
import app.adutil.MetaDataReader;

public class RewardVideoLoader {

    /**
     * Current ad object; loadAd replaces it, so earlier instances stop being used.
     */
    public ATRewardVideoAd videoAd;
    public String placementId;
    public Activity activity;

    public interface RewardCallback{
        void onReward(ATAdInfo atAdInfo);
        void onRewardedVideoAdFailed(AdError adError);
        void onRewardedVideoAdClosed(ATAdInfo atAdInfo);
        void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo);
        void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo);
        void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo);
        void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo);
        void onRewardedVideoAdLoaded();
    }
    /**
     * Constructing the loader already starts an ad load, so create it before the ad is needed.
     */
    public RewardVideoLoader(Activity activity) {
        this.activity = activity;
        //在此处请求激励视频
        loadAd();
    }

    /**
     * Reads the placement id again on every call and creates a new ad object, which has no
     * listener until showAd installs one.
     */
    public final void loadAd() {
        //设置广告位id
        placementId = MetaDataReader.getMetaData(activity, "TOPON_AD_VIDEO_ID");
        videoAd = new ATRewardVideoAd(activity, placementId);
        videoAd.load();
    }


    /**
     * rewardCallback may be null, in which case events are only logged.
     */
    public void showAd(RewardCallback rewardCallback){
        if (videoAd == null){
            videoAd = new ATRewardVideoAd(activity, placementId);
        }

        // When no ad is ready, nothing is shown now; the load result reaches the callback through
        // onRewardedVideoAdLoaded or onRewardedVideoAdFailed, and the caller must call showAd
        // again to play it.
        if (videoAd.isAdReady()){
            videoAd.show(activity);
        }else{
           videoAd.load();
        }
        // Because the listener is replaced on each call, a callback passed to an earlier showAd no
        // longer receives events.
        videoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onReward(ATAdInfo atAdInfo) {
                AdLogger.log("topon_reward_video_log","onReward: "+atAdInfo.toString());
                if (rewardCallback!=null){
                    rewardCallback.onReward(atAdInfo);
                }
            }
            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                AdLogger.log("topon_reward_video_log","onRewardedVideoAdFailed: "+adError.toString());
                if (rewardCallback!=null){
                    rewardCallback.onRewardedVideoAdFailed(adError);
                }
            }
            @Override
            public void onRewardedVideoAdLoaded() {
                AdLogger.log("topon_reward_video_log","onRewardedVideoAdLoaded: ");
                if (rewardCallback!=null){
                    rewardCallback.onRewardedVideoAdLoaded();
                }
            }
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                AdLogger.log("topon_reward_video_log","onRewardedVideoAdPlayClicked: "+atAdInfo.toString());
                if (rewardCallback!=null){
                    rewardCallback.onRewardedVideoAdPlayClicked(atAdInfo);
                }
            }
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                AdLogger.log("topon_reward_video_log","onRewardedVideoAdPlayEnd: "+atAdInfo.toString());
                if (rewardCallback!=null){
                    rewardCallback.onRewardedVideoAdPlayEnd(atAdInfo);
                }
            }
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                AdLogger.log("topon_reward_video_log","onRewardedVideoAdPlayFailed: "+adError.toString()+"==="+atAdInfo.toString());
                if (rewardCallback!=null){
                    rewardCallback.onRewardedVideoAdPlayFailed(adError,atAdInfo);
                }
            }
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                AdLogger.log("topon_reward_video_log","onRewardedVideoAdPlayStart: "+atAdInfo.toString());
                if (rewardCallback!=null){
                    rewardCallback.onRewardedVideoAdPlayStart(atAdInfo);
                }
                //视频开始播放后触发下次广告加载
                if (videoAd!=null){
                    // Loading as soon as playback starts prepares the next ad while this one
                    // plays, so a later showAd can find it ready.
                    videoAd.load();
                }
            }
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                AdLogger.log("topon_reward_video_log","onRewardedVideoAdClosed: "+atAdInfo.toString());
                if (rewardCallback!=null){
                    rewardCallback.onRewardedVideoAdClosed(atAdInfo);
                }
            }
        });
    }
}
