/*
 * Supplies the community home page and recommend feed as a single shared instance built over a
 * network provider and a local cache. startRecommend pushes pages into a ReplaySubject: first a
 * page built from cached banners, king-kong items and the stored feed list, then one built from
 * fresh home data and the first feed page; getRecommendStream exposes that subject. The feed
 * cursor (page number, last id, last time) is reset when the first page is requested and advanced
 * after each page arrives, so fetchFeedPage continues from the latest recommend load. Network
 * results are written to the cache as JSON along the way, and a like-material map is loaded in the
 * background for getLikeMaterial.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;
import com.iqiyi.dataloader.beans.community.CommunityDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.KingKongBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.providers.community.CommunityCache;
import com.iqiyi.dataloader.providers.community.CommunityNetWorkProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunityProviderDelegate {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CommunityProviderDelegate instance;
    private final CommunityNetWorkProvider communityService; // 网络事件
    private final CommunityCache cache; // 本地缓存
    /**
     * The three paging fields form the cursor for the next feed request; only resetPaging and
     * updatePagingState write them.
     */
    private String lastId; // feeds last id
    private int pageNumber; // feeds 页码
    private long lastTime; // feeds last time
    /**
     * Null until loadLikeMaterials receives a map, and set back to null if that load fails.
     */
    private Map<String, LikeMaterialBean> likeMaterials;
    private Disposable likeDisposable;

    private Disposable fetchDisposable;
    /**
     * Replays every page already emitted to each new observer; null before startRecommend and
     * after releaseSubject.
     */
    private ReplaySubject<RecommendPageData> recommendSubject;

    private CommunityProviderDelegate(@NonNull Context context) {
        // Because the class is a singleton, the cache keeps the context from the first getInstance
        // call, and later contexts are ignored.
        this.cache = new CommunityCache(context);
        communityService = new CommunityNetWorkProvider();
        resetPaging();
    }

    /**
     * merge home items with feed list
     */
    private BiFunction<List<CommunityDataBean>, CommunityListData, RecommendPageData> buildRecommendMerger() {
        // Appends each non-null feed to the home list itself, so that list is changed in place.
        // With no feeds, the page is marked as having no more items and stamped with the current
        // time. For example, 3 feeds with isEnd false and lastTime T give home plus 3 items,
        // noMore false and time T.
        return (home, feedList) -> {
            long outsideTime = System.currentTimeMillis();
            boolean noMore = true;
            if (feedList.feeds != null && feedList.feeds.size() > 0) {
                for (int i = 0, count = feedList.feeds.size(); i < count; i++) {
                    FeedModel feedModel = feedList.feeds.get(i);
                    if (feedModel != null) {
                        home.add(new CommunityDataBean(feedModel));
                    }
                }
                noMore = feedList.isEnd;
                outsideTime = feedList.lastTime;
            }
            RecommendPageData pageEntity = new RecommendPageData(home, noMore, outsideTime);
            pageEntity.setUid(UserInfoModule.getUserId());
            return pageEntity;
        };
    }

    private Observable<List<CommunityBannerItemBean>> fetchBanners() {
        // Banners are cached only when the request succeeds; an error becomes an empty list, so
        // the zip in fetchHomeData still completes.
        return communityService.getBanners()
                .doOnNext(banners -> cache.cacheBanners(JsonUtils.toJson(banners)))
                .onErrorReturnItem(new ArrayList<>())
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<CommunityChannelBean>> fetchChannels() {
        // An error becomes an empty list, which getChannelList treats as a reason to fall back to
        // the cache.
        return communityService.getChannels()
                .onErrorReturnItem(new ArrayList<>());
    }

    private Observable<List<CommunityDataBean>> fetchHomeData() {
        // zip waits for one item from each of the five sources. The king-kong, flag and history
        // sources are constant streams, and banners and circles turn errors into empty lists.
        return Observable.zip(fetchBanners(), fetchEmptyKingKong(), fetchEmptyFlag(), fetchEmptyHistory(), getCircleList(), (banners, kingKongs, flag, history, circles) -> {
            List<CommunityDataBean> community = new ArrayList<>();
            // Counts the banner item added just below, so it is either 0 or 1.
            int util = 0;

            boolean hasBanner = false;
            if (banners != null && banners.size() > 0) {
                hasBanner = true;
                community.add(new CommunityDataBean(banners, 23));
                ++util;
            }
            if (kingKongs.size() > 0) {
                CommunityDataBean kingKongBean = new CommunityDataBean(31);
                kingKongBean.setKingKongBeans(kingKongs);
                community.add(kingKongBean);
            }

            // 插入圈子列表；有banner时紧跟banner，在kingkong前面，否则放在最前
            if (!CollectionUtils.isEmpty(circles)) {
                // The circle list goes to index 1, right after the banner and before any king-kong
                // item, when a banner exists, and otherwise to index 0; for example, [banner,
                // kingkong] becomes [banner, circles, kingkong].
                if (util <= 1) {
                    community.add(hasBanner ? 1 : 0, new CommunityDataBean(circles));
                } else {
                    community.add(new CommunityDataBean(circles));
                }
            }
            return community;
        }).subscribeOn(Schedulers.io());
    }

    // load local caches
    private Observable<RecommendPageData> fetchCachedRecommend() {
        // combineLatest emits once both the cached home and the cached feed list have produced a
        // value.
        return Observable.combineLatest(fetchCachedHome(), cache.loadCommunityList(), buildRecommendMerger())
                .map(data -> {
                    data.setFromCache(true);
                    // Overrides the end flag the merger took from the stored list, so a cached
                    // page is always marked as ended.
                    data.setEnd(true);
                    return data;
                })
                .subscribeOn(Schedulers.io());
    }

    // 重置分页后从头加载feed列表
    private Observable<CommunityListData> fetchFeedList() {
        // The reset happens when this method is called, not when the stream is subscribed, so
        // merely building getRecommendPage rewinds the cursor.
        resetPaging();
        return communityService.getRecommendFeeds().doOnNext(data -> {
            cache.cacheCommunityList(JsonUtils.toJson(data));
            // After the first page arrives, pageNumber becomes 2 and lastId and lastTime come from
            // that response.
            updatePagingState(data);
        });
    }

    private void resetPaging() {
        pageNumber = 1;
        lastId = "";
        lastTime = 0;
    }

    /**
     * Synchronized because doOnNext can run on an IO thread while other calls read the cursor.
     */
    private synchronized void updatePagingState(CommunityListData pageEntity) {
        lastTime = pageEntity.lastTime;
        lastId = pageEntity.lastId;
        ++pageNumber;
    }

    private Observable<? extends List<AcgHistoryItemData>> fetchEmptyHistory() {
        return Observable.just(new ArrayList<AcgHistoryItemData>())
                .subscribeOn(Schedulers.io());
    }

    private Observable<ArrayList<KingKongBean>> fetchEmptyKingKong() {
        return Observable.just(new ArrayList<KingKongBean>())
                .subscribeOn(Schedulers.io());
    }

    private Observable<Boolean> fetchEmptyFlag() {
        return Observable.just(false)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<CommunityDataBean>> fetchCachedHome() {
        // Builds the same banner and king-kong items as fetchHomeData, but from cache and without
        // circles.
        return Observable.zip(cache.loadBanners(), cache.loadKingKong(), (banners, kingKongs) -> {
            List<CommunityDataBean> community = new ArrayList<>();
            if (banners != null && banners.size() > 0) {
                community.add(new CommunityDataBean(banners, 23));
            }
            if (kingKongs != null && kingKongs.size() > 0) {
                CommunityDataBean kingKongBean = new CommunityDataBean(31);
                kingKongBean.setKingKongBeans(kingKongs);
                community.add(kingKongBean);
            }
            return community;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 尝试从设备中获取推荐页显示，出错时发射 new RecommendPageData(true)
     */
    private Observable<RecommendPageData> getCachedRecommend() {
        return fetchCachedRecommend()
                .onErrorReturnItem(new RecommendPageData(true));
    }

    /**
     * 尝试从头开始加载网络数据，当网络异常时，会发射error的RecommendPageData
     */
    private Observable<RecommendPageData> getNetworkRecommend() {
        return getRecommendPage().onErrorReturnItem(new RecommendPageData(false));
    }

    /**
     * 推荐页数据流，Subject未创建时返回null
     */
    public Observable<RecommendPageData> getRecommendStream() {
        // Each call wraps the subject again, so every observer gets all replayed pages;
        // distinctUntilChanged relies on RecommendPageData.equals to skip repeats.
        return recommendSubject == null ? null : recommendSubject
                .distinctUntilChanged()
                .serialize();
    }

    /**
     * 此方法会创建Subject
     */
    private void createSubject() {
        recommendSubject = ReplaySubject.create();
    }

    public Observable<Integer> getFollowCount(@NonNull String id) {
        return communityService.getAlbumFeedCount(id);
    }

    public Observable<RecommendPageData> getRecommendPage() {
        // Calling this method already resets paging through fetchFeedList; the page is emitted
        // once both home data and the feed list have produced a value.
        return Observable.combineLatest(fetchHomeData(), fetchFeedList(), buildRecommendMerger())
                .map(data -> {
                    data.setFromCache(false);
                    return data;
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<CommunityListData> fetchFeedPage() {
        // The cursor values are read when this method is called, so a second call made before the
        // first page arrives repeats the same request.
        return communityService.getFeedsPage(pageNumber, lastId, lastTime)
                .doOnNext(pageEntity -> {
                    cache.cacheCommunityList(JsonUtils.toJson(pageEntity));
                    updatePagingState(pageEntity);
                });
    }

    public void startRecommend() {
        // While an earlier run is still active, the call returns without touching the subject;
        // once that run has ended, a new subject replaces the old one.
        if (RxUtils.isNotDisposed(fetchDisposable)) { // 确保该方法不可重入
            return;
        }
        // Observers that got a stream from the previous subject stay attached to it, and it is not
        // completed here.
        createSubject();
        // startWith emits the cached page, or its error placeholder, before the network request is
        // subscribed.
        getNetworkRecommend().startWith(getCachedRecommend())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<RecommendPageData>() {
                    @Override
                    public void onComplete() {
                        // Disposing the finished run lets the guard at the top of startRecommend
                        // allow the next call.
                        RxUtils.dispose(fetchDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(fetchDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        fetchDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendPageData t) {
                        emitRecommend(t);
                    }
                });
    }

    public void loadLikeMaterials() {
        // There is no re-entry guard, so each call starts a new request and overwrites
        // likeDisposable.
        communityService.getLikeMaterials()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Map<String, LikeMaterialBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(Map<String, LikeMaterialBean> likeMaterialBeanMap) {
                        likeMaterials = likeMaterialBeanMap;
                    }

                    @Override
                    public void onError(Throwable e) {
                        likeMaterials = null;
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }
                });
    }

    public Observable<List<CircleVo>> getCircleList() {
        // onErrorReturnItem comes before doOnNext, so after a failure the empty list is also
        // written to the cache.
        return communityService.getCircles()
                .onErrorReturnItem(new ArrayList<>())
                .doOnNext(circles -> cache.cacheTopics(JsonUtils.toJson(circles)));
    }

    /**
     * 仅在Subject未结束时发射
     */
    private void emitRecommend(RecommendPageData entity) {
        // Pages are dropped before startRecommend has created a subject and after releaseSubject
        // has cleared it.
        if (recommendSubject == null) {
            return;
        }
        if (!recommendSubject.hasComplete() && !recommendSubject.hasThrowable()) {
            recommendSubject.onNext(entity);
        }
    }

    public static CommunityProviderDelegate getInstance(@NonNull Context context) {
        // The lock is taken only when instance is still null, so later calls return without
        // synchronizing.
        if (instance == null) {
            synchronized (CommunityProviderDelegate.class) {
                if (instance == null) {
                    instance = new CommunityProviderDelegate(context);
                }
            }
        }
        return instance;
    }

    public Observable<Boolean> checkFollowState(@NonNull String userId) {
        return communityService.unfollowUser(userId);
    }

    public Observable<Boolean> checkFavorite(@NonNull String userId) {
        return communityService.followUser(userId);
    }

    public Observable<Boolean> followUser(@NonNull String userId) {
        return communityService.followUser(userId);
    }

    public Observable<Boolean> unfollowUser(@NonNull String userId) {
        return communityService.unfollowUser(userId);
    }

    public Observable<RecommendAlbumListBean> getAlbumRecommend(int page) {
        return communityService.getRecommendAlbums(page)
                .doOnNext(data -> cache.cacheCommunityChannels(JsonUtils.toJson(data)));
    }

    public Observable<List<CommunityChannelBean>> getChannelList() {
        // takeWhile completes at the first empty list without emitting it, and the cached channels
        // are then used; take(1) keeps only the first list that gets through. For example, if the
        // network returns an empty list, the cached list is emitted.
        return fetchChannels().takeWhile(data -> !CollectionUtils.isEmpty(data))
                .concatWith(cache.loadChannels())
                .take(1);
    }

    @Nullable
    public LikeMaterialBean getLikeMaterial(String episodeId) {
        if (likeMaterials == null || TextUtils.isEmpty(episodeId)) {
            return null;
        }
        // An entry under key "0" applies to every episode and takes priority over a per-episode
        // entry.
        LikeMaterialBean unifiedMaterial = likeMaterials.get("0");
        return unifiedMaterial == null ? likeMaterials.get(episodeId) : unifiedMaterial;
    }

    public Observable<Long> getUserCount(@NonNull String id) {
        return communityService.getAlbumLikeCount(id);
    }

    public Observable<FeedModel> getFeedItem(@NonNull String feedId, @NonNull String id) {
        return communityService.deleteFeed(feedId, id);
    }

    public void releaseSubject() {
        if (recommendSubject != null) {
            // Completing the subject ends its observers' streams; clearing the field makes
            // getRecommendStream return null until the next startRecommend.
            recommendSubject.onComplete();
            recommendSubject = null;
        }
    }

    public Observable<InterestedUserListBean> getInterestedUsers(int count) {
        return communityService.getInterestedUsers(count)
                .doOnNext(data -> cache.cacheRecommendList(JsonUtils.toJson(data)));
    }
}
