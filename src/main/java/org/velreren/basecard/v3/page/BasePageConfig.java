/*
 * Holds per-page settings for a card page and loads its data: the page url, title, pingback flags
 * and the card lists kept in the shared PageCache. loadPageData builds a network request whose
 * cache lifetime comes from minute values that setExpiredTime stores in PageCache. On failure,
 * handleError may retry from cache only. A broadcast receiver, registered once by registReceiver
 * and removed by release, calls setDataChange(true); this hides the cached card list from
 * getCardModels and marks the page url as expired until setCacheCardModels stores fresh data.
 * Subclasses supply the response parser and may override the url, cache key and cache mode hooks.
 */
package org.velreren.basecard.v3.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.cache.ExpiredTimeCache;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

/**
 * Page configuration
 * <ul>
 * <li>Page query url</li>
 * <li>BroadcastReceiver registration</li>
 * <li>Load the data of each page</li>
 * </ul>
 */
public abstract class BasePageConfig<T, B> implements Serializable, ITabPageConfig<B> {
    private static final long serialVersionUID = -9018844823888295127L;

    public static final int DEFAULT_PRELOAD_IMAGE_CARD_NUM = 2;

    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_HOME_PAGE = 1;
    public static final int FROM_BASELINE_PAGE = 2;

    public static final int SHOULD_UPDATE_OCCASION_SCROLL_IDLE = 0;
    public static final int SHOULD_UPDATE_OCCASION_RESUME = 1;

    public boolean mIsIviewChannel = false;

    private static final String TAG = BasePageConfig.class.getSimpleName();
    /**
     * whether or not the page is updated.
     */
    protected boolean isChange;
    /**
     * url
     */
    private String nextUrl;
    /**
     * page list url
     */
    protected String mRefreshUrl;
    /**
     * page title
     */
    public String pageTitle;
    /**
     * Page type
     */
    public int pageType;
    /**
     * Is there a tail model?
     */
    public boolean hasFootModel;
    /**
     * Whether or not it has been registered
     */
    private boolean hasRegist;

    private boolean mSkinEnable = false;

    /**
     * Takes precedence over getPageId and page_t/page_st in getPageRpage; setPageRpage ignores
     * empty values while setRpage stores any value.
     */
    private String rpage ="";

    protected int preloadImageCardNum = 0;

    /**
     * Transient, like filter and mTabExtraData, so it is null after deserialization; initReceiver
     * creates the receiver lazily.
     */
    public transient BroadcastReceiver receiver;

    public transient IntentFilter filter;

    /**
     * Together with page_st forms the fallback rpage and the tab key, joined as page_t.page_st.
     */
    public String page_t;

    public String page_st;

    /**
     * 记录列表最上方第一个元素的索引
     */
    public int firstVisibleItem;

    /**
     * 记录列表最上方第一个元素距离列表顶部的距离
     */
    public int firstVisibleItemTop;

    private boolean mRefreshPV = false;

    private boolean mEnableDurationPingback = false;

    /**
     * Holds one of the FROM_ constants and defaults to FROM_UNKNOWN.
     */
    private int mFrom = FROM_UNKNOWN;

    private boolean mDefaultTabShowed = false;

    public boolean isDefaultTabShowed() {
        return mDefaultTabShowed;
    }

    public void setDefaultTabShowed(boolean defaultTabShowed) {
        mDefaultTabShowed = defaultTabShowed;
    }

    @Override
    public boolean isDefaultTab() {
        return false;
    }

    /**
     * Get the pageModel data already cached in PageCache.
     */
    public List getCardModels() {
        // Returns null while the data is marked changed, so callers do not get stale cards;
        // otherwise returns whatever PageCache holds for the page url, which may be null after LRU
        // eviction.
        return isChange ? null : PageCache.get().getCache(getPageUrl());
    }

    /**
     * Cache pageModel data
     */
    public void setCacheCardModels(List list) {
        // A null list removes the entry instead of storing it; either way isChange goes back to
        // false, so later getCardModels calls see the cache again.
        if (list != null) {
            PageCache.get().putCache(mRefreshUrl, list);
        } else {
            PageCache.get().removeCache(mRefreshUrl);
        }
        setDataChange(false);
    }

    /**
     * Add data to the specified location of the pageModel data, such as the pop-up module or the tabLayout module.
     */
    public void addCacheCardModels(final int index, List list) {
        if (list != null) {
            // The cached list is modified in place and then stored back; when none is cached, or
            // the data is marked changed, the new list alone becomes the cache.
            List orignList = getCardModels();
            if (orignList != null) {
                // The index is clamped into 0..size: with 5 cached cards, index -2 becomes 0 and
                // index 9 becomes 5, which appends at the end.
                int pos = index;
                if (pos < 0) {
                    pos = 0;
                }else if (CollectionUtils.isNullOrEmpty(orignList)) {
                    pos = 0;
                } else if (pos > orignList.size()) {
                    pos = orignList.size();
                }
                orignList.addAll(pos, list);
                setCacheCardModels(orignList);
                CardLog.log(TAG, "list:", orignList);
            } else {
                setCacheCardModels(list);
            }
        }
    }

    /**
     * You can update the UI from here.
     */
    public void onChanged(BasePage page) {

    }

    public void setDataSetObserver(IDataSetObserver observer) {

    }

    public void onCardClicked() {

    }

    public void onPagePause() {

    }

    /**
     * Obtain the page url
     *
     * @return page url
     */
    public String getPageUrl() {
        return mRefreshUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    /**
     * page list
     */
    public void setPageUrl(String url) {
        // Drops any next url kept for the previous page url.
        mRefreshUrl = initWithLocal(url);
        nextUrl = null;
    }

    /**
     * Is used for local debugging url
     */
    protected String initWithLocal(String url) {
        return url;
    }

    public void setNextUrl(String url) {
        nextUrl = initWithLocal(url);
    }

    /**
     * Get the inter-channel jump rpage
     *
     * @return rpage
     */
    public String getPageRpage() {
        // Picks the first non-empty of rpage and getPageId; otherwise it joins page_t and page_st
        // with a dot.
        return !StringUtils.isEmpty(rpage) ? rpage : !StringUtils.isEmpty(getPageId()) ? getPageId() : page_t +"."+page_st;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    /**
     * Whether to scroll to the first card when the data is refreshed
     */
    public boolean canScrollToFirstItemWhileUpdate() {
        return true;
    }

    public void setScrollToFirstItemWhileUpdate(boolean scroll) {

    }

    /**
     * The cache time of setting the pageUrl, the timestamp and the cache time are passed in.
     *
     * @param time mininute
     */
    @Deprecated
    public void setCacheTime(String key, IHttpRequestCacheTime time) {
        // Delegates to setExpiredTime, so the same condition on the cache timestamp applies.
        setExpiredTime(key,time);
    }

    public boolean isUpdateNeeded(String key) {
        // Reads the expiry timestamp that setExpiredTime stores under the plain key; a missing
        // entry yields -1, so the page counts as needing an update.
        long expiredTime = StringUtils.parseLong(PageCache.get().getCacheTime(key), -1L);
        // Example: an expiry 10 minutes ahead gives a duration of 600000 ms and no update; a past
        // expiry or -1 makes the duration negative.
        long duration = expiredTime - System.currentTimeMillis();
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, getPageId(), " isUpdateNeeded duration=", (duration / 1000 / 60), "m", ", needUpdate=", duration < 0);
        }
        return duration < 0;
    }

    public String getPageId() {
        return null;
    }

    public long getExpiredTime(String key) {
        // Reads the duration in minutes stored under the key plus the getExpiredTimeKey suffix,
        // not the timestamp; the result is -1 when absent.
        String expriedTimeKey = getExpiredTimeKey(key);
        long expiredTime = StringUtils.parseLong(PageCache.get().getCacheTime(expriedTimeKey), -1L);
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, getPageId(), " getExpiredTime key=", expriedTimeKey, ", duration=", expiredTime);
        }
        return expiredTime;
    }

    public String getExpiredTimeKey(String key) {
        // The suffix keeps the minute duration apart from the timestamp stored under the plain
        // key; for example, key home gives homeexpired.
        return key + "expired";
    }

    public void setExpiredTime(String key, IHttpRequestCacheTime time) {
        long expiredTime = -1;
        long expiredDurationMin = -1;
        // Values are written only when time is null or carries no cache timestamp; a time with a
        // nonzero timestamp leaves both entries untouched.
        if (time == null || time.getCacheTimestamp() == 0) {
            if (time != null) {
                // Example: an expire time of 30 minutes stores now + 1800000 ms as the timestamp
                // and 30 under the expired key.
                expiredDurationMin = time.getExpireTime();
                expiredTime = System.currentTimeMillis() + expiredDurationMin * 60 * 1000;
            }
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, getPageId(), " setExpiredTime key=", key, ", duration=", expiredDurationMin, ", timestamp=", expiredTime);
            }
            // With a null time both entries become -1, which makes isUpdateNeeded true and makes
            // loadPageData use Long.MIN_VALUE as the cache lifetime.
            PageCache.get().setCacheTime(key, expiredTime);
            PageCache.get().setCacheTime(getExpiredTimeKey(key), expiredDurationMin);
        }
    }

    public boolean shouldResetPage(String url) {
        // A null url, or any url other than the current page url, means the page must be reset.
        return url == null || !TextUtils.equals(mRefreshUrl, url);
    }

    public void initCache() {

    }

    public void release(BasePage page) {
        // Unregisters only if registReceiver registered the receiver, and clears the flag so a
        // later registReceiver can register again.
        if (hasRegist && receiver != null) {
            CardContext.getContext().unregisterReceiver(receiver);
            hasRegist = false;
        }
    }

    public void onPageStatisticsStart(BasePage page, Context mActivity, T loadDataStr) {

    }

    public void onPageStatisticsEnd(BasePage page, Context mActivity, T loadDataStr) {

    }

    public void loadPageData(final Context context, final String orignUrl, final IQueryCallBack<T> callBack, final Class<T> tClass) {
        // preBuildUrl may change the url sent over the network, while the cache key, expiry lookup
        // and request tag all use the original url.
        final String url = preBuildUrl(context, orignUrl);
        final String cacheKey = getCacheKey(orignUrl);
        long expirTime = getExpiredTime(orignUrl);
        // Converts stored minutes to milliseconds, so 30 becomes 1800000; a negative stored value,
        // whether never set or invalidated, becomes Long.MIN_VALUE.
        expirTime = expirTime >= 0 ? expirTime * 60 * 1000 : Long.MIN_VALUE;
        // The request is tagged with the original url, and that is the tag resetQuery must be
        // given to cancel it.
        final Request<T> request = new Request.Builder<T>()
                .url(url)
                .cacheMode(getCacheMode(expirTime), cacheKey, expirTime)
                .parser(getPageParser())
                .maxRetry(1)
                .tag(orignUrl)
                .build(tClass);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (callBack != null) {
                    // Success is reported with a null exception.
                    callBack.onResult(null, response);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                handleError(context, request, e, orignUrl, callBack, tClass);
            }
        });
    }

    protected void handleError(Context context, Request<T> request, Exception e, String orignUrl, IQueryCallBack<T> callBack, Class<T> tClass) {
        if (callBack != null) {
            // Falls back to a cache-only load only when three conditions hold: the data is not
            // marked changed, the failed request did not already read cache only, and
            // ExpiredTimeCache reports a positive expiry for the url. Otherwise the error goes to
            // the callback with null data, and a null callback skips both paths.
            if (!isChange && request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE && ExpiredTimeCache.getCacheExpiredTime(orignUrl) > 0) {
                loadDataFromCache(context, orignUrl, callBack, tClass);
            } else {
                callBack.onResult(e, null);
            }
        }
    }

    protected String getCacheKey(String url) {
        return url;
    }

    protected Request.CACHE_MODE getCacheMode(long expiredTime) {
        return Request.CACHE_MODE.CACHE_AND_NET;
    }

    protected void loadDataFromCache(Context context, String orignUrl, IQueryCallBack<T> callBack, Class<T> tClass) {
        final String url = preBuildUrl(context, orignUrl);
        final String cacheKey = getCacheKey(orignUrl);
        // Uses cache-only mode with Integer.MAX_VALUE as the lifetime instead of the stored
        // expiry.
        Request<T> request = new Request.Builder<T>().url(url)
                .cacheMode(Request.CACHE_MODE.ONLY_CACHE, cacheKey, Integer.MAX_VALUE)
                .parser(getPageParser())
                .build(tClass);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (callBack != null) {
                    callBack.onResult(null, response);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (callBack != null) {
                    // An error here goes straight to the callback; there is no further fallback.
                    callBack.onResult(e, null);
                }
            }
        });
    }

    protected String preBuildUrl(Context context, String url) {
        return url;
    }

    protected abstract IResponseConvert<T> getPageParser();

    public void setSkinEnable(boolean skinEnable) {
        this.mSkinEnable = skinEnable;
    }

    public boolean isSkinEnable() {
        return mSkinEnable;
    }

    public void resetQuery(String tag) {
        HttpManager.getInstance().cancelRequestByTag(tag);
    }

    @SuppressWarnings("javadoc")
    protected IntentFilter initDataChangeFilter() {
        // Returns the filter field by default; a null result keeps registReceiver from registering
        // anything.
        return filter;
    }

    private BroadcastReceiver initReceiver() {
        if (receiver == null) {
            // Any broadcast matching the filter only marks the data changed; it does not reload
            // anything itself.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    setDataChange(true);
                }
            };
        }
        return receiver;
    }

    protected void registReceiver(T intsnace) {
        // Registers against the context from CardContext, not a page context, and does so only
        // once until release.
        if (!hasRegist && initDataChangeFilter() != null) {
            CardContext.getContext().registerReceiver(initReceiver(), initDataChangeFilter());
            hasRegist = true;
        }
    }

    /**
     * Data Change Notification
     */
    public void setDataChange(boolean bln) {
        // Only a true value touches the expiry entries; setting false leaves them as they are.
        isChange = bln;
        if (isChange) {
            // After the data changes, the cache invalidates immediately.
            setExpiredTime(getPageUrl(), null);
        }
    }

    public void setPageRpage(String rpage) {
        if (!StringUtils.isEmpty(rpage)) {
            this.rpage = rpage;
        }
    }

    public boolean refreshPV() {
        return mRefreshPV;
    }

    public void setRefreshPV(boolean mRefreshPV) {
        this.mRefreshPV = mRefreshPV;
    }

    public boolean sendPVOnLeave() {
        return false;
    }

    public boolean restartPv() {
        return true;
    }

    /**
     * In the pre-loading of the image, the number of data that will be preloaded in the next page.
     */
    public void setPreloadImageCardNum(int preloadImageCardNum) {
        this.preloadImageCardNum = preloadImageCardNum;
    }


    @Override
    public int getPageType() {
        return 1;
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }
    public int getFrom() {
        return mFrom;
    }

    /**
     * Whether to enable duration pingback
     */
    public void setDurationPingbackEnabled(boolean enableDurationPingback) {
        this.mEnableDurationPingback = enableDurationPingback;
    }

    public boolean isDurationPingbackEnabled() {
        return mEnableDurationPingback;
    }

    public boolean supportBlockPingback() {
        return false;
    }

    /**
     * Holds per-tab flags keyed by getTabKey. Field initializers do not run when a Serializable
     * object is deserialized, so getTabExtraData recreates the Bundle.
     */
    private transient Bundle mTabExtraData = new Bundle();

    private Bundle getTabExtraData() {
        if (mTabExtraData == null) {
            mTabExtraData = new Bundle();
        }
        return mTabExtraData;
    }

    public void setTabShowPingbackSended(boolean sended) {
        // Without page_t or page_st there is no key, and the flag is not recorded.
        String tabKey = getTabKey();
        if (!TextUtils.isEmpty(tabKey)) {
            getTabExtraData().putBoolean(tabKey, sended);
        }
    }

    public boolean isTabShowPingbackSend() {
        String tabKey = getTabKey();
        if (!TextUtils.isEmpty(tabKey)) {
            // Bundle.getBoolean returns false for a key that was never set.
            return getTabExtraData().getBoolean(tabKey);
        }
        return false;
    }

    private String getTabKey() {
        // Null only when both parts are empty; otherwise the two values are joined with a dot.
        if (TextUtils.isEmpty(page_t) && TextUtils.isEmpty(page_st)) {
            return null;
        } else {
            return page_t + "." + page_st;
        }
    }

    /**
     * A callback that keeps a tag and a request url for subclasses and ignores the result by
     * default.
     */
    public static class PageDataCallBack<T> implements IQueryCallBack<T> {

        protected String tag;

        protected String requestUrl;

        public PageDataCallBack(String tag, String requestUrl) {
            this.tag = tag;
            this.requestUrl = requestUrl;
        }

        public PageDataCallBack() {
        }

        /**
         * Data loading complete
         */
        @Override
        public void onResult(Exception exception, T data) {

        }

    }
}
