/*
 * Holds one feed page's rpage, refresh and next URLs, page id, and a flag for whether the feed
 * pingback was sent. Two deprecated helpers add common URL parameters and fix the cache mode.
 */
package org.velreren.card.page.pageconfig;

import android.content.Context;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.net.Request;

public class PaopaoPageV3ConfigModel {
    public static final String TAG = "PaopaoPageV3ConfigModel";
    private String rpage;
    /**
     * Only stored here; callers set and read it to avoid sending the feed pingback twice.
     */
    private boolean mHasSendFeedPingback;
    private String mRefreshUrl;
    private String mNextUrl;
    private String pageId;

    public void setHasSendFeedPingback(boolean hasSendFeedPingback) {
        mHasSendFeedPingback = hasSendFeedPingback;
    }

    public boolean getHasSendFeedPingback() {
        return mHasSendFeedPingback;
    }

    public void setRefreshUrl(String refreshUrl) {
        mRefreshUrl = refreshUrl;
    }

    public String getRefreshUrl() {
        return mRefreshUrl;
    }

    public void setNextUrl(String nextUrl) {
        mNextUrl = nextUrl;
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Deprecated
    public String preBuildUrl(Context context, String url) {
        return CardHttpRequest.getHttpClient().appendCommonParams(context, url, 50);
    }

    @Deprecated
    public Request.CACHE_MODE getCacheMode(long offset) {
        // Ignores offset and always returns CACHE_AND_NET.
        return Request.CACHE_MODE.CACHE_AND_NET;
    }

}
