// Stand-in for AnyThink (TopOn) ads SDK's ATRewardVideoAd. The ad never loads: isAdReady is false
// and load reports onRewardedVideoAdFailed on the main thread, after the caller's current work,
// to the listener set by then. show without a ready ad reports onRewardedVideoAdPlayFailed.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    public final String placementId;
    public ATRewardVideoListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdFailed(noAd());
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public void show(Activity activity) {
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(noAd(), new ATAdInfo());
            }
        });
    }

    private AdError noAd() {
        return new AdError("4001", "no ad network in this build, placement " + placementId);
    }
}
