package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.lib.FunSDK;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

/**
 * After a device was added on another Wi-Fi than the phone's: tells the user which network the
 * device joined and offers the phone's Wi-Fi settings to follow it; either way the add flow ends
 * on the main screen.
 */
public class WifiConnectTask {
    private final Activity activity;
    private final String phoneSsid;
    private final String devId;

    /** wifiHelper: the page's Wi-Fi helper; the phone's network is switched in the system settings. */
    public WifiConnectTask(Activity activity, Object wifiHelper, String phoneSsid, String devId) {
        this.activity = activity;
        this.phoneSsid = phoneSsid;
        this.devId = devId;
    }

    public void start() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NetWorkWiFiBean wifi = DataCenter.getInstance().getWifiBean();
        String deviceSsid = wifi != null && wifi.getSsid() != null ? wifi.getSsid() : "";
        String message = FunSDK.TS("TR_Dev_Wifi_Different_Tips") + "\n" + devId + ": " + deviceSsid + " / " + phoneSsid;
        CommonDialogs.showConfirmCancelDialog(activity, message,
                v -> {
                    Intent settings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // the main screen first, so the Wi-Fi settings come to the front over it
                    finishFlow();
                    activity.startActivity(settings);
                },
                v -> finishFlow());
    }

    private void finishFlow() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
