/*
 * Keeps the most recent non-empty fv value in static memory and in shared preferences under fixed
 * keys, together with the time it was recorded, and logs both.
 */
package com.iqiyi.webcontainer.utils;

import android.text.TextUtils;

import com.iqiyi.webview.log.Logger;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 广告 Cupid 的埋点工具类
 */
public final class AdCupidTracker {
    // 保存的fv对象
    private volatile static String fv;
    // 记录fv的时间戳
    private static long timestamp;

    /**
     * 记录fv值
     *
     * @param fv 传入的fv值
     */
    public static void recordFv(String fv) {
        // A null or empty fv is ignored, so the previously stored value and its timestamp stay as
        // they were.
        if (!TextUtils.isEmpty(fv)) {
            AdCupidTracker.fv = fv;
            timestamp = System.currentTimeMillis();
            SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_FV", AdCupidTracker.fv);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_TIMESTAMP", timestamp);
            Logger.info("AdCupidTrackingUtils", "fv: ", AdCupidTracker.fv, "   timestamp:", timestamp);
        }
    }
}
