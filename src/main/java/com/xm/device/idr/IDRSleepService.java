/*
 * Service that runs IdrSleepController start and stop requests for device serial numbers while in
 * the foreground. start checks the serial and operation and sends them in an intent;
 * onStartCommand cancels any pending shutdown and calls the controller. onCreate shows a
 * low-importance foreground notification and registers on EventBus. When the
 * "IDRSleepService_QUEUE_EMPTY" string arrives, sleepEmpty schedules stopRunnable 30 seconds
 * later; that stops the service and releases the controller unless a new command cancels it first.
 * InnerService posts the same foreground notification, then removes it and stops itself 200 ms
 * later.
 */
package com.xm.device.idr;

import com.connect.cofeonline.smart.R;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util.AppUtils;
import com.sydevia.utils.DebugLog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import wakeup.IdrSleepController;

import com.lib.FunSDK;

import java.util.UUID;

public final class IDRSleepService extends Service {
    /**
     * Created in onCreate and shared by onStartCommand and stopRunnable.
     */
    public IdrSleepController sleepController;
    /**
     * Built at field initialisation with the no-argument constructor, so it uses the looper of the
     * thread creating the service. Only stopRunnable is posted to it, which is why
     * removeCallbacksAndMessages(null) serves as a cancel.
     */
    public Handler handler = new Handler();

    /**
     * An empty serial or any operation other than 500 or 501 is dropped silently. If startService
     * throws, for example when a background start is refused on newer Android, the exception is
     * printed and nothing else happens.
     */
    public static final void start(Context context, String sn, final int operation) {
        if (TextUtils.isEmpty(sn)) return;
        // 500: start sleep polling, 501: stop sleep polling
        switch (operation) {
            case 500:
            case 501:
                break;
            default:
                return;
        }
        try {
            Intent intent = new Intent(context, IDRSleepService.class);
            intent.putExtra("sn", sn);
            intent.putExtra("operation", operation);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fixed id Integer.MAX_VALUE - 1 is shared with InnerService and the cancel in onDestroy,
     * so all of them use one notification slot.
     */
    public final void showForegroundNotification(Notification notification) {
        startForeground(Integer.MAX_VALUE - 1, notification);
    }

    public static class InnerService extends Service {

        public final void showForegroundNotification(Notification notification) {
            startForeground(Integer.MAX_VALUE - 1, notification);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    NotificationChannel channel = new NotificationChannel("SleepService", FunSDK.TS("TR_Background_Sleep_Service"), NotificationManager.IMPORTANCE_LOW);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.createNotificationChannel(channel);
                        Notification.Builder builder = new Notification.Builder(getApplication());
                        builder.setChannelId("SleepService");
                        builder.setSmallIcon(R.drawable.ic_notification);
                        builder.setContentTitle(FunSDK.TS("TR_Protecting_Your_Family_In_Real_Time"));
                        builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                        Intent mainIntent = new Intent();
                        mainIntent.setClassName(AppUtils.getPackageName(this), "com.sydevia.MainActivity");
                        // A random request code keeps this PendingIntent distinct from others, and
                        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                        builder.setContentIntent(PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                        showForegroundNotification(builder.getNotification());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Notification.Builder builder = new Notification.Builder(getApplication());
                    // Below O no channel is needed, so a bare notification is used just to enter
                    // the foreground.
                    showForegroundNotification(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After 200 ms it leaves the foreground, removes the notification with the shared id
            // and stops itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(Integer.MAX_VALUE - 1);
                    stopSelf();
                }
            }, 200L);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate() {
        super.onCreate();
        Toast.makeText(this,FunSDK.TS("TR_Idr_Push_Service"), Toast.LENGTH_LONG).show();
        // Created before registering on EventBus, so stopRunnable and onStartCommand always find a
        // controller.
        sleepController=new IdrSleepController();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel channel = new NotificationChannel("SleepService", FunSDK.TS("TR_Background_Sleep_Service"), NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                    Notification.Builder builder = new Notification.Builder(getApplication());
                    builder.setChannelId("SleepService");
                    builder.setSmallIcon(R.drawable.ic_notification);
                    builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                    Intent mainIntent = new Intent();
                    mainIntent.setClassName(AppUtils.getPackageName(this), "com.sydevia.MainActivity");
                    builder.setContentIntent(PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                    showForegroundNotification(builder.getNotification());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Notification.Builder builder = new Notification.Builder(getApplication());
                showForegroundNotification(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered last; with EventBus's default thread mode, sleepEmpty runs on whichever
        // thread posts the string.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the foreground notification by the shared id when the service ends.
        manager.cancel(Integer.MAX_VALUE - 1);
        Log.e("IDR_MODULE","service destroy ");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting a sticky service; START_STICKY keeps it
        // restartable even with no command.
        if (intent == null) return START_STICKY;
        String sn = intent.getStringExtra("sn");
        int operation = intent.getIntExtra("operation", 0);
        // Any new command cancels a pending stopRunnable. For example, if the queue empties at 0 s
        // and a start arrives at 10 s, the stop due at 30 s never runs.
        handler.removeCallbacksAndMessages(null);
        DebugLog.logError("IDRSleepService", "onStartCommand_" + sn);
        // A missing extra reads as 0 and matches no case, so such an intent does nothing beyond
        // cancelling the pending stop.
        switch (operation) {
            case 500:
                sleepController.start(sn);
                break;
            case 501:
                sleepController.stop(sn);
                break;
        }
        return START_STICKY;
    }

    /**
     * Receives every String posted on the default EventBus; only the exact marker acts. Each
     * marker restarts the delay, so a second one at 20 s moves the stop from 30 s to 50 s.
     */
    @Subscribe
    public void sleepEmpty(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (!"IDRSleepService_QUEUE_EMPTY".equals(msg)) return;
        DebugLog.logError("IDRSleepService", "sleepEmpty");
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(stopRunnable, 30 * 1000L);
    }

    /**
     * Asks the system to stop the service, then releases the controller.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.logError("IDRSleepService", "stopSelf");
            stopSelf();
            sleepController.release();
        }
    };
}
