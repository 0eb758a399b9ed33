/*
 * Listens to posted notifications and asks KeepAliveHelper to wake the app when a notification
 * comes from this app's own package, or, on Android 6.0 (API 23) and later, carries a small icon
 * whose text contains the package name. onCreate creates and starts the helper, and both paths in
 * onNotificationPosted share lastWakeTime so that wakeUp runs at most once per minute. The other
 * callbacks only log.
 */
package com.sydevia.service;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.lib.sdk.bean.StringUtils;

import device.KeepAliveHelper;

/**
 * 帮助我们接收系统消息
 */
public class XMNotificationListenerService extends NotificationListenerService {

    /**
     * Set in onCreate; each wakeUp call below is skipped while it is null.
     */
    public KeepAliveHelper keepAliveHelper;

    /**
     * Epoch millis of the last wakeUp call. It starts at 0, so the first matching notification
     * always passes the 60 000 ms check.
     */
    public long lastWakeTime;

    @Override
    public void onCreate() {
        super.onCreate();
        keepAliveHelper = new KeepAliveHelper();
        keepAliveHelper.start(this, getPackageName(), System.currentTimeMillis());
    }

    @Override
    public void onListenerConnected() {
        Log.i("NotificationListener", "Notification onListenerConnected");
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        Log.i("NotificationListener", "Notification onListenerDisconnected");
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification posted:" + sbn.getPackageName() + "/" + getPackageName());
        if(StringUtils.contrast(getPackageName(), sbn.getPackageName())){
            Log.i("NotificationListener", "Notification posted: same" + sbn.getPackageName());
            // Throttle: with lastWakeTime at 1 000 000, a match at 1 059 000 is ignored (59 000 is
            // not above 60 000), while one at 1 060 001 wakes and becomes the new lastWakeTime.
            if (keepAliveHelper != null && System.currentTimeMillis() - lastWakeTime > 1000 * 60) {
                lastWakeTime = System.currentTimeMillis();
                keepAliveHelper.wakeUp(this, getPackageName(), lastWakeTime, true);
            }
            return;
        }
        // Notification.getSmallIcon returns an Icon only from API 23 (M), so earlier versions stop
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        try {
            // A null small icon throws here and is caught below, so no wake happens.
            String iconDesc = sbn.getNotification().getSmallIcon().toString();
            if (iconDesc != null && iconDesc.contains(getPackageName())) {
                if(keepAliveHelper != null && System.currentTimeMillis() - lastWakeTime > 1000 * 60){
                    lastWakeTime = System.currentTimeMillis();
                    keepAliveHelper.wakeUp(this,getPackageName(),lastWakeTime,true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification removed");
    }
}
