package com.iqiyi.acg.lib.push;

import android.content.Context;

import com.iqiyi.acg.lib.push.bean.ACGPushData;
import com.iqiyi.acg.push.NotificationHelper;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

/**
 * The pass-through push messages: each is shown as a notification (NotificationHelper), whose
 * click opens the page its exinfo names.
 */
final class PushHandler {

    private PushHandler() {
    }

    static void handleMessage(Context context, ACGPushData pushData) {
        if (context == null || pushData == null) {
            return;
        }
        NotificationHelper.showNotification(context, JsonUtils.toJson(pushData));
    }
}
