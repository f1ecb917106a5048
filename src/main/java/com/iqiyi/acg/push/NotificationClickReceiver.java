/*
 * Handles push-notification click broadcasts. When the action is the SDK's click action, it reads
 * the "notification_message" extra, builds an activity intent from it with NotificationHelper,
 * starts that activity, and then sends a click pingback through QOnePushClient.
 */
package com.iqiyi.acg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.pushsdk.QOnePushClient;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null && intent.getAction() != null &&
                TextUtils.equals(intent.getAction(), "com.iqiyi.pushsdk.NOTIFICATION_CLICK")) {
            // The content stays null when the intent has no extras, and that null is still passed
            // to both calls below.
            String content = null;
            if (intent.getExtras() != null) {
                content = intent.getExtras().getString("notification_message");
            }
            Intent i = NotificationHelper.getPushIntent(context.getApplicationContext(), content);
            context.startActivity(i);
            QOnePushClient.uploadQiyiChannelClickPingback(context, content);
        }
    }
}
