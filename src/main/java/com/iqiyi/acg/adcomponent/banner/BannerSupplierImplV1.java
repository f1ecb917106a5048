/*
 * Supplies per-page banner data, a list of fun titles paired with a cover text, to observers
 * chosen by tag. getBanners emits built-in default banners and then the VIP banner response.
 * fetchBanners combines each banner list with the configured fun titles, attaches the titles to
 * every banner, and routes each banner by its interfaceCode into that page's BehaviorSubject.
 * loadTags subscribes a caller to one subject and starts a fetch; release completes subjects and
 * disposes all subscriptions.
 */
package com.iqiyi.acg.adcomponent.banner;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.adcomponent.AdApi;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.ad.TagRepository;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.dataloader.beans.BannerBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class BannerSupplierImplV1 implements TagRepository {
    /**
     * Fallback fun titles, used when the app config has no funBannerList.
     */
    private static final List<String> defaultTitles = new ArrayList<>();

    static {
        defaultTitles.add("会员专享独家漫画，免费看！");
        defaultTitles.add("会员专享独家漫画，抢先看！");
        defaultTitles.add("每日免费领取章节卡和月票券！");
    }

    private Disposable subscription;
    /**
     * BehaviorSubjects replay the latest pair to observers that subscribe after a fetch has
     * already emitted.
     */
    private final Subject<Pair<List<String>, String>> homeSubject = BehaviorSubject.create();
    private final Subject<Pair<List<String>, String>> comicDetailSubject = BehaviorSubject.create();
    private final Subject<Pair<List<String>, String>> mineSubject = BehaviorSubject.create();
    private final Subject<Pair<List<String>, String>> readerSubject = BehaviorSubject.create();
    private final Subject<Pair<List<String>, String>> rnTopSubject = BehaviorSubject.create();
    private final Subject<Pair<List<String>, String>> rnBottomSubject = BehaviorSubject.create();

    /**
     * Collects the subscriptions made through loadTags so that release can cut them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final AdApi adApi = AcgApiFactory.createApi(AdApi.class, PlayerConfigHelper.getPlayerCoreId());

    private BannerBean rnBottomBanner() {
        BannerBean bn = new BannerBean();
        bn.interfaceCode = "a118839fc2e500e6";
        return bn;
    }

    private BannerBean rnTopBanner() {
        BannerBean bn = new BannerBean();
        bn.interfaceCode = "a35febdaeac54aea";
        return bn;
    }

    private BannerBean readerBanner() {
        BannerBean bn = new BannerBean();
        bn.interfaceCode = "b0b369f92415ce9f";
        return bn;
    }

    private Observable<List<String>> loadFunTitles() {
        // The config query runs synchronously on subscription and emits exactly one list before
        // completing, so combineLatest pairs every banner list with the same titles.
        Observable<List<String>> temp = Observable.create(emitter -> {
            ConfigInfo configInfo = (ConfigInfo) March.newRequest("AcgAppComponent",
                    AppGlobals.appContext, "QUERY_CONFIG_INFO").build().executeAndGet();
            if (configInfo != null && configInfo.funBannerList != null) {
                emitter.onNext(configInfo.funBannerList);
            } else {
                emitter.onNext(defaultTitles);
            }
            emitter.onComplete();
        });
        return temp;
    }

    /**
     * One default banner per routed page, each carrying only its interfaceCode. Pages therefore
     * get a value before a network response arrives, and also when the call fails.
     */
    private List<BannerBean> defaultBanners() {
        List<BannerBean> beans = new ArrayList<>();
        beans.add(homeBanner());
        beans.add(mineBanner());
        beans.add(readerBanner());
        beans.add(rnTopBanner());
        beans.add(rnBottomBanner());
        return beans;
    }

    private BannerBean homeBanner() {
        BannerBean bn = new BannerBean();
        bn.interfaceCode = "9733cdaaecb4ba20";
        return bn;
    }

    private BannerBean mineBanner() {
        BannerBean bn = new BannerBean();
        bn.interfaceCode = "936d14a627d8e1aa";
        return bn;
    }

    public void fetchBanners() {
        // Disposing the previous fetch first keeps a single fetch running when loadTags is called
        // repeatedly.
        RxUtils.dispose(subscription);
        // combineLatest emits nothing until both sources have emitted; after that, each banner
        // list is combined with the latest titles through attachFunBanners.
        Observable.combineLatest(getBanners(),
                loadFunTitles(),
                BannerZipFunction.INSTANCE)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<List<BannerBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(@NonNull List<BannerBean> banners) {
                        // 处理banner的分拣任务。
                        for (int i = 0; i < banners.size(); i++) {
                            BannerBean banner = banners.get(i);
                            if (banner == null) {
                                continue;
                            }
                            if ("9733cdaaecb4ba20".equals(banner.interfaceCode)) {
                                // Each page receives the banner's attached fun titles paired with
                                // its first non-empty cover text.
                                homeSubject.onNext(new Pair<>(banner.funBannerList, extractCoverText(banner)));
                            } else if ("936d14a627d8e1aa".equals(banner.interfaceCode)) {
                                mineSubject.onNext(new Pair<>(banner.funBannerList, extractCoverText(banner)));
                            } else if ("b0b369f92415ce9f".equals(banner.interfaceCode)) {
                                readerSubject.onNext(new Pair<>(banner.funBannerList, extractCoverText(banner)));
                            } else if ("a35febdaeac54aea".equals(banner.interfaceCode)) {
                                rnTopSubject.onNext(new Pair<>(banner.funBannerList, extractCoverText(banner)));
                            } else if ("a118839fc2e500e6".equals(banner.interfaceCode)) {
                                rnBottomSubject.onNext(new Pair<>(banner.funBannerList, extractCoverText(banner)));
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only printed; the subjects keep their last values and stay
                        // open.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void release() {
        // Subjects are completed before the disposables are disposed, so observers of these three
        // subjects receive onComplete first.
        homeSubject.onComplete();
        comicDetailSubject.onComplete();
        mineSubject.onComplete();
        disposables.dispose();
        RxUtils.dispose(subscription);
    }

    @Override
    public void loadTags(String tag, Observer<Pair<List<String>, String>> observer) {
        // Wraps the caller's observer so its Disposable also goes into disposables and is released
        // by release().
        Observer<Pair<List<String>, String>> relay = new Observer<Pair<List<String>, String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(@NonNull Pair<List<String>, String> args) {
                observer.onNext(args);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
        // distinct() is applied per subscription, so an observer never receives the same
        // titles/text pair twice even when a later fetch repeats it. An unrecognised tag
        // subscribes nothing, but a fetch still starts.
        switch (tag) {
            case "BC_TYPE_HOMEPAGE":
                homeSubject.distinct().subscribe(relay);
                break;
            case "BC_TYPE_COMICDETAIL":
                comicDetailSubject.distinct().subscribe(relay);
                break;
            case "BC_TYPE_MINE":
                mineSubject.distinct().subscribe(relay);
                break;
            case "BC_TYPE_COMICREADER":
                readerSubject.distinct().subscribe(relay);
                break;
            case "BC_TYPE_RNFUN_TOP":
                rnTopSubject.distinct().subscribe(relay);
                break;
            case "BC_TYPE_RNFUN_BOTTOM":
                rnBottomSubject.distinct().subscribe(relay);
                break;
        }
        // Every loadTags call restarts the fetch, which refreshes all subjects, not only the one
        // requested.
        fetchBanners();
    }

    /**
     * Raw types let this serve as the BannerZipFunction combiner. Every bean gets the same title
     * list reference, the beans are modified in place, and the same list is returned; an empty
     * banner list comes back unchanged.
     */
    static List attachFunBanners(List bannerBeans, List funBanners) throws Exception {
        for (int i = 0; i < bannerBeans.size(); i++) {
            BannerBean b = (BannerBean) bannerBeans.get(i);
            b.funBannerList = funBanners;
        }
        return bannerBeans;

    }

    private String extractCoverText(BannerBean banner) {
        BannerBean.InterfaceData data = banner.interfaceData;
        // Cover text is read only from a response whose respCode is A00000 and that has at least
        // one cover. For example, covers whose text2 values are "", "abc" and "def" give "abc".
        // Every other case yields "".
        if (data != null && "A00000".equals(data.respCode)) {
            BannerBean.RespData respData = data.respData;
            if (respData != null && !CollectionUtils.isEmpty(respData.covers)) {
                List<BannerBean.Cover> covers = data.respData.covers;
                for (int i = 0; i < covers.size(); i++) {
                    BannerBean.Cover cover = covers.get(i);
                    if (cover.detail != null && !TextUtils.isEmpty(cover.detail.text2)) {
                        return cover.detail.text2;
                    }
                }
            }
        }
        return "";
    }

    public Observable<List<BannerBean>> getBanners() {
        // Defaults are emitted first so subscribers get placeholder banners at once; a failed
        // network call falls back to the defaults again.
        Observable<List<BannerBean>> defaultOb = Observable.just(defaultBanners());
        Observable<List<BannerBean>> netOb = AcgHttpUtil.callForData(adApi.getVipBanner(AcgHttpUtil.getCommonParams()))
                .onErrorReturn(throwable -> defaultBanners());

        // distinct() drops any list that equals an earlier emission by its equals method.
        return defaultOb.concatWith(netOb)
                .distinct();
    }
}
