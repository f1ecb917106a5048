/*
 * Callback that reports a push result with a context, a data string and a success flag.
 */
package com.iqiyi.pushsdk.callback;

import android.content.Context;

/**
 * 推送回调
 */
public interface PushCallback {
    void handlePushResult(Context context, String data, boolean isSuccess);
}
