package org.velreren.android.pingback.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

public final class PingbackBizUtil {
    private PingbackBizUtil() {
    }

    /**
     * A pingback of the recommendation business: its bstp list holds "3".
     */
    public static boolean isRecommendBiz(@NonNull Pingback pingback) {
        String bstp = pingback.getParams().get("bstp");
        if (TextUtils.isEmpty(bstp)) {
            return false;
        }
        for (String item : bstp.split(",")) {
            if ("3".equals(item)) {
                return true;
            }
        }
        return false;
    }
}
