/*
 * Turns a push message, a JSON string, into a system notification whose tap sends a broadcast
 * carrying that same raw string, and can also work out which Intent a push would open without
 * starting it. showNotification parses the string, drops it unless its message has a non-empty
 * exinfo, builds the notification and posts it under the static counter notificationId.
 * createClickIntent reads that counter before the post increments it, so each notification's
 * PendingIntent request code equals its notification id.
 */
package com.iqiyi.acg.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.example.push.R;
import com.iqiyi.acg.runtime.basemodel.push.ACGPushData;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.registerjump.ACGRegisterJumpHelper;

public class NotificationHelper {
    /**
     * Next notification id and PendingIntent request code, shared by all calls; it rises by one
     * with each posted notification, so a new notification does not replace an earlier one.
     */
    private static int notificationId = 0;
    private static int getStatusBarIcon(Context context) {
        return R.drawable.icon_status_bar;
    }

    public static void showNotification(final Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ACGPushData pushData = JsonUtils.fromJson(message, ACGPushData.class);
        if (pushData == null || pushData.message == null || TextUtils.isEmpty(pushData.message.exinfo)) {
            return;
        }

        NotificationManager notificationManager = null;
        try {
            // A failed lookup leaves the manager null, so the notification is still built but
            // never posted and the counter does not advance.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
        }
        // The click intent gets the whole raw JSON string, not the parsed fields.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "acg_iqiyi_channel_id")
                .setAutoCancel(true)
                .setContentTitle(pushData.message.title)
                .setContentText(pushData.message.content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(createClickIntent(context, message))
                .setSmallIcon(getStatusBarIcon(context))
                .setTicker(pushData.message.title_cf)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
        Notification notification = builder.build();
        if (notificationManager != null) {
            // Post-increment: this notification uses the current value, for example 0, and the
            // next call gets 1.
            notificationManager.notify(notificationId ++, notification);
        }
    }

    private static PendingIntent createClickIntent(Context context, String message) {
        Intent intent = new Intent("com.iqiyi.pushsdk.NOTIFICATION_CLICK");
        intent.putExtra("notification_message", message);
        // Lets the broadcast reach receivers in packages that are in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Android 12 and later require a PendingIntent to state its mutability, so FLAG_IMMUTABLE
        // is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting
            // the extra of an earlier notification's pending intent, which has the same action.
            return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The page is the one a click on the push's notification opens: ACGRegisterJumpHelper reads the
     * message's exinfo, and the Intent it starts is taken instead of started. A message without an
     * exinfo opens the app's router with no extras, as the helper does for unreadable jump data.
     */
    public static Intent getPushIntent(Context appContext, String pushMessage) {
        String exInfo = null;
        ACGPushData pushData = TextUtils.isEmpty(pushMessage) ? null : JsonUtils.fromJson(pushMessage, ACGPushData.class);
        if (pushData != null && pushData.message != null) {
            exInfo = pushData.message.exinfo;
        }
        // One-slot array so the anonymous wrapper can store the Intent; if several starts happen
        // the last one wins, and if none goes through startActivity(Intent) the result is null.
        final Intent[] started = new Intent[1];
        Context recorder = new ContextWrapper(appContext) {
            @Override
            public void startActivity(Intent intent) {
                started[0] = intent;
            }
        };
        new ACGRegisterJumpHelper().onClickEvent(recorder, TextUtils.isEmpty(exInfo) ? "" : exInfo);
        return started[0];
    }
}
