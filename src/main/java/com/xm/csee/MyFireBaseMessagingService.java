/*
 * Receives Firebase Cloud Messaging pushes and either posts them as notifications or hands them to
 * the FunSDK alarm client, while keeping the device list in DataCenter filled. onCreate registers
 * with FunSDK for a handle and creates the "AlarmPush" channel on Android O and later. When the
 * login type is 0 or no devices are cached, it runs queryDeviceList, which reads stored
 * credentials, loads cached region data and calls requestDeviceList. Results for the handle return
 * through OnFunSDKResult. onMessageReceived takes the "payload" entry: URL pushes become
 * notifications, anything else goes to MpsClient with an alarm sound. onDestroy releases the
 * handle.
 */
package com.xm.csee;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.data.CustomPushBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.NotificationUtils;

import java.util.List;
import java.util.Map;

import app.region.PhoneCountryCache;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import common.BytesUtils;
import sound.AlarmSoundPlayer;
import push.PasswordStore;

public class MyFireBaseMessagingService extends FirebaseMessagingService implements IFunSDKResult {

    public Notification.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public int funSdkHandle;


    /**
     * Base id for posted notifications. showPush pre-increments it, so the first push uses 100001
     * and each later one gets a fresh id instead of replacing the previous notification.
     */
    public int pushNotificationId = 100000;


    /**
     * Chooses the account form for SysGetDevList. Only when cached phone-local data exists and the
     * user name fits its phone-number rule is the name sent as bytes of "head:user"; for example,
     * head H and user 5551234 give "H:5551234". Otherwise the plain user name is sent. The
     * funSdkHandle ties the request to this service's registered callback.
     */
    private void requestDeviceList(String userName, String password, List listCountryJson, PhoneLocalResp phoneLocalResp, List regionList, RegionBean regionBean) {
        boolean match = false;
        if (phoneLocalResp != null) {
            // match stays false when phoneLocalResp is null, so the head lookup below never runs
            // on a null response.
            match = AppUtils.isPhoneNumberMatch(userName, phoneLocalResp.getPhoneNumberRule());
        }
        if (match) {
            String headCode = String.format("%s:%s", phoneLocalResp.getHead(), userName);
            FunSDK.SysGetDevList(funSdkHandle, BytesUtils.getBytes(headCode), password, 0);
        } else {
            FunSDK.SysGetDevList(funSdkHandle, userName, password, 0);
        }
    }

    /**
     * Callback for the handle registered in onCreate. Message 5000 carries device data in pData,
     * which replaces DataCenter's list; 6015 is only logged with arg1; every other code is
     * ignored, and 0 is returned in all cases.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5000:
                DataCenter.getInstance().replaceDevicesFromBytes(msgContent.pData);
                break;
            case 6015:
                Log.e("alarmJson", "MC_OnRecvAlarmJsonData" + message.arg1);
                break;
            default:
                break;
        }
        return 0;
    }


    public final void showPush(CustomPushBean pushBean) {
        NotificationUtils.postPushNotification(this, pushBean, ++pushNotificationId, notificationManager);
    }

    /**
     * Login type 1 uses the saved account name and password. Any other type uses the wechat-keyed
     * pair only for an overseas login; otherwise both stay empty strings, and the request is still
     * made with them.
     */
    public final void queryDeviceList() {
        String userName = "";
        String password = "";
        int loginType = DataCenter.getInstance().getLoginType(this);
        if (loginType == 1) {
            password = PasswordStore.getInstance(this).getUserPassword(this);
            userName = PreferenceHelper.getInstance(this).getString("user_username", "");
        } else {
            boolean overseasLogin = DataCenter.getInstance().isOverseasLogin(this);
            if (overseasLogin) {
                userName = PreferenceHelper.getInstance(this).getString("user_username_wechat", "");
                password = PasswordStore.getInstance(this).getWechatPassword(this);
            }
        }

        // Final copies are needed because the lambda can only capture effectively final locals,
        // and userName and password are reassigned above.
        final String finalUserName = userName;
        final String finalPassword = password;
        PhoneCountryCache.getInstance(this).loadRegionsFromCache((listCountryJson, phoneLocalResp, regionList, regionBean) -> {
            requestDeviceList(finalUserName, finalPassword, listCountryJson, phoneLocalResp, regionList, regionBean);
        });

    }

    /**
     * Returns null when the data has no "payload" key or reading it throws; that null then reaches
     * parsePushBean and MpsClient.
     */
    public final String extractPayload(RemoteMessage message) {
        try {
            if (message.getData() != null) {
                Map<String, String> data = message.getData();
                if (data.containsKey("payload")) {
                    return data.get("payload");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.funSdkHandle = FunSDK.RegUser(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 3 is NotificationManager.IMPORTANCE_DEFAULT. On O and later the channel must exist
            // before a notification can post to it, and calling this again for the same id only
            // updates the existing channel.
            NotificationChannel alarmPushChannel = new NotificationChannel("AlarmPush", FunSDK.TS("Notification_Channel_Push"), 3);
            notificationManager.createNotificationChannel(alarmPushChannel);
        }
        notificationBuilder = new Notification.Builder(getApplication());

        int loginType = DataCenter.getInstance().getLoginType(this);
        // A device-list query is made on every start for login type 0, and for other types only
        // when the cached list is null or empty.
        if (loginType == 0 || DataCenter.getInstance().getDeviceList() == null || DataCenter.getInstance().getDeviceList().size() == 0) {
            queryDeviceList();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the handle from RegUser so FunSDK stops delivering results to this destroyed
        // service.
        FunSDK.UnRegUser(funSdkHandle);
        super.onDestroy();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.e("fcm----", "google could message onDeletedMessages");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("fcm----", "google could message");
        String payLoad = extractPayload(message);
        Log.e("fcm----", "google could message：" + payLoad);
        // A bean is returned only for URL pushes with a title and content; a null or malformed
        // payload yields null and takes the alarm branch.
        CustomPushBean pushBean = parsePushBean(payLoad);
        if (pushBean != null) {
            showPush(pushBean);
        } else {
            MpsClient.OnRecvAlarmJsonData(funSdkHandle, payLoad, 0);
            try {
                // The try keeps a missing audio service or a failing player from breaking message
                // handling after the alarm data has already been handed off.
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Play the alarm sound only when the phone is not muted or on vibrate
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    playAlarmSound(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        AlarmPushService.setPushToken(this, s);
    }

    /**
     * Synchronized on the service instance, so overlapping calls reach the player one at a time.
     */
    public synchronized void playAlarmSound(Context context) {
        AlarmSoundPlayer.getInstance(context).play();
    }

    /**
     * Gson returns null for a null payload, and JSON that does not parse throws; that exception is
     * caught, so both cases end in null, as does a bean lacking a title or content, or whose
     * fromType isURLPush rejects.
     */
    public final CustomPushBean parsePushBean(String payLoad) {
        try {
            Gson gson = new Gson();
            CustomPushBean pushBean = gson.fromJson(payLoad, CustomPushBean.class);
            if (pushBean != null && !TextUtils.isEmpty(pushBean.getTitle()) && !TextUtils.isEmpty(pushBean.getContent()) && CustomPushBean.isURLPush(pushBean.getFromType())) {
                return pushBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
