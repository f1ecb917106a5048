/*
 * Runs tag search for a tag-picking view. Each keyword from searchTT passes through a
 * PublishSubject, a 150 ms debounce and a switchMap, so only the newest keyword's request can
 * reach the view. The request runs on the io scheduler, keeps only the tag type set by
 * setSearchResultFilter, and results go to the view on the main thread. Hot tags load through a
 * separate one-shot stream with its own disposable. checkIsTagValid returns a cold stream with no
 * scheduler. onRelease disposes both subscriptions.
 */
package com.iqiyi.acg.searchcomponent.tag;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.acg.searchcomponent.SearchEvent;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.search.SearchTagResultData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchTagPresenter extends AcgBaseMvpModulePresenter<ISearchTagBlockView>{

    /**
     * Created once in the constructor from SearchApi and the player core id; every network call
     * here goes through it.
     */
    private SearchApi mCommServer;
    /**
     * Entry point of the search pipeline built in the constructor, which is its only subscriber;
     * searchTT and cancelSearchTT push events into it.
     */
    private PublishSubject<SearchEvent> mSearchSubject = PublishSubject.create();
    /**
     * Subscription of the latest hot-tag request; it is replaced on each searchHotTag call and
     * disposed there and in onRelease.
     */
    private Disposable mHotTagDisposable;
    /**
     * Subscription of the whole search pipeline, set once in onSubscribe; after it is disposed,
     * later searchTT calls reach no subscriber.
     */
    private Disposable mSearchDisposable;
    /**
     * Tag type kept in search results, with 0 keeping every tag; with a filter of 2, only beans
     * whose getTagType() is 2 survive.
     */
    private int mSearchResultFilter = 0;

    public SearchTagPresenter(Context context, ISearchTagBlockView iSearchTagBlockView) {
        super(context, "", "");
        onInit(iSearchTagBlockView);
        mCommServer = AcgApiFactory.createApi(SearchApi.class, PlayerConfigHelper.getPlayerCoreId());

        // The pipeline is built once per presenter and lives until onRelease or an error ends it.
        mSearchSubject
                .doOnNext(new Consumer<SearchEvent>() {
                    @Override
                    public void accept(SearchEvent response) throws Exception {
                        AcgLog2.verboseObject("Response = " + response);
                    }
                })
                .debounce(150, TimeUnit.MILLISECONDS)
                .switchMap(new Function<SearchEvent, ObservableSource<SearchTagResultData>>() {

                    @Override
                    public ObservableSource<SearchTagResultData> apply(final SearchEvent keyword) throws Exception {
                        // type 6 cancels the pending search
                        if(keyword.type == 6){
                            return Observable.empty();
                        }
                        // An empty keyword skips the network and sends a result built with true
                        // straight to the view.
                        if(TextUtils.isEmpty(keyword.extra)){
                            return Observable.just(new SearchTagResultData(true));
                        }
                        return Observable
                                .create(new ObservableOnSubscribe<SearchTagResultData>() {

                                    @Override
                                    public void subscribe(ObservableEmitter<SearchTagResultData> e) throws Exception {
                                        SearchTagResultData resultData = null;
                                        // Errors are caught here so the inner stream never fails;
                                        // an inner error would pass through switchMap and end the
                                        // pipeline for all later searches.
                                        try {
                                            resultData = getSearchTTResultFromNet(keyword.extra);
                                        } catch (Exception catched) {
                                            AcgLog2.logThrowable(catched);
                                        }
                                        // The stream is disposed when switchMap moves on to a
                                        // newer keyword, so the stale result is not emitted.
                                        if (e.isDisposed()) {
                                            return;
                                        }
                                        // A failed or empty request turns into a result built with
                                        // false, so the view always receives an object.
                                        e.onNext(resultData == null ? new SearchTagResultData(false) : resultData);
                                        e.onComplete();
                                    }
                                })
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchTagResultData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mSearchDisposable = d;
                    }

                    @Override
                    public void onNext(SearchTagResultData data) {
                        // The view can be detached while a request is in flight.
                        if(mAcgView != null){
                            mAcgView.onUpdateSearchTags(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mAcgView != null){
                            mAcgView.onUpdateSearchTags(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A blocking Retrofit call, so it has to run off the main thread. It returns null when offline
     * or when the body or its data is missing. An IOException reaches the caller's emitter as an
     * error.
     */
    private List<FeedTagBean> getHotTagsFromNet() throws IOException{
        if(!NetUtils.isNetworkAvailable(AppGlobals.appContext)){
            return null;
        }
        HashMap<String, String> params = getCommonRequestParam(mContext);
        retrofit2.Response<ComicServerBean<List<FeedTagBean>>> response =
                mCommServer.getHotTags(params).execute();
        if(response != null && response.body() != null && response.body().data != null){
            return response.body().data;
        }
        return null;
    }


    /**
     * A blocking call that returns a result built with false when offline or when the response has
     * no data. A null result list becomes an empty list. Otherwise, with a filter set, the list is
     * copied, keeping matching tag types.
     */
    private SearchTagResultData getSearchTTResultFromNet(String keyword) throws IOException{
        if(!NetUtils.isNetworkAvailable(AppGlobals.appContext)){
            return new SearchTagResultData(false);
        }

        HashMap<String, String> params = getCommonRequestParam(mContext);
        retrofit2.Response<ComicServerBean<SearchTagResultData>> response =
                mCommServer.searchTag(params, keyword).execute();
        if(response != null && response.body() != null && response.body().data != null){
            SearchTagResultData resultDatas = response.body().data;
            if(resultDatas.result == null){
                resultDatas.result = new ArrayList<>();
            }else if(mSearchResultFilter != 0){
                List<FeedTagBean> newResult = new ArrayList<>();
                for(FeedTagBean feedTagBean:resultDatas.result){
                    if(feedTagBean.getTagType() == mSearchResultFilter){
                        newResult.add(feedTagBean);
                    }
                }
                resultDatas.result = newResult;
            }
            return resultDatas;
        }
        return new SearchTagResultData(false);
    }


    /**
     * Sends an event of type 6 with an empty keyword; after the debounce, switchMap drops any
     * in-flight search and emits nothing for it.
     */
    public void cancelSearchTT(){
        mSearchSubject.onNext(new SearchEvent(6, 0, "", 0));
    }

    /**
     * The returned stream has no scheduler, so the network call runs on whatever thread
     * subscribes; callers must add subscribeOn themselves.
     */
    public Observable<FeedCheckTagBean> checkIsTagValid(final String tagName){

        return Observable.create(new ObservableOnSubscribe<FeedCheckTagBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<FeedCheckTagBean> e) throws Exception {
                        FeedCheckTagBean bean = isTagValidate(tagName);
                        if (e.isDisposed()) {
                            return;
                        }
                        e.onNext(bean);
                        e.onComplete();
                    }
                });
    }

    /**
     * Returns null when offline, when the title is empty, or unless the response succeeded,
     * carries data and its code field equals the constant below. Any throwable is caught and
     * printed, which also yields null.
     */
    private FeedCheckTagBean isTagValidate(final String title){
        if(!NetUtils.isNetworkAvailable(AppGlobals.appContext) || TextUtils.isEmpty(title)){
            return null;
        }

        HashMap<String, String> params = getCommonRequestParam(mContext);
        FeedCheckTagBean tagBean = null;
        try {
            retrofit2.Response<ComicServerBean<FeedCheckTagBean>> response
                    = mCommServer.checkTag(params, title).execute();

            if(response != null && response.isSuccessful() && response.body() != null
                    && response.body().data != null && TextUtils.equals(response.body().code, "A00000")){
                tagBean = response.body().data;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return tagBean;
    }

    /**
     * Disposes the previous request first, so only the latest call can update the view. The work
     * runs on io and the result is delivered on the main thread.
     */
    public void searchHotTag(){

        if (mHotTagDisposable != null){
            mHotTagDisposable.dispose();
        }

        Observable.create(new ObservableOnSubscribe<List<FeedTagBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeedTagBean>> e) throws Exception {
                List<FeedTagBean> data = getHotTagsFromNet();
                if (e.isDisposed()) {
                    return;
                }
                e.onNext(data);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Observer<List<FeedTagBean>>() {
              @Override
              public void onSubscribe(Disposable d) {
                    mHotTagDisposable = d;
              }

              @Override
              public void onNext(List<FeedTagBean> feedTagBeans) {
                  if(mAcgView != null){
                      mAcgView.onUpdateHotTags(feedTagBeans);
                  }
              }

              @Override
              public void onError(Throwable e) {
                    if(mAcgView != null){
                        mAcgView.onUpdateHotTags(null);
                    }
              }

              @Override
              public void onComplete() {

              }
          });
    }

    /**
     * Type 3 event carrying the keyword; it goes through the debounce, so rapid calls collapse
     * into one request.
     */
    public void searchTT(String word){
        mSearchSubject.onNext(new SearchEvent(3, 0, word, 0));
    }

    /**
     * The filter is read when a response arrives, so a change also applies to a request already in
     * flight.
     */
    public void setSearchResultFilter(int filter) {
        mSearchResultFilter = filter;
    }

    @Override
    public void onRelease() {
        // The superclass release runs first, then both subscriptions are disposed.
        super.onRelease();
        if(mHotTagDisposable != null){
            mHotTagDisposable.dispose();
        }
        if(mSearchDisposable != null){
            mSearchDisposable.dispose();
        }
    }


}
