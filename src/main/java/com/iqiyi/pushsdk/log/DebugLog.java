package com.iqiyi.pushsdk.log;

import android.util.Log;

import com.iqiyi.pushsdk.StringUtils;

public class DebugLog {
    /**
     * Defaults to true and nothing in this class writes it, so d and e always print.
     */
    private static boolean mDebug = true;

    public static boolean isDebug() {
        return mDebug;
    }

    /**
     * Returns silently when tag is empty or msgs is null. Null elements in msgs are skipped rather
     * than printed as "null".
     */
    public static void d(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null) {
            return;
        }
        String msg = concateString(msgs);
        if (isDebug()) {
            Log.d("PushSDK", "[" + tag + "] " + msg);
        }
    }

    public static void e(String tag, Object... msgs) {
        if (StringUtils.isEmpty(tag) || msgs == null) {
            return;
        }
        String msg = concateString(msgs);
        if (isDebug()) {
            Log.e("PushSDK", "[" + tag + "] " + msg);
        }
    }

    private static String concateString(Object... msgs) {
        StringBuilder sb = new StringBuilder(100);
        for (Object msg : msgs) {
            if (msg != null) {
                sb.append(String.valueOf(msg));
            }
        }

        return sb.toString();
    }
}
