/*
 * Reads pingback limits and an on/off switch from shared preferences, replacing missing or
 * non-positive stored values with fixed defaults.
 */
package org.velreren.android.corejar.pingback;

import android.content.Context;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * PingbackManager中使用到的配置参数管理器
 */
class PingbackConfiguration {

    private static final String TAG = "PingbackManager.PingbackConfiguration";

    private PingbackConfiguration() {
    }

    static int getPingbackLimitBodySize(Context context) {
        // The stored value is in kilobytes and defaults to 500. A stored 200 gives 200 * 1024 =
        // 204800 bytes. Zero, negative, or a value large enough to overflow int to non-positive
        // falls back to 500 * 1024.
        int size = SharedPreferencesFactory.get(context, "limit_body_size", 500);
        size = size * 1024;
        if (size <= 0) {
            size = 500 * 1024;
        }
        return size;
    }

    static boolean canSend(Context context) {
        // Only a stored 0 turns sending off; any other value, including a missing entry defaulting
        // to 1, allows it.
        int open = SharedPreferencesFactory.get(context, "card_pingback", 1);

        if (open == 0) {
            PingbackLog.d(TAG, "Pingback off return ..........");
            return false;
        }

        return true;
    }

    static int getPingbackLimitNum(Context context) {
        // Falls back to 20 when the stored count is zero or negative.
        int limitNum = SharedPreferencesFactory.get(context, "pingback_limitNum", 20);
        if (limitNum <= 0) {
            limitNum = 20;
        }
        return limitNum;
    }
}
