/*
 * Drives page loading for the view. loadData sends a request only when SyncRequest.canRequest
 * allows the URL, and records that URL while it is in flight. On success it loads the page's
 * layout, builds card models and posts them to the view, which binds them on a refresh and appends
 * them otherwise. A refresh first clears the in-flight records and cached times, and shows the
 * error view when no network is available. After each result it records cache and expiry times in
 * PageCache and stores the next page URL, or null, in the config for the next load-more.
 */
package org.velreren.card.newpage.presenter;

import android.os.Handler;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.page.SyncRequest;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.contract.IPageContract;
import org.velreren.card.page.CardBuilderHelper;

public class PagePresenter extends BasePagePresenter {
    private String TAG = "PagePresenter";
    private BasePageConfig mConfig;
    /**
     * Tracks requesting and preload URLs: loadData adds a URL before sending, and the callback
     * removes it.
     */
    private SyncRequest mSyncRequest = new SyncRequest();
    private IPageContract.IView mView;
    private Runnable mPreLoadRunnable;
    private CardBuilderHelper mCardBuilderHelper = new CardBuilderHelper();
    /**
     * Created without a Looper argument, so it posts to the thread that constructed the presenter;
     * BaseV3PageNew builds the presenter in its own constructor.
     */
    private Handler mHandler = new Handler();

    public PagePresenter(IPageContract.IView view, BasePageConfig config) {
        mView = view;
        mConfig = config;
    }


    @Override
    public void onPageCreate() {

    }

    @Override
    public void onPageVisible() {

    }

    @Override
    public void onPageGone() {

    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onNetConnected() {

    }


    @Override
    public boolean triggerPreLoadTask() {
        return false;
    }

    @Override
    public void loadData(final RequestResult<Page> requestResult) {
        final String url = requestResult.url;
        if (mSyncRequest.canRequest(url)) {
            // The loading view is requested before the request goes out; the view shows it only
            // while its adapter has no cards.
            mView.toggleLoadViewVisibility(true);
            mSyncRequest.addRequestingUrl(url);
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "loadData:", url);
            }

            requestData(mView.getContext(), requestResult, new IQueryCallBack<Page>() {
                @Override
                public void onResult(Exception exception, Page page) {
                    requestResult.page = page;
                    requestResult.error = exception;
                    // A result is delivered only if its URL was still recorded as in flight;
                    // otherwise it is dropped and only the loading view is hidden.
                    if (mSyncRequest.removeInRequesting(url)) {
                        // A null page without an error also goes to handleError, which then passes
                        // a null exception to the view.
                        if (exception == null && page != null) {
                            handleResult(requestResult);
                        } else {
                            handleError(requestResult);
                        }
                    } else {
                        mView.toggleLoadViewVisibility(false);
                    }
                }
            });
        }
    }

    @Override
    public void onRefreshData() {
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(CardContext.getContext()) != null) {
            // Clears all requesting URLs and resets the page URL's stored times to -1 before the
            // new request.
            resetRequest();
            resetExpiredTime();
            // refresh set to true makes the built cards replace the list through bindViewData.
            RequestResult<Page> requestResult = new RequestResult<>(mConfig.getPageUrl(), true);
            requestResult.refreshType = 1;
            loadData(requestResult);
        } else {
            mView.toggleErrorViewVisibility(true);
        }
    }

    private void resetExpiredTime() {
        setExpiredTime(mConfig.getPageUrl(), null);
    }

    /**
     * 清除正在请求的url记录
     */
    protected void resetRequest() {
        mSyncRequest.clear();
    }


    @Override
    public void onLoadMoreData(boolean showLoading) {
        // The URL saved by setAndPreLoadNextPage. It is null when the last page reported no next
        // page, and showLoading is not used.
        String nextPageUrl = mConfig.getNextPageUrl();
        RequestResult<Page> requestResult = new RequestResult<>(nextPageUrl, false);
        loadData(requestResult);
    }

    @Override
    public BasePageConfig getPageConfig() {
        return mConfig;
    }


    private void handleError(RequestResult<Page> requestResult) {
        mView.handleDataError(requestResult.refresh, requestResult.error, null);
    }

    @Override
    public void buildCardModels(CssLayout cssLayout, final RequestResult<Page> requestResult) {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "build content refresh:", requestResult.refresh);
        }

        // The build result is posted onto mHandler, so the view is updated on the handler's
        // thread.
        mCardBuilderHelper.buildPage(cssLayout, requestResult.page, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(final List<CardModelHolder> cardModelHolders) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestResult.modelList = cardModelHolders;
                        if (requestResult.refresh) {
                            mView.bindViewData(requestResult);
                        } else {
                            mView.appendViewData(requestResult);
                        }
                    }
                });
            }
        });
        // Called right after the build is started, so the next page URL is updated without waiting
        // for onBuildResult.
        setAndPreLoadNextPage(requestResult, false);


    }

    protected void handleResult(RequestResult<Page> pageRequestResult) {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "handleResult cardSize:", getCardSize(pageRequestResult.page));
        }
        // A URL recorded as a preload only gets a stored task; a normal load goes straight on to
        // layout loading and card building.
        if (mSyncRequest.removeInPreLoad(pageRequestResult.url)) {
            //创建预加载任务
            createPreLoadTask(pageRequestResult);
        } else {
            //加载layout
            loadLayoutAsync(pageRequestResult);
        }

        setExpiredTime(pageRequestResult);
    }

    /**
     * Stores an absolute expiry time under the URL and the expiry duration under the URL plus
     * "_expired", but only when there is no page base or its cache timestamp is 0. The expire time
     * is in minutes: 5 gives 1000 * (5 * 60) = 300000 ms and a time of now + 300000. A null page
     * base writes -1 for both entries, which is how refresh resets the page URL.
     */
    public void setExpiredTime(String url, IHttpRequestCacheTime pageBase) {
        long time;
        long expiredTime;
        if (pageBase == null || pageBase.getCacheTimestamp() == 0) {
            if (pageBase != null) {
                expiredTime = 1000L * (pageBase.getExpireTime() * 60);
                time = System.currentTimeMillis() + expiredTime;
            } else {
                time = -1;
                expiredTime = -1;
            }
            PageCache.get().setCacheTime(url, time);
            PageCache.get().setCacheTime(getExpiredTimeKey(url), expiredTime);
        }
    }

    private String getExpiredTimeKey(String url) {
        return url + "_expired";
    }

    protected void setExpiredTime(RequestResult<Page> requestResult) {
        // Pages without a page base leave PageCache untouched.
        if (requestResult.page == null || requestResult.page.pageBase == null) {
            return;
        }
        setExpiredTime(requestResult.url, requestResult.page.pageBase);
    }

    private void createPreLoadTask(final RequestResult<Page> requestResult) {
        DebugLog.log(TAG, "createPreLoadTask");
        // The task is only stored here; setAndPreLoadNextPage sets the field back to null after
        // the next card build starts.
        mPreLoadRunnable = new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "run PreLoadTask");
                loadLayoutAsync(requestResult);

            }
        };
    }

    /**
     * Clears any stored preload task and saves the next page URL only when the page reports a next
     * page with a non-empty URL; otherwise it saves null.
     */
    protected void setAndPreLoadNextPage(RequestResult<Page> pageRequestResult, boolean isEmpty) {
        if (pageRequestResult.page == null || pageRequestResult.page.pageBase == null) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "setAndPreLoadNextPage");
        }

        PageBase pageBase = pageRequestResult.page.pageBase;
        mPreLoadRunnable = null;
        if (pageBase.getHasNext() && !StringUtils.isEmpty(pageBase.next_url)) {
            mConfig.setNextPageUrl(pageBase.next_url);
        } else {
            mConfig.setNextPageUrl(null);
        }
    }

    @Override
    public long getCacheDuration(String url) {

        return 0;
    }

}
