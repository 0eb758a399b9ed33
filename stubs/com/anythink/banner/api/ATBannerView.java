// Stand-in for AnyThink (TopOn) ads SDK's ATBannerView. The ad never loads: loadAd reports
// onBannerFailed on the main thread, after the caller's current work, so a listener set right
// after loadAd still hears it. The view stays empty.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    public String placementId;
    public Map<String, Object> localExtra = new HashMap<>();
    public ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onBannerFailed(new AdError("4001", "no ad network in this build, placement " + placementId));
            }
        });
    }
}
