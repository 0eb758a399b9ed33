/*
 * Turns a CustomPushBean into a system notification. The post methods hand the work to the main
 * thread's Looper through a Handler. The show methods build the notification on channel
 * "AlarmPush" and send it through the given NotificationManager under randomTag. Push
 * notifications open WelcomePageActivity with the bean's url, type and FromType as extras and may
 * also show a Toast; feedback notifications open FeedbackWebViewActivity on its home path.
 */
package com.sydevia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.CustomPushBean;

import app.util.PreferenceHelper;
import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public class NotificationUtils {
    /**
     * 判断用户是否打开了通知
     *
     * @return true，打开, false，禁止
     */
    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-level notification switch in system settings; per-channel settings are
        // not checked here.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static void showPushNotification(Context context, CustomPushBean customPushBean, NotificationManager manager, int randomTag) {

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        // The toast is on unless the "push_toast_switch" preference has been set to false.
        boolean isShow_push_toast = preferenceHelper.getBoolean("push_toast_switch", true);
        if (isShow_push_toast) {
            Toast.makeText(context, FunSDK.TS("Receiver_Push_Msg") + ":" + customPushBean.getTitle(), Toast.LENGTH_LONG).show();
        }

        Notification.Builder builder = new Notification.Builder(MyApplication.getInstance());
        // From Android 8.0 on, a notification needs a channel, so "AlarmPush" must already be
        // registered for the notification to appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("AlarmPush");
        }

        String url = customPushBean.getUrl();
        int type = customPushBean.getType();

        Intent intent = new Intent(context, WelcomePageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("FromType", customPushBean.getFromType());

        builder.setAutoCancel(true);
        builder.setContentTitle(customPushBean.getTitle());
        builder.setContentText(customPushBean.getContent());
        builder.setSmallIcon(2131232225);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // A random request code gives each notification its own PendingIntent; with a fixed code,
        // FLAG_UPDATE_CURRENT would rewrite the extras of earlier notifications still on screen.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        builder.setContentIntent(PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // randomTag is the notification id, so reusing a tag replaces the notification already
        // shown under it.
        manager.notify(randomTag, builder.build());
    }

    public static void showFeedbackNotification(Context context, CustomPushBean customPushBean, NotificationManager manager, int randomTag) {
        Notification.Builder builder = new Notification.Builder(MyApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("AlarmPush");
        }

        Intent intent = new Intent(context, FeedbackWebViewActivity.class);
        // These extras tell the feedback page which path to open and that it was entered from a
        // push.
        intent.putExtra("feedback_jump_path_name", "home");
        intent.putExtra("feedback_jump_is_from_push", true);
        intent.putExtra("PushAlarmType", "csmsg");

        builder.setAutoCancel(true);
        builder.setContentTitle(customPushBean.getTitle());
        builder.setContentText(customPushBean.getContent());
        builder.setSmallIcon(2131232225);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setContentIntent(PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(randomTag, builder.build());
    }

    public static void postPushNotification(Context context, CustomPushBean customPushBean, int randomTag, NotificationManager manager) {
        try {
            // Posting to the main Looper lets callers on background threads still show the Toast
            // and the notification. Exceptions thrown later inside the posted task are not caught
            // by this try.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> showPushNotification(context, customPushBean, manager, randomTag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postFeedbackNotification(Context context, CustomPushBean customPushBean, int randomTag, NotificationManager manager) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> showFeedbackNotification(context, customPushBean, manager, randomTag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
