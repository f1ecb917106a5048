/*
 * Fills fixed web page URLs with ids through String.format, inserting values as given with no URL
 * encoding; the last method returns a constant endpoint.
 */
package com.iqiyi.danmaku.util;

import java.util.Locale;

public class UrlBuilder {
    public static String buildDanmakuPageUrl(long lastEventId, String lastResourceId) {
        // %s is used for the long id, so it prints as plain digits with no locale grouping.
        return String.format(Locale.getDefault(), "http://m.video.example/h5base/act/danmu.html?eventid=%s&recourseid=%s",
                lastEventId, lastResourceId);
    }

    public static String buildDanmakuPageUrlWithDmid(long lastEventId, String lastResourceId, String dmid) {
        return String.format(Locale.getDefault(), "http://m.video.example/h5base/act/danmu.html?eventid=%s&recourseid=%s&dmid=%s",
                lastEventId, lastResourceId, dmid);
    }

    public static String buildRewardActivityUrl(String tvId, String aid) {
        // The arguments are reordered to match the query, aid first and tvid second, although the
        // method takes tvId first.
        return String.format(Locale.getDefault(), "https://vip.video.example/html5VIP/activity/rewardActivity/index.html?aid=%s&tvid=%s&form=half",
                aid, tvId);
    }

    public static String getTaobaoRouterUrl() {
        return "https://eco.taobao.com/router/rest";
    }
}
