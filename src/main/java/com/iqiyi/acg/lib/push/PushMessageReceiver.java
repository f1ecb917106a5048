/*
 * Receives push payloads as JSON strings and parses them into ACGPushData. Plain messages go whole
 * to PushHandler with the application context, while notification messages pass only the nested
 * exinfo string to PushExtraManager.
 */
package com.iqiyi.acg.lib.push;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.lib.push.bean.ACGPushData;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.pushsdk.UniPushMessageReceiver;

public class PushMessageReceiver extends UniPushMessageReceiver {
    @Override
    public void onMessage(Context context, String message) {
        // Null or empty payloads are dropped before any parsing.
        if (!TextUtils.isEmpty(message)) {
            ACGPushData unUsePushData = JsonUtils.fromJson(message, ACGPushData.class);
            PushHandler.handleMessage(context.getApplicationContext(), unUsePushData);
        }
    }

    /**
     * 解析推送数据，并交由扩展信息处理
     */
    @Override
    public void onNotificationMessage(Context context, String extra) {
        // The superclass handling runs before the extra info is parsed, and it runs even when the
        // payload is empty.
        super.onNotificationMessage(context, extra);
        if (!TextUtils.isEmpty(extra)) {
            ACGPushData unUsePushData = JsonUtils.fromJson(extra, ACGPushData.class);
            if (unUsePushData.message != null &&
                    unUsePushData.message.exinfo != null) {
                PushExtraManager.getInstance(context).handleExInfo(unUsePushData.message.exinfo);
            }
        }
    }
}
