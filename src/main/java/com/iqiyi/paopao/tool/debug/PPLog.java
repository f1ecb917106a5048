package com.iqiyi.paopao.tool.debug;

import android.util.Log;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The paopao screens' log: the message parts (the first is often the caller's tag) are joined,
 * nulls skipped, and written under the "PaoPao" tag; d and i only while the app's debug switch is
 * on, w and e always.
 */
public class PPLog {
    private static final String TAG = "PaoPao";

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void d(Object... msgs) {
        if (isDebug()) {
            Log.d(TAG, join(msgs));
        }
    }

    public static void i(Object... msgs) {
        if (isDebug()) {
            Log.i(TAG, join(msgs));
        }
    }

    public static void w(Object... msgs) {
        Log.w(TAG, join(msgs));
    }

    public static void e(Object... msgs) {
        Log.e(TAG, join(msgs));
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg != null) {
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                        sb.append(' ');
                    }
                    sb.append(msg);
                }
            }
        }
        return sb.toString();
    }
}
