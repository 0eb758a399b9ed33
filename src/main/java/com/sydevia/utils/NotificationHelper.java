/*
 * Posts a notification that, when tapped, opens an activity named by class inside the app's own
 * package, and cancels notifications by id. On API 26 and later it first registers the channel,
 * then builds a notification on it with the given text and an immutable PendingIntent. Below API
 * 26 it posts a minimal notification. Exceptions in either branch are caught and printed, so the
 * caller gets no signal when nothing was shown.
 */
package com.sydevia.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.lib.FunSDK;
import com.sydevia.R;

import app.util.AppUtils;

import java.util.UUID;

public final class NotificationHelper {

    public static final NotificationHelper INSTANCE = new NotificationHelper();

    public final void showNotification(Activity activity, String channelId, int notificationId, String content, String className) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Importance 2 is NotificationManager.IMPORTANCE_LOW; creating a channel whose id
                // already exists updates it instead of failing, so registering on every post is
                // allowed.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, FunSDK.TS("Notification_Channel_Push"), 2);
                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(activity);
                    builder.setChannelId(channelId);
                    builder.setSmallIcon(R.drawable.ic_app);
                    builder.setContentText(content);
                    builder.setAutoCancel(true);
                    Intent intent = new Intent();
                    intent.setClassName(AppUtils.getPackageName(activity), className);
                    // A random request code keeps each PendingIntent distinct, so
                    // FLAG_UPDATE_CURRENT does not normally rewrite the intent of a notification
                    // already shown; FLAG_IMMUTABLE keeps others from filling in the intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pendingIntent);
                    // Posting again with the same notificationId replaces the earlier notification
                    // instead of adding a second one.
                    NotificationManagerCompat.from(activity).notify(notificationId, builder.build());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Below API 26, only the small icon and auto-cancel are set; content, className and
                // channelId are not used.
                Notification.Builder builder = new Notification.Builder(activity);
                builder.setSmallIcon(R.drawable.ic_app);
                builder.setAutoCancel(true);
                NotificationManagerCompat.from(activity).notify(notificationId, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void cancelNotification(Context context, int notificationId) {
        // A null context, or no manager from the system, makes this a no-op.
        NotificationManager manager = (NotificationManager) (context != null ? context.getSystemService(Context.NOTIFICATION_SERVICE) : null);
        if (manager != null) {
            manager.cancel(notificationId);
        }

    }

}
