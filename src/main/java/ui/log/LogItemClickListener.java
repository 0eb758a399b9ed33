package ui.log;

import android.view.View;

import com.ui.controls.ListSelectItem;
import com.sydevia.activity.log.LoggingActivity;

import api.CampaignApi;

/**
 * Captures the values for a right-click on a log item. It forwards them, with the clicked item and
 * view, to LoggingActivity.onQrCodeWhiteChanged.
 */
public final class LogItemClickListener implements ListSelectItem.OnRightClickListener {
    public final LoggingActivity activity;
    public final CampaignApi campaignApi;
    public final String uuid;
    public final String appKey;
    public final String accessToken;
    public final String seqId;
    public final String signature;

    public LogItemClickListener(LoggingActivity activity, CampaignApi campaignApi, String uuid, String appKey, String accessToken, String seqId, String signature) {
        this.activity = activity;
        this.campaignApi = campaignApi;
        this.uuid = uuid;
        this.appKey = appKey;
        this.accessToken = accessToken;
        this.seqId = seqId;
        this.signature = signature;
    }

    @Override
    public final void onRightClick(ListSelectItem view, View obj) {
        // The argument order must match onQrCodeWhiteChanged's parameter order.
        activity.onQrCodeWhiteChanged(campaignApi, uuid, appKey, accessToken, seqId, signature, view, obj);
    }
}
