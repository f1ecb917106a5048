/*
 * Static facade over one registered IPlayerPayAdapter. Each pay or membership call is forwarded
 * unchanged and silently dropped while no adapter is set. setPayWrapper replaces any earlier
 * adapter, and null disables every call.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public class PlayerPayAdapterHelper {
    private static IPlayerPayAdapter sPayWrapper;

    public static void setPayWrapper(IPlayerPayAdapter paywapper) {
        sPayWrapper = paywapper;
    }

    public static void toGoldVip(String fv, String source, String channelID, String albumID,
                                 String tvID, Object... obj) {
        // The brace-less if guards only the next statement, so a line added beneath it would run
        // even without an adapter.
        if (null != sPayWrapper)
            sPayWrapper.toGoldVip(fv, source, channelID, albumID, tvID, obj);
    }

    public static void toTennisVip(String fv, String source, String channelID, String albumID,
                                   String tvID, Object... obj) {
        // The trailing varargs array is passed on as one array, not re-wrapped.
        if (null != sPayWrapper)
            sPayWrapper.toTennisVip(fv, source, channelID, albumID, tvID, obj);
    }

    public static void toDemandPay(String fv, String source, String channelID, String albumID,
                                   String tvID, Object... obj) {
        if (null != sPayWrapper)
            sPayWrapper.toDemandPay(fv, source, channelID, albumID, tvID, obj);
    }

    public static void toLivePay(String fv, String source, String channelID, String albumID,
                                 String tvID) {
        if (null != sPayWrapper)
            sPayWrapper.toLivePay(fv, source, channelID, albumID, tvID);
    }

    public static void toFunVip(String fv, String source, String channelID, String albumID,
                                String tvID) {
        if (null != sPayWrapper)
            sPayWrapper.toFunVip(fv, source, channelID, albumID, tvID);
    }

    public static void toSportsVip(Context context, int platform) {
        // platform is passed through as given; its meaning is left to the adapter.
        if (null != sPayWrapper)
            sPayWrapper.toSportsVip(context, platform);
    }

    public static void toRegistered(Context context, String from) {
        if (null != sPayWrapper)
            sPayWrapper.toRegistered(context, from);
    }

    public static void toFinance(Context context, String from) {
        if (null != sPayWrapper)
            sPayWrapper.toFinance(context, from);
    }
}
