/*
 * Base class for a fragment-hosted page. Its lifecycle callbacks log through CardLog and track
 * isResumed and isVisibleToUser, and these two flags drive two mechanisms. setCurPageInfo
 * registers the page with PageInfoManager only while both flags are true, and removes it
 * otherwise. sendPageEvent pairs onPageStatisticsStart with onPageStatisticsEnd through
 * isPageStarted and isPageEnded, and onPause also ends a visible period. Config accessors forward
 * to the BasePageConfig given to setPageConfig, and createRequestResult builds the results passed
 * to loadData, which subclasses override.
 */
package org.velreren.basecard.v3.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecore.iface.INetChangeCallBack;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 页面基础类
 */
public abstract class BasePage<T> implements IDataSetObserver, IPage, INetChangeCallBack {
    /**
     * These origin codes are passed to the statistics hooks to tell which callback triggered them.
     */
    public static final int FROM_UNKOWN = -1;
    public static final int FROM_RESUME = 1;
    public static final int FROM_PAUSE = 2;
    public static final int FROM_USERHINT = 3;
    private static final String TAG = BasePage.class.getSimpleName();
    /**
     * Shared by every page; initResourceTool fills it once from the first non-null activity.
     */
    protected static ResourcesToolForPlugin mResourceTool;
    /**
     * 当前页面的参数，如页面url、title信息
     */
    private BasePageConfig pageConfig;
    private BasePageWrapperFragment mFragment;
    protected Activity activity;
    /**
     * 首页数据Url
     */
    protected volatile String dataUrl = "";
    protected Set<String> pageDataUrlList = new HashSet<String>();
    protected boolean isVisibleToUser = true;
    protected boolean isResumed = false;
    protected boolean isPullRefresh = true;
    /**
     * These two flags are not simple opposites. Both start false, so onPause can report an end
     * without any earlier start.
     */
    private boolean isPageStarted;
    private boolean isPageEnded;

    public RequestResult<T> createRequestResult(String url, boolean fromCache) {
        RequestResult<T> result = new RequestResult<T>(url);
        // Only fromCache is set; refresh and page are left as RequestResult creates them.
        result.fromCache = fromCache;
        return result;
    }

    public RequestResult<T> createRequestResult(String url) {
        return new RequestResult<T>(url);
    }

    public RequestResult<T> createRequestResult(String url, boolean refresh, boolean fromCache, T page) {
        RequestResult<T> result = new RequestResult<T>(url);
        result.refresh = refresh;
        result.fromCache = fromCache;
        result.page = page;
        return result;
    }

    /**
     * @return 是否是默认页面
     */
    public boolean isDefaultPage() {
        return false;
    }

    public void loadData(RequestResult<T> requestResult) {
    }

    public void setFragment(BasePageWrapperFragment fragment) {
        mFragment = fragment;
    }

    public BasePageWrapperFragment getFragment() {
        return mFragment;
    }

    /**
     * 设置页面信息
     *
     * @param pageConfig 页面配置对象
     */
    public void setPageConfig(BasePageConfig pageConfig) {
        this.pageConfig = pageConfig;
        // A new config clears isPageStarted, so the next visible event reports a fresh start even
        // if the previous one never ended.
        isPageStarted = false;
    }

    /**
     * 获取当前页面配置对象
     */
    public BasePageConfig getPageConfig() {
        return pageConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onPageUnSelected() {

    }


    public void notifyDataChanged(final boolean cache) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        CardLog.logLifeCycle(this, "onCreateView  pageTitle:", getPageTag());
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CardLog.logLifeCycle(this, "onActivityCreated:", getPageTag());
    }

    @Override
    public void onPause() {
        CardLog.logLifeCycle(this, "onPause:", getPageTag());
        isResumed = false;
        // The period ends on pause only if the page was visible and had not already ended, and
        // FROM_PAUSE tells the hook why.
        if (isVisibleToUser && (activity != null) && (getPageConfig() != null) && !isPageEnded) {
            isPageEnded = true;
            isPageStarted = false;
            onPageStatisticsEnd(getFirstCachePage(), FROM_PAUSE);
        }
    }

    @Override
    public void onDestroyView() {
        CardLog.logLifeCycle(this, "onDestroyView: ", getPageTag());
        // Registration is re-evaluated with the current flags.
        setCurPageInfo();
    }

    @Override
    public void onDestroy() {
        CardLog.logLifeCycle(this, this.getClass().getSimpleName(), "onDestroy:", getPageTag());
        if (pageConfig != null) {
            pageConfig.release(this);
            if (pageConfig.getFrom() == 1) {
                mFragment = null;
            }
        }
    }

    @Override
    public void onResume() {
        CardLog.logLifeCycle(this, "onResume  isVisibleToUser:", isVisibleToUser, ", pageTitle:", getPageTag());
        isResumed = true;
        // Statistics start before registration is updated. initResourceTool runs here too, in case
        // onAttach had no activity.
        sendPageEvent(getFirstCachePage(), FROM_RESUME);
        initResourceTool(getActivity());
        setCurPageInfo();
    }

    public void setCurPageInfo() {
        // The page is current only while it is both resumed and visible. Any other combination
        // removes it from PageInfoManager.
        if (isResumed && isVisibleToUser) {
            PageInfoManager.get().setCurPage(this);
        } else {
            PageInfoManager.get().removePage(this);
        }
    }

    @Override
    public void onNetworkChange(boolean isNetWorkAvailable) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CardLog.logLifeCycle(this, "setUserVisibleHint:", isVisibleToUser + ", pageTitle:", getPageTag());
        this.isVisibleToUser = isVisibleToUser;
        // Becoming hidden ends the period with FROM_USERHINT. Becoming visible starts a period
        // only if the page is already resumed.
        sendPageEvent(getFirstCachePage(), FROM_USERHINT);
        setCurPageInfo();
    }

    public boolean isUserVisibleHint() {
        return isVisibleToUser;
    }

    public T getFirstCachePage() {
        return null;
    }

    protected void sendPageEvent(T page) {
        sendPageEvent(page, FROM_UNKOWN);
    }

    protected void sendPageEvent(T page, int from) {
        // Only the page whose dataUrl equals its config URL reports. When visible, a start fires
        // if none is active, or on every event when refreshPV() is true. A FROM_USERHINT event
        // also needs isResumed, so a hint that arrives before onResume waits for the resume event.
        // When hidden, the end fires once, guarded by isPageEnded.
        if (isCurrentPage()) {
            if (isVisibleToUser) {
                if ((activity != null) && (getPageConfig() != null) && (page != null) && (isResumed
                        || (from != FROM_USERHINT)) && (!isPageStarted || getPageConfig().refreshPV())) {
                    isPageStarted = true;
                    isPageEnded = false;
                    onPageStatisticsStart(page, from);
                }
            } else {
                if ((activity != null) && (getPageConfig() != null) && (page != null) && !isPageEnded) {
                    isPageEnded = true;
                    isPageStarted = false;
                    onPageStatisticsEnd(page, from);
                }
            }
        }

    }

    protected boolean isCurrentPage() {
        // Returns false for an empty dataUrl, and also when no config is set, since getPageUrl
        // then returns null.
        return !StringUtils.isEmpty(dataUrl) && dataUrl.equals(getPageUrl());
    }

    public boolean isPullRefresh() {
        return isPullRefresh;
    }

    public void setPullRefresh(boolean isPullRefresh) {
        this.isPullRefresh = isPullRefresh;
    }

    @Override
    public void onStop() {
        CardLog.logLifeCycle(this, "onStop:", getPageTag());
    }

    @Override
    public void onStart() {
        CardLog.logLifeCycle(this, "onStart:", getPageTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CardLog.logLifeCycle(this, "onViewCreated pageTitle:", getPageTag(), " savedInstance: ", savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        CardLog.logLifeCycle(this, "onHiddenChanged:", getPageTag());
    }

    @Override
    public void onDetach() {
        CardLog.logLifeCycle(this, "onDetach:", getPageTag());
    }

    @Override
    public void onAttach(Activity activity) {
        CardLog.logLifeCycle(this, "onAttach:", getPageTag());
        initResourceTool(activity);
    }

    /**
     * Synchronized because the tool is static and shared. It is built from the application
     * context, so no activity is held by it.
     */
    private static synchronized void initResourceTool(Activity activity) {
        if (mResourceTool == null && activity != null) {
            mResourceTool = ContextUtils.getHostResourceTool(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CardLog.logLifeCycle(this, "onActivityResult:", getPageTag());
    }

    public void manualRefresh() {
        // Reloads the config's page URL with a plain result, leaving refresh and fromCache unset.
        if (pageConfig != null) {
            loadData(createRequestResult(pageConfig.getPageUrl()));
        }
    }

    public String getPageUrl() {
        return getPageConfig() == null ? null : getPageConfig().getPageUrl();
    }

    public boolean isFirstPage(String pageUrl) {
        // An empty URL never counts as a match.
        return !StringUtils.isEmpty(pageUrl) && pageUrl.equals(getPageUrl());
    }

    public boolean isNextPage(String pageUrl) {
        return !StringUtils.isEmpty(pageUrl) && pageUrl.equals(getNextPageUrl());
    }

    public String getNextPageUrl() {
        return getPageConfig() == null ? null : getPageConfig().getNextUrl();
    }

    public void setNextPageUrl(String url) {
        // This accessor and those below that call getPageConfig() without a null check need
        // setPageConfig to have run first.
        getPageConfig().setNextUrl(url);
    }

    public void setCurrentListViewPos(int firstVisibleItem) {
        getPageConfig().firstVisibleItem = firstVisibleItem;
    }

    public int getCurrentListViewPos() {
        return getPageConfig().firstVisibleItem;
    }

    /**
     * 记录listview的最终滑动距离
     * @param firstVisibleItemTop 第一个可见item的顶部位置
     */
    public void setCurrentListViewPosTop(int firstVisibleItemTop) {
        getPageConfig().firstVisibleItemTop = firstVisibleItemTop;
    }

    /**
     * 获取记录的listview最终滑动距离
     */
    public int getCurrentListViewPosTop() {
        return getPageConfig().firstVisibleItemTop;
    }

    public void setPageTitle(String pageTitle) {
        getPageConfig().pageTitle = pageTitle;
    }

    public void setScrollToFirstItemWhileUpdate(boolean updateToFirst) {
        if (getPageConfig() != null) {
            getPageConfig().setScrollToFirstItemWhileUpdate(updateToFirst);
        }
    }

    public String getPageTitle() {
        return getPageConfig() == null ? null : getPageConfig().pageTitle;
    }

    public List getCacheCardModels() {
        return getPageConfig().getCardModels();
    }

    public void setCacheCardModels(List cardModels) {
        getPageConfig().setCacheCardModels(cardModels);
    }

    public String getPageRpage() {
        return getPageConfig() == null ? null : getPageConfig().getPageRpage();
    }

    public boolean shouldResetPage(String url) {
        return getPageConfig().shouldResetPage(url);
    }

    /**
     * 设置当前的请求数据的过期时间回调
     * @param url           请求地址
     * @param cacheTimeCallBack 返回当前页面的过期时间
     */
    public void setCacheTime(String url, IHttpRequestCacheTime cacheTimeCallBack) {
        getPageConfig().setExpiredTime(url, cacheTimeCallBack);
    }

    /**
     * @param url 地址
     * @return 页面配置判断是否需要更新该地址的数据
     */
    protected boolean isUpdateNeeded(String url) {
        return getPageConfig().isUpdateNeeded(url);
    }

    /**
     * @return 页面配置中的hasFootModel
     */
    protected boolean hasFootModel() {
        return getPageConfig().hasFootModel;
    }

    public String getPageTag() {
        // Builds a log tag from the title and URL. When no config is set, both parts print as
        // null.
        return getPageTitle() + "->" + getPageUrl();
    }

    public Set<String> getPageDataUrlList() {
        return pageDataUrlList;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    @Override
    public void onChanged() {
    }

    public Activity getActivity() {
        return activity;
    }

    protected void onPageStatisticsStart(T card, int from) {
        // The default start hook forwards to the config together with the activity and this page.
        // Subclasses may override both hooks.
        getPageConfig().onPageStatisticsStart(this, activity, card);
    }

    /**
     * 基类为空实现，子类若有额外需求可重写该方法
     * @param card 页面数据
     */
    protected void onPageStatisticsEnd(T card, int from) {
    }

    /**
     * runOnUiThread api
     *
     * @param runnable 主要任务
     */
    public void runOnUiThread(Runnable runnable) {
        // The runnable is dropped when no activity is attached.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    public void executeAction(final Runnable runnable) {
        if (activity != null) {
            // The runnable is first posted to the decor view so it waits for the UI thread's
            // queue. The activity is then checked again, and only then is the runnable handed to
            // JobManagerUtils.postSerial under TAG.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    if (runnable != null) {
                        JobManagerUtils.postSerial(runnable, TAG);
                    }
                }
            });
        }
    }
}
