/*
 * Fetches one page of the update schedule for ChaseListFragment and reports it back on the main
 * thread. getChaseList cancels any earlier request, picks an endpoint by host context, builds
 * query parameters in getParam, runs the call on an IO thread and, on success, splits each item's
 * tag string before calling onUpdateListData; a null result or an error calls onShowError.
 * onRelease disposes the request and drops the view so late results are ignored.
 * sendClickItemPingback builds click statistics separately from loading.
 */
package com.iqiyi.acg.list;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.ChasePageActivity;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.ChaseBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChaseListPresenter extends AcgBaseMvpModulePresenter<ChaseListFragment> {

    /**
     * Created once in the constructor with the player core id from PlayerConfigHelper.
     */
    private ComicApi apiComicList;

    /**
     * Subscription of the request in flight; disposed before each new request and on release, so
     * only the latest page reaches the view.
     */
    private Disposable mDisposable;

    public ChaseListPresenter(Context context) {
        super(context);
        apiComicList = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }
    
    
    public void getChaseList(int business, String startTime, int currPage) {
        // Disposing first means a refresh replaces an older pending load-more response instead of
        // both being appended.
        RxUtils.dispose(mDisposable);
        // the chase page itself and other hosts read the schedule from different endpoints
        AcgHttpUtil.callForData(mContext instanceof ChasePageActivity
                        ? apiComicList.getUpdateSchedule(getParam(business, startTime, currPage))
                        : apiComicList.getUpdateScheduleV2(getParam(business, startTime, currPage)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChaseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(ChaseBean result) {
                        // The view is null after onRelease, so results arriving after release are
                        // dropped.
                        if (mAcgView == null) {
                            return;
                        }
                        if (result != null) {
                            changeData(result);

                        } else {
                            showError();
                            return;
                        }
                        mAcgView.onUpdateListData(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Splits comma-separated tag names in place, e.g. "hot,new" gives tagArr {"hot","new"}; null
     * items and empty tag names keep their existing tagArr.
     */
    private void changeData(ChaseBean chaseBean){
        if (chaseBean == null || CollectionUtils.isEmpty(chaseBean.list)) return;
        for (ChaseBean.ChaseItem chaseItem : chaseBean.list){
            if (chaseItem == null || TextUtils.isEmpty(chaseItem.tagName)) continue;
            chaseItem.tagArr = chaseItem.tagName.split(",");
        }
    }

    /**
     * Maps fragment business codes to request values; currPage is zero-based while pageNum is
     * one-based, so currPage 0 sends "1". Common parameters are added last and replace any key of
     * the same name.
     */
    private Map<String, String> getParam(int business, String startTime, int currPage) {
        long business_params;
        if (business == ChaseListFragment.BUSINESS_COMIC) {
            business_params = 2;
        } else if (business == ChaseListFragment.BUSINESS_CARTOON) {
            business_params = 1;
        } else {
            business_params = 3;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ts", startTime);
        map.put("business", business_params + "");
        map.put("pageNum", (currPage + 1) + "");
        map.putAll(getCommonRequestParam(mContext));
        return map;
    }

    /**
     * Replaces null values with empty strings so every key in the pingback map carries a string.
     */
    private static void replaceNullWithEmpty(Map<String, String> param) {
        if (CollectionUtils.isEmpty(param)) {
            return;
        }
        Set<String> set = param.keySet();
        for (String key : set) {
            if (param.get(key) == null) {
                param.put(key, "");
            }
        }
    }

    private void showError() {
        if (mAcgView != null) {
            mAcgView.onShowError();
        }
    }

    /**
     * Disposes the request and clears mAcgView so pending callbacks cannot reach a released
     * fragment.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(mDisposable);
        mAcgView = null;
    }

    /**
     * rpage and t are always set; position, block, rseat, bookid and s2 only when non-empty, and
     * any null left over, such as a null rpage, becomes an empty string before sending.
     */
    public void sendClickItemPingback(String t, String rpage, String block, String rseat,
                                      String bookId, String source, String position) {
        Map<String, String> pingbackMap = getCommonPingbackParam(mContext);
        pingbackMap.put("rpage", rpage);
        if (!TextUtils.isEmpty(position)) {
            pingbackMap.put("position", position);
        }
        if (!TextUtils.isEmpty(block)) {
            pingbackMap.put("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            pingbackMap.put("rseat", rseat);
        }
        if (!TextUtils.isEmpty(bookId)) {
            pingbackMap.put("bookid", bookId);
        }
        if (!TextUtils.isEmpty(source)) {
            pingbackMap.put("s2", source);
        }
        pingbackMap.put("t", t);
        replaceNullWithEmpty(pingbackMap);
        mPingbackModule.sendPingback(pingbackMap, t, rpage, block, rseat, bookId);
    }
}
