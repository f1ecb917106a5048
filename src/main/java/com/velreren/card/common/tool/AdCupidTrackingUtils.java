/*
 * Caches the fv query value from ad URLs, both in static fields and in shared preferences along
 * with the time it was stored, and returns it until it is three whole days old. setLocalAdFv(Uri)
 * parses the value with getFvFromAdUrl and passes it to setLocalAdFv(String), which stores it.
 * getLocalAdFv reloads the preference values when the in-memory copy is empty, and clears both
 * copies once they expire.
 */
package com.velreren.card.common.tool;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class AdCupidTrackingUtils {
    private static final String TAG = "AdCupidTrackingUtils";
    private static volatile String adFv = null;
    private static long timeStamp = 0;
    /**
     * One day in milliseconds, 86,400,000, which still fits in an int.
     */
    private static final int TIMEUNIT = 24 * 60 * 60 * 1000;

    public static final String AD_CUPID_FV = "AD_CUPID_FV";
    public static final String AD_CUPID_TIMESTAMP = "AD_CUPID_TIMESTAMP";

    private AdCupidTrackingUtils() {
    }


    /**
     * 从广告url中解析fv字段
     */
    private static String getFvFromAdUrl(Uri uri) {
        String currentFv = null;
        if (null != uri) {
            try {
                // getQueryParameter throws on a non-hierarchical URI, so the failure is logged and
                // the string fallback below is used instead.
                currentFv = uri.getQueryParameter("fv");
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
            // Fallback split: for "a?x=1&fv=abc&y=2" the part after "&fv=" is "abc&y=2", and
            // cutting at the next "&" gives "abc". A marker at the very end leaves one piece,
            // because split drops the trailing empty string, so the result is "".
            if (null == currentFv && (uri.toString().contains("&fv=") || uri.toString().contains("//fv="))) {
                String fvStrs[] = uri.toString().split("&fv=");
                if (null == fvStrs || fvStrs.length <= 1) {
                    fvStrs = uri.toString().split("//fv=");
                }
                if (null != fvStrs && fvStrs.length > 1) {
                    if (fvStrs[1].contains("&")) {
                        fvStrs = fvStrs[1].split("&");
                        currentFv = fvStrs[0];
                    } else {
                        currentFv = fvStrs[1];
                    }
                } else {
                    currentFv = "";
                }
            }
        }
        return currentFv;
    }

    /**
     * 从广告url中获取fv字段并缓存
     */
    public static String setLocalAdFv(Uri uri) {
        String fvString = getFvFromAdUrl(uri);
        setLocalAdFv(fvString);
        CardLog.log(TAG,"currentFv: ",fvString);
        return fvString;
    }

    /**
     * 缓存fv字段用
     */
    public static void setLocalAdFv(String fvStr) {
        // Null or empty values are ignored, so an ad URL without fv keeps the earlier cached value
        // and timestamp.
        if (!TextUtils.isEmpty(fvStr)) {
            adFv = fvStr;
            timeStamp = System.currentTimeMillis();
            SharedPreferencesFactory.set(QyContext.sAppContext, AD_CUPID_FV, adFv);
            SharedPreferencesFactory.set(QyContext.sAppContext, AD_CUPID_TIMESTAMP, timeStamp);
            CardLog.log(TAG, "fv: ", adFv, "   timestamp:",timeStamp);
        }
    }


    /**
     * 读取缓存fv
     */
    public static String getLocalAdFv() {
        Context context = QyContext.sAppContext;
        if (TextUtils.isEmpty(adFv) || timeStamp == 0) {
            adFv = SharedPreferencesFactory.get(context, AD_CUPID_FV, null);
            timeStamp = SharedPreferencesFactory.get(context, AD_CUPID_TIMESTAMP, 0L);
        }
        if (!TextUtils.isEmpty(adFv) && timeStamp != 0) {
            long currentTimeStamp = System.currentTimeMillis();
            long days = (currentTimeStamp - timeStamp) / TIMEUNIT;
            CardLog.log(TAG, "days: ",days);
            // Counts whole elapsed days: 2.9 days gives 2 and is kept, and 3 days clears the
            // cache. A negative count, from a clock set back, also clears it.
            if (days >= 3 || days < 0) {
                SharedPreferencesFactory.remove(context, AD_CUPID_FV);
                SharedPreferencesFactory.remove(context, AD_CUPID_TIMESTAMP);
                adFv=null;
                timeStamp=0;
            }
            CardLog.log(TAG, "getLocalAdFv: ", adFv);
        }
        return adFv;
    }
}
