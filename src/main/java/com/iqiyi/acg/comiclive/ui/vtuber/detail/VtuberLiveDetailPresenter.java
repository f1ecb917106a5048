/*
 * Loads a vtuber anchor's details and a list of other anchors from the live server API, and
 * delivers results to the attached view on the main thread. getData zips the detail and list
 * requests into one map, which getObserver unpacks into two view callbacks. getLiveAnchorDetail
 * fetches only the detail, and reads it from memory when it is present. Fetched details go into a
 * static LruCache keyed by anchor id and shared by every presenter instance; changeFollowState
 * edits the cached bean in place. Every callback that touches mAcgView checks it for null first.
 */
package com.iqiyi.acg.comiclive.ui.vtuber.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.LiveServerApi;
import com.iqiyi.dataloader.beans.live.AnchorDetailBean;
import com.iqiyi.dataloader.beans.live.AnchorListBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class VtuberLiveDetailPresenter extends AcgBaseMvpModulePresenter<IVtuberLiveDetailView> {

    /**
     * Map keys that carry the two zipped responses from the BiFunction in getData to the
     * observer's onNext; both sides must use these same constants.
     */
    private final static String ANCHOR_DETAIL = "AnchorDetail";
    private final static String ANCHOR_LIST = "AnchorList";
    private final LiveServerApi mServerApi = com.iqiyi.acg.api.AcgApiFactory.create(LiveServerApi.class, ServerConfig.getBaseUrl());
    private Disposable mDisposable;

    /**
     * Static, so cached details outlive a single presenter; the LruCache evicts the least recently
     * used anchor once 10 are stored.
     */
    private static LruCache<String,AnchorDetailBean> mLruCache = new LruCache(10);

    public VtuberLiveDetailPresenter(Context context) {
        super(context);
    }

    /**
     * 取出缓存中的主播信息
     */
    private void getCacheAnchorDetail(String anchorId){
        // The cache lookup runs here, on the calling thread, when the Observable is built, and
        // subscribeOn only moves the emission. Observable.just does not accept null, so callers
        // must first confirm that the entry exists, as getLiveAnchorDetail does.
        Observable.just(getLruCache().get(anchorId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AnchorDetailBean>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mCacheDisposable);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        RxUtils.dispose(mCacheDisposable);
                        if(mAcgView != null){
                            mAcgView.getDataFailByNet(e.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Stored so that onComplete or onError can dispose this cache-read
                        // subscription.
                        mCacheDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NonNull AnchorDetailBean anchorDetailBean) {
                        if(mAcgView == null){
                            return;
                        }

                        mAcgView.getLiveAnchorDetailCallBack(anchorDetailBean);
                    }
                });
    }

    /**
     * Set in onSubscribe of the cache-read observer and disposed when that stream completes or
     * errors.
     */
    private Disposable mCacheDisposable;

    /**
     * 请求主播信息
     */
    private Observable<ComicServerBean<AnchorDetailBean>> getLiveAnchorDetailByNet(String anchorId){
        // Base presenter parameters plus the anchor id; getLiveAnchorDetail builds the same
        // parameter set inline.
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("anchorId", anchorId);
        return mServerApi.getAnchorDetail(params);
    }

    /**
     * 请求更多主播列表
     */
    private Observable<ComicServerBean<AnchorListBean>> getLiveAnchorListByNet(String anchorId){
        // Requests the first page of up to 30 anchors. excludeId leaves out the anchor being
        // shown, so the "more anchors" list does not repeat it.
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("excludeId", anchorId);
        params.put("pageNo", "1");
        params.put("pageSize", "30");
        return mServerApi.getAnchorList(params);
    }

    /**
     *请求数据
     */
    public void getData(final String anchorId){
        // A null or empty id returns without any request or view callback.
        if(TextUtils.isEmpty(anchorId)){
            return;
        }

        /**
         * 使用map合并两个接口的数据返回
         * 如果一个获取失败则全部失败
         */
        Observable.zip(getLiveAnchorDetailByNet(anchorId), getLiveAnchorListByNet(anchorId),
                new BiFunction<ComicServerBean<AnchorDetailBean>, ComicServerBean<AnchorListBean>, Map<String,Object>>(){
                    // Each response's data goes into the map as it is, so a null detail or list
                    // reaches the view callbacks as null. Only a non-null detail is cached.
                    @Override
                    public Map<String, Object> apply(@NonNull ComicServerBean<AnchorDetailBean> anchorDetailBeanComicServerBean,
                                                     @NonNull ComicServerBean<AnchorListBean> anchorListBeanComicServerBean) throws Exception {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put(ANCHOR_DETAIL, anchorDetailBeanComicServerBean.data);
                        result.put(ANCHOR_LIST, anchorListBeanComicServerBean.data);

                        //存入缓存
                        if(anchorDetailBeanComicServerBean.data != null){
                            // Caching here lets a later getLiveAnchorDetail for the same id be
                            // answered from memory, with no request.
                            getLruCache().put(anchorId, (AnchorDetailBean)anchorDetailBeanComicServerBean.data);
                        }

                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getObserver());
    }

    /**
     * 获取主播信息缓存，不存在时创建
     */
    private LruCache<String, AnchorDetailBean> getLruCache() {
        // If the static field is null, the cache is created again, this time with room for 20
        // entries.
        if(mLruCache == null){
            mLruCache = new LruCache(20);
        }

        return mLruCache;
    }

    /**
     * onNext casts each map value back to its bean type and calls the detail callback before the
     * list callback.
     */
    private Observer<Map<String, Object>> getObserver(){
        return new Observer<Map<String, Object>>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mDisposable);
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                mDisposable = disposable;
            }

            @Override
            public void onNext(@NonNull Map<String, Object> stringObjectMap) {
                // The map built in getData always holds both keys, even when their values are
                // null.
                if(stringObjectMap == null || stringObjectMap.isEmpty()){
                    return;
                }

                if(mAcgView == null){
                    return;
                }

                // These casts must match the types put under each key in getData's BiFunction.
                mAcgView.getLiveAnchorDetailCallBack((AnchorDetailBean)stringObjectMap.get(ANCHOR_DETAIL));
                mAcgView.getLiveAnchorListCallBack((AnchorListBean)stringObjectMap.get(ANCHOR_LIST));
            }

            // A failure in either zipped request arrives here once, and its message is passed to
            // getDataFailByNet.
            @Override
            public void onError(@NonNull Throwable e) {
                if(mAcgView == null){
                    return;
                }
                mAcgView.getDataFailByNet(e.getMessage());
                RxUtils.dispose(mDisposable);
            }
        };
    }

    /**
     * 获取主播信息
     */
    public void getLiveAnchorDetail(final String anchorId){
        if(TextUtils.isEmpty(anchorId)){
            return;
        }
        //先看缓存
        if(getLruCache().get(anchorId) != null){
            getCacheAnchorDetail(anchorId);
            return;
        }
        //请求信息并缓存
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("anchorId", anchorId);
        // The ResultCallBack subclass receives the unwrapped bean in onSuccess or a message in
        // onFail; the string labels this API.
        mServerApi.getAnchorDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<AnchorDetailBean>("虚偶主播详情接口"){

                    @Override
                    protected void onFail(String msg) {
                        if(mAcgView == null){
                            return;
                        }
                        mAcgView.getDataFailByNet(msg);
                    }

                    @Override
                    protected void onSuccess(AnchorDetailBean anchorDetailBean) {
                        if(mAcgView == null){
                            return;
                        }
                        // The view is updated before caching. If the view is gone, onSuccess
                        // returns early and the bean is not cached.
                        mAcgView.getLiveAnchorDetailCallBack(anchorDetailBean);
                        if(anchorDetailBean != null){
                            getLruCache().put(anchorId, anchorDetailBean);
                        }
                    }
                });
    }

    /**
     * 获取其他主播
     */
    private void getLiveAnchorList(final String anchorId){
        // Requests the first page of up to 10 anchors, excluding the given id. Failures are
        // reported through the same getDataFailByNet used for the detail request.
        if(TextUtils.isEmpty(anchorId)){
            return;
        }
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("excludeId", anchorId);
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        mServerApi.getAnchorList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<AnchorListBean>("虚偶主播列表接口"){

                    @Override
                    protected void onFail(String msg) {
                        if(mAcgView == null){
                            return;
                        }
                        mAcgView.getDataFailByNet(msg);
                    }

                    @Override
                    protected void onSuccess(AnchorListBean anchorListBean) {
                        if(mAcgView == null){
                            return;
                        }
                        mAcgView.getLiveAnchorListCallBack(anchorListBean);

                    }
                });
    }

    /**
     * Sends ACTION_FOLLOW_ANCHOR to COMMUNITY_COMPONENT through March, with the anchor id as
     * user_id. The result is read as a boolean: true calls getFollowCallBack and false calls
     * getFollowFailCallBack.
     */
    public void followByNet(String anchorId){
        if(TextUtils.isEmpty(anchorId)){
            return;
        }
        /**
         * 关注
         */
        March.request("COMMUNITY_COMPONENT", mContext, "ACTION_FOLLOW_ANCHOR")
                .extra("user_id", anchorId)
                .build()
                .execute(new com.iqiyi.acg.march.MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse response) {
                        // A missing view, response or result ends the call with no callback at
                        // all.
                        if(mAcgView == null || response == null || response.getResult() == null){
                            return;
                        }
                        if((boolean)response.getResult()){
                            mAcgView.getFollowCallBack();
                        } else {
                            mAcgView.getFollowFailCallBack();
                        }
                    }
                });
    }

    /**
     * 改变LRU里的状态
     */
    public void changeFollowState(String anchorId, boolean isFollow){
        if(TextUtils.isEmpty(anchorId)){
            return;
        }
        // Only a bean already in the cache is changed; with an empty cache or an uncached id,
        // nothing happens. The bean is mutated in place, so every holder of that object sees the
        // new state.
        if(mLruCache == null || mLruCache.size() == 0){
            return;
        }
        AnchorDetailBean anchorDetailBean = mLruCache.get(anchorId);
        if(anchorDetailBean != null){
            anchorDetailBean.setIsFollowed(isFollow);
        }
    }
}
