/*
 * Loads the data a reader pay screen needs for one comic and episode, using several independent
 * background requests, and publishes it through LiveData or public fields. comicId and episodeId
 * must be set before initData runs, because initData creates the ComicApi service that the request
 * methods, setAutoBuy and checkAccount all use. Each subscription passes its Disposable to add, so
 * BaseViewModel can track it. getPayTextKey and getFunNotifyText read results that arrive
 * asynchronously, so they return fallbacks until those requests finish. checkAccount reruns the
 * whole load when the account shows a positive remaining balance.
 */
package com.iqiyi.dataloader.pay.reader;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.AcgDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.ComicCatalogDao;
import com.iqiyi.acg.componentmodel.ad.AdView;
import com.iqiyi.acg.componentmodel.ad.BannerProvider;
import com.iqiyi.acg.componentmodel.pay.FunRecommendList;
import com.iqiyi.acg.componentmodel.pay.MemberFirstEpisodes;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.context.AppContextHolder;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.AccountInfoData;
import com.iqiyi.acg.biz.cartoon.model.AutoBuyChangeResultBean;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.comic.CReaderPayFunOnlyRecommendListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReaderPayViewModel extends BaseViewModel {
    /**
     * Filled only by loadAllCatalog with every episode of the comic, and never set if that request
     * fails or returns no episodes.
     */
    private  MutableLiveData<MemberFirstEpisodes> pagedCatalogData = new MutableLiveData<>();
    private  MutableLiveData<FunRecommendList> memberOnlyData = new MutableLiveData<>();
    private  MutableLiveData<CatalogBatchReadBean> batchReadLiveData = new MutableLiveData<>();
    private  MutableLiveData<AdView> readerAdLiveData = new MutableLiveData<>();
    private  MutableLiveData<String> bannerLiveData = new MutableLiveData<>();
    /**
     * Written by loadBatchReadCatalog: the combined bean on success, null on error; getPayTextKey
     * reads it.
     */
    public  CatalogBatchReadBean catalogBatchRead;
    /**
     * Written by fetchFunNotify and cleared to null on error; until the response arrives,
     * getFunNotifyText and getPayTextKey see null and use their fallbacks.
     */
    public  FunNotifyBean funNotify;
    /**
     * Null until initData runs; every request method dereferences it when it subscribes.
     */
    private  ComicApi apiService;
    /**
     * Cache for isAdAllowed; null means not yet known, and if the request result is null it stays
     * null and is asked again on the next call.
     */
    private Boolean adAllowed = null;

    public String comicId;
    public String episodeId;

    /**
     * Runs on the caller's thread and posts the cast result without a null check, so observers may
     * receive null; LiveData.setValue requires the main thread.
     */
    private void loadReaderPayAd() {
        AdView adView = (AdView) March.request("ACG_AD", AppContextHolder.appContext, "ACTION_GET_READER_PAY_AD").build().getResult();
        readerAdLiveData.setValue(adView);
    }

    /**
     * Does nothing when no provider is returned; otherwise only the second element of the pair
     * (the URL string) is posted and the list is ignored.
     */
    private void loadBanner(){
        BannerProvider bannerProvider = (BannerProvider) March.request("ACG_AD", AppContextHolder.appContext,
                "ACTION_GET_BANNER").build().getResult();
        if (bannerProvider != null) {
            bannerProvider.getBanner("BC_TYPE_COMICREADER", new Observer<Pair<List<String>, String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    add(d);
                }

                @Override
                public void onNext(@NonNull Pair<List<String>, String> listStringPair) {
                    String url = listStringPair.second;
                    bannerLiveData.setValue(url);
                }

                // Errors are dropped, leaving bannerLiveData at its previous value.
                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Requests a single catalog entry (episodeIndex 0, order 2, size 1) for the current comic and
     * episode using a blocking execute, so it runs on whatever scheduler subscribes to it.
     */
    private Observable<ComicPagedCatalogNBean> fetchPagedCatalog() {
        return Observable.create((ObservableOnSubscribe<ComicPagedCatalogNBean>) emitter -> {
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            params.put("comicId", comicId);
            params.put("episodeId", episodeId);
            params.put("episodeIndex", "0");
            params.put("order", "2");
            params.put("size", "1");
            Response<CartoonServerBean<ComicPagedCatalogNBean>> response = apiService.getPagedCatalog(params).execute();
            if (response == null || response.body() == null || response.body().data == null) {
                emitter.onError(new NullPointerException());
            } else {
                emitter.onNext(response.body().data);
                emitter.onComplete();
            }
        }).onErrorReturnItem(new ComicPagedCatalogNBean());
    }

    /**
     * Unlike fetchPagedCatalog, this source has no fallback item, so its errors reach the zip
     * observer.
     */
    private Observable<CatalogBatchReadBean> fetchCatalogBatchRead() {
        return Observable.create((ObservableOnSubscribe<CatalogBatchReadBean>) emitter -> {
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            params.put("comicId", comicId);
            params.put("episodeId", episodeId);
            params.put("order", "2");
            params.put("size", "1");

            Response<CartoonServerBean<CatalogBatchReadBean>> response = apiService.getCatalogBatchRead(params).execute();

            // Without a response body nothing is emitted.
            if (response != null && response.body() != null) {
                // Errors unless the code is A00001 and at least one episode is present, so a
                // successful item always has a non-empty episodes list for getPayTextKey.
                if (!"A00001".equals(response.body().code)
                        || response.body().data == null || CollectionUtils.isEmpty(response.body().data.episodes)) {
                    emitter.onError(new DataFormatException());
                } else {
                    emitter.onNext(response.body().data);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Stores the result only in the funNotify field and posts no LiveData, so callers must read it
     * later through getFunNotifyText or getPayTextKey.
     */
    private void fetchFunNotify() {
        Observable.create((ObservableOnSubscribe<FunNotifyBean>) emitter -> {
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            params.put("interfaceCode", "aa5350b537bef7ff");
            params.put("bookId", comicId);
            // Fixed cid value of 2 is sent with the comic id as bookId.
            params.put("cid", "2");
            Response<ComicServerBean<FunNotifyBean>> response = apiService.getFunNotify(params).execute();

            if (response == null || response.body() == null || response.body().data == null) {
                emitter.onError(new NullPointerException());
            } else {
                emitter.onNext(response.body().data);
                emitter.onComplete();
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Observer<FunNotifyBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        add(d);
                    }

                    @Override
                    public void onNext(@NonNull FunNotifyBean s) {
                        funNotify = s;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        funNotify = null;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadBatchReadCatalog(){
        // zip pairs the first item of each source. Because the paged catalog always yields an
        // item, the outcome depends on the batch-read request: if it errors, onError fires; if it
        // emits nothing, the observer gets no item.
        Observable.zip(fetchCatalogBatchRead(), fetchPagedCatalog(), (catalogBatchReadBean, comicPagedCatalogNBean) -> {
                    catalogBatchReadBean.mPagedCatalogNBean = comicPagedCatalogNBean;
                    return catalogBatchReadBean;
                })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<CatalogBatchReadBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        add(d);
                    }

                    @Override
                    public void onNext(@NonNull CatalogBatchReadBean catalogBatchReadBean) {
                        catalogBatchRead = catalogBatchReadBean;
                        // Stamped before publishing so observers receive the comic id inside the
                        // bean.
                        catalogBatchRead.comicId = comicId;
                        batchReadLiveData.setValue(catalogBatchRead);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Clears only the field; batchReadLiveData keeps whatever it last held.
                        catalogBatchRead = null;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the full catalog and converts each ComicEpisode into a FirstEpisode in the same
     * order, copying id, title, cover and order.
     */
    private void loadAllCatalog() {
        Observable.create((ObservableOnSubscribe<MemberFirstEpisodes>) emitter -> {
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            params.put("comicId", comicId);
            Response<CartoonServerBean<ComicPagedCatalogNBean>> response = apiService.getAllCatalog(params).execute();

            // As in fetchCatalogBatchRead, a missing body or data emits nothing, and an empty
            // catalog errors; both leave pagedCatalogData unset.
            if (response != null && response.body() != null && response.body().data != null) {
                ComicPagedCatalogNBean nBean = response.body().data;
                if (nBean.allCatalog == null || CollectionUtils.isEmpty(nBean.allCatalog.comicEpisodes)) {
                    emitter.onError(new NullPointerException());
                } else {
                    MemberFirstEpisodes episodes = new MemberFirstEpisodes();
                    episodes.episodeList = new ArrayList<>();
                    for(ComicPagedCatalogNBean.ComicEpisode ep : nBean.allCatalog.comicEpisodes) {
                        MemberFirstEpisodes.FirstEpisode item = new MemberFirstEpisodes.FirstEpisode();
                        item.episodeId = ep.episodeId;
                        item.episodeTitle = ep.episodeTitle;
                        item.episodeCover = ep.episodeCover;
                        item.episodeOrder = ep.episodeOrder;
                        episodes.episodeList.add(item);
                    }
                    emitter.onNext(episodes);
                    emitter.onComplete();
                }
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Observer<MemberFirstEpisodes>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        add(d);
                    }

                    @Override
                    public void onNext(@NonNull MemberFirstEpisodes episodes) {
                        pagedCatalogData.setValue(episodes);
                    }

                    // Errors are ignored, so no empty list is ever posted.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns early for fun members, so memberOnlyData is never set for them.
     */
    private void loadMemberOnlyRecommend() {
        if (UserInfoModule.isFunMember()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<FunRecommendList>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<FunRecommendList> emitter) throws Exception {
                HashMap<String, String> params = AcgHttpUtil.getCommonParams();
                Response<ComicServerBean<CReaderPayFunOnlyRecommendListBean>> response = apiService.getFunOnlyRecommend(params).execute();

                if (response == null || response.body() == null || response.body().data == null) {
                    emitter.onError(new NullPointerException());
                } else {
                    // Keeps the total count and isEnd from the response and maps each
                    // recommendation to an item holding its comicId, pic, title and comicTagList.
                    emitter.onNext(new FunRecommendList(response.body().data.comicMemberOnlyTotal,
                            CollectionUtils.map(response.body().data.comicMemberOnlyList,
                                    recommendBean -> new FunRecommendList.RecommendItem(recommendBean.comicId,
                                            recommendBean.pic, recommendBean.title, recommendBean.comicTagList)),
                            response.body().data.isEnd));
                    emitter.onComplete();
                }
            }
        }).compose(RxUtils.applySchedulers())
        .subscribe(new Observer<FunRecommendList>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                add(d);
            }

            @Override
            public void onNext(@NonNull FunRecommendList recommendList) {
                memberOnlyData.setValue(recommendList);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * apiService is assigned first because the four network loaders read it when they subscribe;
     * the banner and ad loads do not use it. A second call, as from checkAccount, creates a new
     * service and issues every request again.
     */
    public void initData() {
        apiService = AcgApiFactory.create(ComicApi.class, ServerConfig.getBaseUrl());
        loadBanner();
        loadReaderPayAd();
        loadAllCatalog();
        loadMemberOnlyRecommend();
        loadBatchReadCatalog();
        fetchFunNotify();
    }

    public LiveData<CatalogBatchReadBean>
    getBatchReadLiveData() {
        return batchReadLiveData;
    }

    /**
     * Returns the notify bean's fv value, or an empty string while funNotify is null.
     */
    public String getFunNotifyText(){
        if(funNotify!=null) {
            return funNotify.fv;
        }
        return "";
    }

    /**
     * Saves the local state first (1 for on, 2 for off) and then sends auto_buy as the string
     * "true" or "false". Neither the server's response nor a failure changes the local state
     * written before.
     */
    public void setAutoBuy(boolean isOpen) {
        saveAutoBuyState(isOpen ? 1 : 2);
        Map<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("comic_id", comicId);
        map.put("auto_buy", isOpen + "");
        apiService.changeAutoBuy(map).enqueue(new Callback<AutoBuyChangeResultBean>() {
            @Override
            public void onResponse(Call<AutoBuyChangeResultBean> call, Response<AutoBuyChangeResultBean> response) {

            }

            @Override
            public void onFailure(Call<AutoBuyChangeResultBean> call, Throwable t) {

            }
        });
    }

    /**
     * The result is cached after the first non-null answer. A null answer counts as allowed, so
     * this returns true until the request reports false.
     */
    public boolean isAdAllowed() {
        if (adAllowed == null) {
            adAllowed = (Boolean) March.request("ACG_AD", AppContextHolder.appContext, "ACTION_AD_ALLOWED").build().getResult();
        }
        return adAllowed == null ? true : adAllowed;
    }

    /**
     * Runs on the io scheduler, so setAutoBuy returns before the row is written. Only the first
     * stored catalog row for the comic is updated, and nothing happens when none is stored.
     */
    private void saveAutoBuyState(int isAutoBuy) {
        Schedulers.io().scheduleDirect(() -> {
            ComicCatalogDao dao = AcgDatabase.getInstance().catalogDao();
            List<ComicCatalogDBean> localBookCatalog = dao.getCatalogsByComicId(comicId);
            if (localBookCatalog.size() <= 0) {
                return;
            }
            localBookCatalog.get(0).autoBuy = isAutoBuy;
            dao.update(localBookCatalog.get(0));
        });
    }

    /**
     * Returns a text key chosen from the first batch-read episode, checked in order. For example,
     * monthlyMemberBenefitType 1 gives the first key even for a member; type 3 with
     * isFunMemberOnly 0 gives the third key; isFunMemberOnly 1 with type 4 gives the fourth key
     * for a non-member.
     */
    public String getPayTextKey() {
        if(catalogBatchRead != null && !CollectionUtils.isEmpty(catalogBatchRead.episodes)) {
            ComicCompleteEpisodeBean ep = catalogBatchRead.episodes.get(0);
            // A null first episode, or an episode that matches no branch, falls through to the
            // notify and default keys below.
            if (ep == null) {

            } else if(ep.monthlyMemberBenefitType == 1) {
                return "847bd2e6f607298b";
            } else if(ep.monthlyMemberBenefitType == 2) {
                return "84a1252cde5a6c77";
            } else if(ep.isFunMemberOnly == 0 || UserInfoModule.isFunMember()) {
                return "bcdfe8cca5b071bc";
            } else if(ep.isFunMemberOnly == 1 && ep.monthlyMemberBenefitType == 4) {
                return "ab9537413317a8c6";
            }
        }

        // Returns fc as it stands, even if it is null, whenever a notify bean exists.
        if(funNotify != null) {
            return funNotify.fc;
        }

        // Returned when there is neither a matching episode nor a notify bean, as happens before
        // both requests complete.
        return "89d8c1c868038c91";
    }

    /**
     * Errors and any non-matching response are ignored, so nothing is reloaded in those cases.
     */
    public void checkAccount() {
        apiService.getAccountInfo(AcgHttpUtil.getCommonParams()).compose(RxUtils.applySchedulers()).subscribe(new Observer<ComicServerBean<AccountInfoData>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                add(d);
            }

            @Override
            public void onNext(@NonNull ComicServerBean<AccountInfoData> data) {
                if(data == null) return;
                // initData runs only when the code is A00001, data is present and the first
                // account entry is non-null with a remain value above zero.
                if(TextUtils.equals("A00001", data.getCode()) && data.getData() != null
                        && !CollectionUtils.isEmpty(data.getData().getAccount()) && data.getData().getAccount().get(0) != null
                        && data.getData().getAccount().get(0).getRemain() > 0) {

                    initData();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
