/*
 * Decides whether a card page refreshes when it resumes, turns cached expiry settings into
 * milliseconds, and sends show pingbacks for the cards on screen. A card click followed by a pause
 * within 400 ms makes the next resume check return false once, so the page keeps its state after
 * that round trip. The inherited isChange flag overrides that check and also forces a page reset.
 * triggerCardShowPingback defers its work to the window's message queue, then reports the visible
 * position range and, at most once per instance, a feed page show. A receiver is registered with
 * the page data when statistics start, and unregistered in release.
 */
package org.velreren.card.page.pageconfig;

import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import org.velreren.net.Request;
import org.velreren.net.convert.IResponseConvert;

public abstract class BasePageV3ConfigModel<T extends Page, B> extends BasePageConfig<T, B> implements Serializable {
    protected static String TAG = BasePageV3ConfigModel.class.getSimpleName();

    public static final int SHOULD_UPDATE_OCCASION_SCROLL_IDLE = 0;//页面滑动停止时
    public static final int SHOULD_UPDATE_OCCASION_RESUME = 1;//页面可见时


    protected String mPageId;

    private boolean mForceRefresh;
    private final PageUpdateControl pageUpdateControl = new PageUpdateControl();

    @Override
    public void onPagePause() {
        pageUpdateControl.setIndexPaused();
    }

    @Override
    public void onCardClicked() {
        pageUpdateControl.setIndexCardClicked();
    }

    /**
     * Returns true when the page resumes without a card having just been clicked,
     * or when the data has changed.
     */
    public boolean shouldUpdate(int occasion) {
        //CardUpdate 只判断是否从详情页返回，对滑动事件不进行处理
        boolean b = occasion == SHOULD_UPDATE_OCCASION_RESUME && pageUpdateControl.shouldUpdate();
        return b || isChange;
    }

    private boolean canScrollToFirst = true;

    @Override
    public void setScrollToFirstItemWhileUpdate(boolean canScroll) {
        canScrollToFirst = canScroll;
    }

    @Override
    public long getExpiredTime(String pageUrl) {
        // Pads always get 1; otherwise the cached string for the URL's key is parsed as a long,
        // with -1 when parsing fails. getExpiredMillis treats the value as minutes.
        return QYProperties.isClientPad() ? 1 : StringUtils.parseLong(PageCache.get().getCacheTime(getExpiredTimeKey(pageUrl)), -1);
    }

    @Override
    public Request.CACHE_MODE getCacheMode(long offset) {
        return super.getCacheMode(offset);
    }


    @Override
    public String getCacheKey(String cacheKey) {
        return super.getCacheKey(cacheKey);
    }

    @Override
    public String preBuildUrl(Context context, String url) {
        return CardHttpRequest.getHttpClient().appendCommonParams(context, url, 50);
    }

    public long getExpiredMillis(String pageUrl) {
        // Example: a cached "30" gives 30 * 60 * 1000 = 1,800,000 ms, and the unparseable default
        // -1 gives -60,000.
        long timeout = getExpiredTime(pageUrl) * 60 * 1000;
        // Any negative timeout collapses to Long.MIN_VALUE, so "no expiry configured" is one fixed
        // value rather than a scaled negative.
        return timeout < 0 ? Long.MIN_VALUE : timeout;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public boolean canScrollToFirstItemWhileUpdate() {
        return canScrollToFirst;
    }

    @Override
    public boolean shouldResetPage(String lastBaseUri) {
        return isChange || super.shouldResetPage(lastBaseUri);
    }


    /**
     * Views that are neither a list nor a RecyclerView report 0. The same holds for the last
     * position below, so such views yield the range 0..0.
     */
    private int getFirstVisiblePosition(ViewGroup viewGroup) {
        if (viewGroup instanceof AbsListView) {
            return ((AbsListView) viewGroup).getFirstVisiblePosition();
        } else if (viewGroup instanceof RecyclerView) {
            return RecyclerViewUtils.getFirstVisiblePosition((RecyclerView) viewGroup);
        }
        return 0;
    }

    private int getLastVisiblePosition(ViewGroup viewGroup) {
        if (viewGroup instanceof AbsListView) {
            return ((AbsListView) viewGroup).getLastVisiblePosition();
        } else if (viewGroup instanceof RecyclerView) {
            return RecyclerViewUtils.getLastVisiblePosition((RecyclerView) viewGroup);
        }
        return 0;
    }

    public void triggerCardShowPingback(final BasePage<T> categoryCardPage, final Page page, final ViewGroup view, final ICardAdapter adapter) {
        // Without an activity there is no decor view to post to, and no context for the pingbacks,
        // so nothing is sent.
        if (categoryCardPage.getActivity() == null) {
            return;
        }
        // Posting defers the work until after messages already queued on the UI thread, so
        // positions are read later than the call itself.
        categoryCardPage.getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {

                //发送block show pingback
                int first = getFirstVisiblePosition(view);
                int last = getLastVisiblePosition(view);
                List<CardModelHolder> showModelList = adapter.getPingbackList(first, last);
                CardV3PingbackHelper.sendShowSectionPingback(categoryCardPage.getActivity(), adapter, showModelList, null);

                //发送page show pingback
                if (page != null && !BasePageV3ConfigModel.this.isFeedShow && !adapter.isEmpty()) {
                    T cachePage = categoryCardPage.getFirstCachePage();
                    if (cachePage == null)
                        return;
                    // A missing statistics object or rpage becomes "", which the check below
                    // treats as a reason to skip.
                    String refreshRPage = cachePage.getStatistics() != null && cachePage.getStatistics().rpage != null ? cachePage.getStatistics().rpage : "";
                    String rPage = page.getStatistics() != null && page.getStatistics().rpage != null ? page.getStatistics().rpage : "";
                    // The page pingback is sent only when both rpages are present and differ from
                    // the first cached page's rpage.
                    if (rPage.equals(refreshRPage) || StringUtils.isEmpty(refreshRPage) || StringUtils.isEmpty(rPage)) {
                        return;
                    }
                    // Only rpages containing "feed" are reported; other differing pages send
                    // nothing here.
                    if (rPage.contains("feed")) {
                        CardV3PingbackHelper.sendShowPagePingBack(categoryCardPage.getActivity(), page, null);
                        BasePageV3ConfigModel.this.isFeedShow = true;
                        CardLog.i("niejunjiang_page", pageTitle + "  onPageStatisticsStart feed page  " + rPage);
                    }
                }
            }
        });
    }

    private boolean isFeedShow;


    @Override
    public void onPageStatisticsStart(BasePage page, Context context, T pageData) {
        super.onPageStatisticsStart(page, context, pageData);
        // The receiver set up here stays registered until release, because onPageStatisticsEnd
        // below does nothing.
        registReceiver(pageData);
    }

    @Override
    public void onPageStatisticsEnd(BasePage page, Context context, T pageData) {

    }

    public void invalidCacheTime() {
        setDataChange(true);
    }

    @Override
    public void release(BasePage basePage) {
        super.release(basePage);
        if (receiver != null) {
            // Unregisters through the same application-context LocalBroadcastManager; if no
            // receiver was ever registered, this is skipped.
            LocalBroadcastManager.getInstance(CardContext.getContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * Records and controls the UPDATE action.
     * Only if {@link PageUpdateControl#mPausedByIndexCardClicked} is false
     * does the resume check in {@link BasePageV3ConfigModel#shouldUpdate(int)} pass.
     */
    private class PageUpdateControl implements Serializable {
        /**
         * mClickedTime of 0 means no pending click; shouldUpdate resets it to that after each
         * check.
         */
        public static final String TAG = "PageUpdateControl";

        private long mClickedTime;
        private boolean mPausedByIndexCardClicked;

        public void setIndexCardClicked() {
            CardLog.d(TAG, "setIndexCardClicked: ");
            // The flag is cleared here; only setIndexPaused can set it, by comparing against this
            // timestamp.
            mClickedTime = System.currentTimeMillis();
            mPausedByIndexCardClicked = false;
        }

        public void setIndexPaused() {
            // With no recorded click, mClickedTime is 0, so the duration is the whole epoch time
            // and the flag stays false.
            long duration = System.currentTimeMillis() - mClickedTime;
            // Example: a click at t and a pause at t+250 gives 250 < 400, so the next resume skips
            // the update; a pause at t+500 does not.
            mPausedByIndexCardClicked = duration < 400;
            CardLog.d(TAG, "setIndexPaused, duration: ", duration, " mPausedByIndexCardClicked: ", mPausedByIndexCardClicked);
        }

        private boolean shouldUpdate() {
            // The result is consumed: both fields are reset, so only the first resume after a
            // quick click-pause returns false.
            final boolean ret = !mPausedByIndexCardClicked;
            mPausedByIndexCardClicked = false;
            mClickedTime = 0;
            CardLog.d(TAG, pageTitle, " shouldUpdate, isIndexPage: ret:", ret);
            return ret;
        }
    }

    /**
     * -1 means no position has been set.
     */
    protected int position = -1;

    @Override
    public int getPageType() {
        return 2;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    @Override
    protected abstract IResponseConvert<T> getPageParser();
}
