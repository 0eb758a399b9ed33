package com.sydevia.service.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.PreferenceHelper;
import push.MpsLinkManager;
import request.ShareRequest;

/**
 * Keeps the account's devices linked for alarm push; notifyAlarm shows a notification for each
 * alarm that arrives (6015, which the link managers hand to it). Started by MpsLinkManager.startPushService after login and after the
 * device list is refreshed ("refreshBindDev"); "closeGooglePush" stops it. While it runs it
 * follows the account's device changes posted as ShareRequest events.
 */
public class AlarmPushService extends Service implements IFunSDKResult {
    public static final String CHANNEL_ID = "alarm_push";

    private MpsLinkManager linkManager;
    private static int notificationId = 1000;
    /** Unlink requests waiting for their result (6001), by serial number. */
    private final Map<String, ShareRequest> pendingUnlinks = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        linkManager = new MpsLinkManager(this, this);
        EventBus.getDefault().register(this);
    }

    /**
     * A device added is linked for push, one removed unlinked; an unlink asked for before a
     * delete reports its result to the request; after a share is accepted the account's devices
     * are linked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareRequest(ShareRequest request) {
        String sn = request.getDevId();
        switch (request.getType()) {
            case ADD_DEV:
                if (!TextUtils.isEmpty(sn) && DataCenter.getInstance().hasAlarmPushPermission(sn)) {
                    SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(sn);
                    linkManager.linkDev(this, sn, device != null ? device.getDevName() : sn, 0);
                }
                break;
            case REMOVE_DEV:
                if (!TextUtils.isEmpty(sn)) {
                    linkManager.unlinkDev(this, sn, 0);
                }
                break;
            case UNLINK:
                if (TextUtils.isEmpty(sn)) {
                    request.onResult(false);
                    break;
                }
                pendingUnlinks.put(sn, request);
                linkManager.unlinkDev(this, sn, 0);
                break;
            case SHARE_ACCEPT:
                linkDevices();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("closeGooglePush", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        SMCInitInfoV2 initInfo = DataCenter.getInstance().getSmcInitInfo();
        if (initInfo != null) {
            linkManager.initLink(initInfo, DataCenter.getInstance().getLoginType(this));
        } else if (!FirebaseApp.getApps(this).isEmpty()) {
            // no token yet in this run: Firebase gives the one it holds
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(result -> setPushToken(this, result.getToken()));
        }
        linkDevices();
        return START_STICKY;
    }

    /**
     * The phone's push token (from Firebase): kept as the push init info that the link managers
     * read, then the push service starts again to link with it.
     */
    public static void setPushToken(Context context, String token) {
        SMCInitInfoV2 info = new SMCInitInfoV2();
        byte[] bytes = token.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, info.st_3_token, 0, Math.min(bytes.length, info.st_3_token.length - 1));
        DataCenter.getInstance().setSmcInitInfo(info);
        MpsLinkManager.startPushService(context, new Intent());
    }

    /**
     * Links every device of the account that is not linked yet, may push to this account and has
     * not had its Notify turned off (subscribe status 1); one linked already (through the
     * account's link that initLink made) is kept in the push log.
     */
    private void linkDevices() {
        for (SDBDeviceInfo info : new ArrayList<>(DataCenter.getInstance().getDeviceList())) {
            String sn = info.getSN();
            if (TextUtils.isEmpty(sn) || !DataCenter.getInstance().hasAlarmPushPermission(sn)
                    || PreferenceHelper.getInstance(this).getInt("device_subscribe_status_" + sn, 0) == 1) {
                continue;
            }
            if (MpsLinkManager.isLinked(sn)) {
                if (linkManager.token != null && MpsLinkManager.getLinkInfo(this, sn) == null) {
                    MpsLinkManager.saveLinkInfo(this, new AlarmPushLinkInfo(sn, linkManager.token,
                            linkManager.loginType != 1, linkManager.loginType, System.currentTimeMillis(), true));
                }
                continue;
            }
            linkManager.linkDev(this, sn, info.getDevName(), 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 6001 && msgContent != null && msgContent.str != null) {
            ShareRequest request = pendingUnlinks.remove(msgContent.str);
            if (request != null) {
                request.onResult(msg.arg1 >= 0);
            }
        }
        return 0;
    }

    /**
     * Shows the notification of an alarm pushed (6015, its AlarmInfo in str) to a link manager's
     * handle: the one this service's initLink gave InitV2, whichever screen linked the device.
     */
    public static void notifyAlarm(Context context, String alarm) {
        AlarmInfo info = new AlarmInfo();
        if (TextUtils.isEmpty(alarm) || !(info.onParse(alarm) || info.onParse("{" + alarm))) {
            return;
        }
        String sn = info.getDevMac();
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        context = context.getApplicationContext();
        MpsLinkManager.setNewPushMsgFlag(context, sn, true);
        String title = MpsLinkManager.getAlarmTextAndNotify(context, sn, DataCenter.getInstance().getDeviceNType(sn),
                info.getEvent(), null, null, null, null, info);
        String devName = info.getDevName();
        if (TextUtils.isEmpty(devName)) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(sn);
            devName = device != null ? device.getDevName() : sn;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    FunSDK.TS("Notification_Channel_Push"), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("devId", sn);
        open.putExtra("fromActivity", AlarmPushService.class.getSimpleName());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_alert;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(devName)
                .setContentText(TextUtils.isEmpty(title) ? info.getEvent() : title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(context).notify(notificationId++, builder.build());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (linkManager != null) {
            linkManager.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
