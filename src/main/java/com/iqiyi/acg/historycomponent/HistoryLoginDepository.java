/*
 * Loads a logged-in user's server-side history one page per tab, and deletes history entries on
 * the server. onLoadStateChanged runs requestPage off the main thread. requestPage picks the
 * request parameters for the tab and hands off to fetchHistoryPage, or to fetchCommHistoryPage for
 * tab 4. Each fetch parses the response and updates that tab's page counter and end flag. The
 * results are converted to ComicHistoryOperationDBean lists and sent to the listener.
 * onHistoriesLoaded sends deletions by server id on an IO thread, and reset clears all per-tab
 * paging so the next load of every tab starts at page 1.
 */
package com.iqiyi.acg.historycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 登录用户的服务端历史记录：按标签页分页拉取，并支持删除
 */
public class HistoryLoginDepository extends HistoryConverter {
    private HistoryApi historyApi;
    /**
     * Next page number to request, keyed by tab position; a tab with no entry reads as page 1
     * through getPage.
     */
    private HashMap<Integer, Integer> pageNumbers;
    /**
     * Per-tab flag written from each successful response; a missing entry reads as false in
     * isEndReached.
     */
    private HashMap<Integer, Boolean> endReached;
    /**
     * Receives load and delete results; when it is null, every result is dropped.
     */
    private HistoryStateListener listener;

    public HistoryLoginDepository(HistoryStateListener listener) {
        // Both APIs are built with the player core id from PlayerConfigHelper.
        this.historyApi = AcgApiFactory.createApi(HistoryApi.class, PlayerConfigHelper.getPlayerCoreId());
        CommunityApi communityApi = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        pageNumbers = new HashMap<>();
        endReached = new HashMap<>();
        this.listener = listener;
    }

    /**
     * Synchronous Retrofit call for the posts tab, so it must run off the main thread. A null,
     * failed or non-"A00000" response returns an empty list and leaves paging state untouched. On
     * success it stores the negation of the server's end flag. It advances the stored page to
     * nextPage only when at least one feed came back, so an empty page lets the same page be
     * requested again.
     */
    private List<AcgSerializeBean> fetchCommHistoryPage(Map<String, String> params, int nextPage, int position) throws IOException {
        Response<AcgHistoryServerBean<AcgCommHistoryPullData>> historyLoginBeanResponse;
        List<AcgSerializeBean> historyLoginBeans = new ArrayList<>();
        historyLoginBeanResponse = this.historyApi
                .fetchHistoryPullData(params)
                .execute();
        if (historyLoginBeanResponse == null || !historyLoginBeanResponse.isSuccessful()) {
            return historyLoginBeans;
        }
        if (historyLoginBeanResponse.body() == null || !"A00000".equals(historyLoginBeanResponse.body().code) || historyLoginBeanResponse.body().data == null) {
            return historyLoginBeans;
        }

        if (historyLoginBeanResponse.body().data.feeds != null) {
            historyLoginBeans.addAll(historyLoginBeanResponse.body().data.feeds);
        }
        setEndReached(position, !historyLoginBeanResponse.body().data.end);
        if (historyLoginBeans.size() > 0) {
            setPage(position, nextPage);
        }

        return historyLoginBeans;
    }

    /**
     * Builds the query for a tab from a page size of 20, a business filter chosen by position and
     * the current page from getPage; positions outside 0–4 get no business parameter. Example: tab
     * 2 on first load sends business=2 and page=1 and passes nextPage 2, so a non-empty result
     * moves the tab to page 2.
     */
    private List<AcgSerializeBean> requestPage(int position) throws IOException {
        List<AcgSerializeBean> beans;
        int page = getPage(position);

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("size", String.valueOf(20));
        if (position == 0) {
            params.put("business", "1,2,5,6");
        } else if (position == 1) {
            params.put("business", "1");
        } else if (position == 2) {
            params.put("business", "2");
        } else if (position == 3) {
            params.put("business", "6");
        } else if (position == 4) {
            params.put("business", "5");
        }
        params.put("page", String.valueOf(page));

        int nextPage = page + 1;
        // Only tab 4 uses the pull endpoint, whose body wraps feeds and an end flag; the other
        // tabs get a plain list.
        if (position == 4) {
            beans = fetchCommHistoryPage(params, nextPage, position);
        } else {
            beans = fetchHistoryPage(params, nextPage, position);
        }
        return beans;
    }

    /**
     * Pages are 1-based; a tab not yet loaded, or one cleared by reset, starts at 1.
     */
    public int getPage(int position) {
        Integer result = pageNumbers.get(position);
        if (result == null) {
            return 1;
        }
        return result;
    }

    @Override
    public void onLoadStateChanged(int position) {
        Observable.create((ObservableOnSubscribe<List<ComicHistoryOperationDBean>>) emitter -> {
            if (emitter.isDisposed()) {
                return;
            }
            if (!NetUtils.isNetworkAvailable()) {
                emitter.onError(new Exception("network not available"));
                return;
            }

            if (UserInfoModule.isLogin()) {
                List<AcgSerializeBean> result;
                try {
                    result = requestPage(position);
                } catch (Exception e) {
                    emitter.onError(new Exception("network error"));
                    emitter.onComplete();
                    return;
                }
                List<ComicHistoryOperationDBean> results = null;
                if (result != null) {
                    if (position == 4) {
                        results = new ArrayList<>();
                        for (AcgSerializeBean bean : result) {
                            if (bean instanceof AcgCommHistoryPullBean) {
                                results.add(fromCommunityBean((AcgCommHistoryPullBean) bean));
                            }
                        }
                    } else {
                        results = new ArrayList<>();
                        for (AcgSerializeBean bean : result) {
                            if (bean instanceof AcgHistoryPullBean) {
                                results.add(fromHistoryPullBean((AcgHistoryPullBean) bean));
                            }
                        }
                    }
                }
                if (results == null) {
                    results = new ArrayList<>();
                }
                emitter.onNext(results);
            } else {
                emitter.onError(new Exception("login == null"));
            }
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<List<ComicHistoryOperationDBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The failure state carries an empty operation list and success false;
                        // total holds the current page number and page holds the tab position.
                        HistorySyncState syncState = new HistorySyncState();
                        syncState.operations = new ArrayList<>();

                        isEndReached(position);
                        // On failure, hasMore is true once any page has loaded for the tab,
                        // meaning the stored page is above 1.
                        syncState.hasMore = getPage(position) > 1;

                        syncState.total = getPage(position);
                        syncState.page = position;
                        syncState.success = false;
                        if (listener != null) {
                            listener.onHistoriesLoaded(syncState);
                        }
                    }

                    @Override
                    public void onNext(List<ComicHistoryOperationDBean> cards) {
                        HistorySyncState syncState = new HistorySyncState();
                        syncState.operations = cards;

                        isEndReached(position);
                        // Example: after page 1 loads, the stored page is 2, so hasMore is false;
                        // after page 2 it is 3 and hasMore becomes true.
                        syncState.hasMore = getPage(position) > 2;

                        syncState.total = getPage(position);
                        syncState.page = position;
                        syncState.success = true;
                        if (listener != null) {
                            // Successful loads are reported through onHistoryDeleted.
                            listener.onHistoryDeleted(syncState);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * A missing entry counts as false, so a tab not yet loaded reports not ended.
     */
    public boolean isEndReached(int position) {
        return Boolean.TRUE.equals(endReached.get(position));
    }

    /**
     * Same flow as fetchCommHistoryPage for the other tabs, but the end flag comes from the item
     * count and is true when the page holds 20 or more items. Example: 20 items give true and 7
     * give false. The page advances only on a non-empty result.
     */
    private List<AcgSerializeBean> fetchHistoryPage(Map<String, String> params, int nextPage, int position) throws IOException {
        Response<AcgHistoryServerBean<List<AcgHistoryPullBean>>> historyLoginBeanResponse;
        List<AcgSerializeBean> historyLoginBeans = new ArrayList<>();
        historyLoginBeanResponse = this.historyApi
                .fetchHistoryList(params)
                .execute();
        if (!historyLoginBeanResponse.isSuccessful()) {
            return historyLoginBeans;
        }
        if (historyLoginBeanResponse.body() == null || !"A00000".equals(historyLoginBeanResponse.body().code) || historyLoginBeanResponse.body().data == null) {
            return historyLoginBeans;
        }

        // The raw Collection cast lets the AcgHistoryPullBean list be added to the
        // AcgSerializeBean list.
        historyLoginBeans.addAll((Collection) historyLoginBeanResponse.body().data);
        setEndReached(position, historyLoginBeans.size() >= 20);
        if (historyLoginBeans.size() > 0) {
            setPage(position, nextPage);
        }

        return historyLoginBeans;
    }

    @Override
    public void onHistoriesLoaded(List<ComicHistoryOperationDBean> operations, int position) {
        Schedulers.io().scheduleDirect(() -> {
            boolean result = uploadHistory(operations);

            if(listener != null){
                HistorySyncState historyMemoryState = new HistorySyncState();
                historyMemoryState.success = result;
                historyMemoryState.operations = operations;
                historyMemoryState.page = position;
                listener.onHistoriesRefreshed(historyMemoryState);
            }
        });
    }


    /**
     * Joins the serverIds that are non-null and non-empty with commas and posts them in one
     * removeHistory call; for example, ids a and b plus an empty one give "a,b". A null or empty
     * list returns true without a request. A thrown exception is logged and returns false, as does
     * any unsuccessful response or any code other than "A00000".
     */
    private boolean uploadHistory(List<ComicHistoryOperationDBean> operations) {
        if (CollectionUtils.isEmpty(operations)) {
            return true;
        }

        StringBuilder stringBuilder = new StringBuilder();
        int count = operations.size();
        for (int index = 0; index < count; index++) {
            if (operations.get(index) != null && !TextUtils.isEmpty(operations.get(index).serverId)) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                    stringBuilder.append(operations.get(index).serverId);
                } else {
                    stringBuilder.append(operations.get(index).serverId);
                }
            }
        }

        Response<AcgHistoryServerBean> result = null;
        try {
            result = this.historyApi.removeHistory(AcgHttpUtil.getCommonParams(), stringBuilder.toString())
                    .execute();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }

        if (result == null || result.body() == null || !result.isSuccessful() || !TextUtils.equals("A00000", result.body().code)) {
            return false;
        }
        return true;
    }

    /**
     * The parameter named page is the tab position; value is the next page to request for it.
     */
    public void setPage(int page, int value) {
        pageNumbers.put(page, value);
    }

    public void setEndReached(int page, boolean value) {
        endReached.put(page, value);
    }

    /**
     * Clears paging for every tab, so the next load of each tab requests page 1 and reports not
     * ended.
     */
    public void reset() {
        pageNumbers.clear();
        endReached.clear();
    }

}
