/*
 * Payment and membership entry points reached through PlayerPayAdapterHelper. Five methods take
 * fv, source, channel, album and tv ids. Three of these also accept trailing varargs. The rest
 * take a Context with a platform code or a "from" string.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public interface IPlayerPayAdapter {
    void toGoldVip(String fv, String source, String channelID, String albumID,
                   String tvID, Object... obj);

    void toTennisVip(String fv, String source, String channelID, String albumID,
                     String tvID, Object... obj);

    void toDemandPay(String fv, String source, String channelID, String albumID,
                     String tvID, Object... obj);

    void toLivePay(String fv, String source, String channelID, String albumID,
                   String tvID);

    void toFunVip(String fv, String source, String channelID, String albumID,
                  String tvID);

    void toSportsVip(Context context, int platform);

    void toRegistered(Context context, String from);

    void toFinance(Context context, String from);
}
