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
    public final CampaignApi loginResult;
    public final String loginResult2;
    public final String imei;
    public final String loginResult3;
    public final String loginResult4;
    public final String user;

    public LogItemClickListener(LoggingActivity activity, CampaignApi loginResult, String loginResult2, String imei, String loginResult3, String loginResult4, String user) {
        this.activity = activity;
        this.loginResult = loginResult;
        this.loginResult2 = loginResult2;
        this.imei = imei;
        this.loginResult3 = loginResult3;
        this.loginResult4 = loginResult4;
        this.user = user;
    }

    @Override
    public final void onRightClick(ListSelectItem view, View obj) {
        // The argument order must match onQrCodeWhiteChanged's parameter order.
        activity.onQrCodeWhiteChanged(loginResult, loginResult2, imei, loginResult3, loginResult4, user, view, obj);
    }
}
