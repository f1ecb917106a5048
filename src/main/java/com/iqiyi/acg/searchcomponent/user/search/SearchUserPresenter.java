/*
 * Runs paged keyword searches for users on an RxJava io thread and reports the results to
 * ISearchUser on the main thread. searchUser starts or continues a search: a new keyword resets
 * paging, and the same keyword fetches the next page, which is how searchMoreUser loads more. Only
 * one request runs at a time; a call made while one is in flight is ignored. Server or HTTP
 * failures are not raised as errors but are emitted as a SearchResultData built from the error
 * code, so they reach the view through the success callback.
 */
package com.iqiyi.acg.searchcomponent.user.search;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.acg.searchcomponent.user.BaseUserPresenter;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SearchUserPresenter extends BaseUserPresenter<ISearchUser> {

    private SearchApi api;
    private String mCachedSearchKey;
    /**
     * The next page to request. It starts at 1 and grows by one after each response that carries
     * userInfo.
     */
    private int mPageNum = 1;

    public SearchUserPresenter(Context context) {
        super(context);
        String coreid = PlayerConfigHelper.getPlayerCoreId();
        // This presenter builds its own HTTP configuration, so its requests go through a signer
        // that passes each content string to AcgHttpUtil.decrypt.
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptors(new ApiHelper.Signer() {
            @Override
            public String sign(String content) {
                return AcgHttpUtil.decrypt(AppGlobals.appContext, content);
            }
        }, false), 3, 3, 3);
        api = AcgApiFactory.createApiWithConfig(SearchApi.class, coreid, httpConfig);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(mSearchDisposable);
    }

    private Disposable mSearchDisposable;

    /**
     * Makes a synchronous call when subscribed. An exception from execute() is swallowed and
     * leaves t null, which then follows the error branch.
     */
    private Observable<SearchResultData> getSearchUserResult(final String keyword, final int pageNum) {
        return Observable.create(new ObservableOnSubscribe<SearchResultData>() {
            @Override
            public void subscribe(ObservableEmitter<SearchResultData> emitter) throws Exception {
                Map<String, String> encryptCfg = getCommonRequestParam(AppGlobals.appContext);
                encryptCfg.put("platform", "Android");
                Call<ComicServerBean<SearchResultData>> call = api.searchBooks(keyword, pageNum, 9, encryptCfg);

                Response<ComicServerBean<SearchResultData>> t = null;
                try {
                    t = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the subscription was disposed during the call, nothing is emitted.
                if (emitter.isDisposed()) {
                    return;
                }
                // A result counts as success only when the HTTP call succeeded, the body and data
                // exist, and the code equals A00000. The error code is null when the HTTP layer
                // failed, otherwise it is the server's code.
                if (t == null || !t.isSuccessful() || t.body() == null || t.body().data == null
                        || !TextUtils.equals(t.body().code, "A00000")) {
                    String errorCode = (t == null || !t.isSuccessful() || t.body() == null) ? null : t.body().code;
                    emitter.onNext(new SearchResultData(errorCode));
                } else {
                    emitter.onNext(t.body().data);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Repeats the cached keyword, so paging continues. After a reset the cached key is empty, so
     * the call reports an empty result instead.
     */
    public void searchMoreUser(){
        searchUser(mCachedSearchKey);
    }

    private void resetRequestParams() {
        mCachedSearchKey = "";
        mPageNum = 1;
    }

    public void searchUser(String s) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            if (mAcgView != null) {
                mAcgView.onSearchUsersFailed(new SearchThrowable(1));
            }
            return;
        }

        // While a request is still running, new calls are dropped rather than queued. The
        // disposable is released in onComplete or onError.
        if(RxUtils.isNotDisposed(mSearchDisposable)){
            return;
        }
        // An empty keyword resets paging and sends the view an empty, final, non-appending result.
        if (TextUtils.isEmpty(s)) {
            resetRequestParams();
            if (mAcgView != null) {
                mAcgView.onSearchUsersSuccess("", null, false, true); //清空输入框内容，返回空结果
            }
            return;
        }
        // Only a changed keyword restarts at page 1. The same keyword keeps mPageNum, so the next
        // page is fetched.
        if (!TextUtils.equals(s, mCachedSearchKey)) {
            resetRequestParams();
            mCachedSearchKey = s;
        }

        Observable<SearchResultData> observable = getSearchUserResult(s, mPageNum);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSearchDisposable = d;
                    }

                    @Override
                    public void onNext(SearchResultData s) {
                        boolean noMore = true;
                        List<SearchUserItemModel> userList = new ArrayList<>();
                        if (s != null && s.userInfo != null) {
                            noMore = s.userInfo.end;
                            // Example: the first request uses page 1 and mPageNum becomes 2, so
                            // morePage is false and the view replaces its list. The next request
                            // uses page 2 and mPageNum becomes 3, so morePage is true and rows are
                            // appended. A result without userInfo leaves the page number as it is
                            // and reports noMore.
                            mPageNum++;
                            if (!CollectionUtils.isEmpty(s.userInfo.dataList)) {
                                for (InterestedUserInfo channel : s.userInfo.dataList) {
                                    // Entries that are null or have no nickname are left out.
                                    if(channel != null && !TextUtils.isEmpty(channel.nickName)){
                                        userList.add(new SearchUserItemModel(channel));
                                    }
                                }
                            }
                        }
                        if (mAcgView != null) {
                            mAcgView.onSearchUsersSuccess(mCachedSearchKey, userList, mPageNum > 2, noMore);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onSearchUsersFailed(e);
                        }
                        if (RxUtils.isNotDisposed(mSearchDisposable)) {
                            RxUtils.dispose(mSearchDisposable);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion clears the in-flight guard, so the next
                        // searchUser call can run.
                        if (RxUtils.isNotDisposed(mSearchDisposable)) {
                            RxUtils.dispose(mSearchDisposable);
                        }
                    }
                });
    }
}
