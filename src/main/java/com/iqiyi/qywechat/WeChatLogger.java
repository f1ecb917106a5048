/*
 * Logs at info level only while WeChatConfig's shared instance has debug set, checked on every
 * call.
 */
package com.iqiyi.qywechat;

import android.util.Log;

public class WeChatLogger {
    public static boolean isLogEnabled() {
        return WeChatConfig.getInstance().debug;
    }

    public static void log(String tag, String desc) {
        if (isLogEnabled()) {
            Log.i(tag, desc);
        }
    }
}
