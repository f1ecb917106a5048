/*
 * The presenter behind the community recommend feed. It loads feed pages through the community
 * provider singleton, runs follow, like and delete actions, and opens other screens through March
 * requests or Router routes. Each async request stores its Disposable in its own field, and the
 * method returns early while that field is not disposed, so a repeated tap does not start a second
 * request. Startup runs through getPreLoadData, which falls back to initFirstDataFromNet when the
 * preloaded data is empty or was loaded for a different user. Results reach the view through
 * mAcgView, which onInit assigns, and onRelease disposes all seven tracked requests.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.community.basepingback.BaseFeedPingbackPresenter;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;
import com.iqiyi.dataloader.providers.VideoProviderDelegate;
import com.iqiyi.dataloader.providers.video.VideoLikeListener;
import com.iqiyi.dataloader.providers.video.VideoLikeNotifier;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class RecommendFeedFragmentPresenter extends BaseFeedPingbackPresenter<IRecommendFeedFragmentView> {

    /**
     * Context used for provider lookups, March requests and string resources; the pingback helpers
     * send nothing while it is null.
     */
    private Context mContext;
    /**
     * This field and the six Disposable fields after it each guard one kind of request. While a
     * field is not disposed, its method returns at once. The subscriber disposes the field in
     * onError or onComplete, which lets the next call run.
     */
    private Disposable lodeMoreDisposable;
    private Disposable followAlbumDisposable;
    private Disposable unFollowAlbumDisposable;
    private Disposable mLikeProductDisposable;
    private Disposable deleteMineFeedDisposable;
    private Disposable initDataFirstFromNetDisposable;
    private Disposable getDataDisposable;

    /**
     * Created on the first comic like and reused by later likes.
     */
    private ComicApi mApiCartoon;

    public RecommendFeedFragmentPresenter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Fetches the next feed page and hands the view its feeds plus the isEnd flag, which tells the
     * view whether more pages exist.
     */
    public void loadMore() {
        // A load-more already in flight makes this call do nothing, so rapid scroll triggers
        // cannot stack requests.
        if (RxUtils.isNotDisposed(lodeMoreDisposable)) {
            return;
        }

        CommunityProviderDelegate.getInstance(mContext)
                .fetchFeedPage()
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The guard only sees the request as running once this assignment happens,
                        // which is at subscription time, before any item arrives.
                        lodeMoreDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData result) {
                        if (mAcgView != null) {
                            mAcgView.onLoadMoreDataSuccess(result.feeds, result.isEnd);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException passes the server's message and code to the view. Any
                        // other throwable is reported as the localized network-error string with
                        // the fixed code "ACG_NET_ERROR".
                        if (e instanceof ApiException) {
                            ApiException ex = (ApiException) e;
                            if (mAcgView != null) {
                                mAcgView.onLoadMoreDataFailed(ex.getMessage(), ex.getErrorCode());
                            }
                        } else {
                            if (mAcgView != null) {
                                mAcgView.onLoadMoreDataFailed(ResourceTextUtils.getString(mContext, R.string.api_network_error), "ACG_NET_ERROR");
                            }
                        }
                        // Disposing after a failure clears the guard so the user can retry
                        // loading.
                        RxUtils.dispose(lodeMoreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(lodeMoreDisposable);
                    }
                });
    }

    /**
     * Builds a collection record from the feed's parent product and adds it synchronously through
     * toggleCollection. It then fires the collect-behavior task trigger and the push-dialog
     * request, and finally tells the view the follow succeeded. The add result only decides
     * whether the success toast appears.
     */
    public void followProduct(@NonNull FeedModel model) {
        AcgCollectionItemData data = new AcgCollectionItemData();
        data.mId = String.valueOf(model.fatherId);
        data.userId = UserInfoModule.getUserId();
        data.mTitle = model.fatherTitle;
        data.collectTime = System.currentTimeMillis();
        data.imageUrl = model.imageUrl;
        data.totalCount = Long.toString(model.totalEpisode);
        // isFinished becomes 1 when isProductSerialized() is true and 2 otherwise.
        data.isFinished = model.isProductSerialized() ? 1 : 2;
        // The order number is turned into text by concatenation, so an order of 12 becomes "12".
        data.latestChapterTitle = model.lastEpisodeOrder + "";
        data.currentChapterId = String.valueOf(model.episodeId);
        data.currentChapterTitle = model.episodeTitle;
        // Anime feeds are stored as CARTOON with an extension holding the last episode order.
        // Every other feed is stored as COMIC with an extension built from the image, parent id,
        // circle id and title.
        if (model.isTypeAnime()) {
            data.type = AcgBizType.CARTOON;
            data.mComicExt = new AcgCollectionComicExt(0, String.valueOf(model.lastEpisodeOrder), false);
        } else {
            data.type = AcgBizType.COMIC;
            data.mComicExt = new AcgCollectionComicExt(model.imageUrl, "", String.valueOf(model.fatherId),
                    model.circleId + "", model.fatherTitle, "", "0", "");
        }

        // Passing true takes the add branch of toggleCollection, which waits for the collection
        // component's result.
        toggleCollection(data, true);
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(mContext, RecommendFeedFragmentPresenter.class.getSimpleName(), "BEHAVIOR_COLLECT", null);

        March.newRequest("push_component", mContext, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_collection").build().execute();

        if (mAcgView != null) {
            mAcgView.onFollowProductSuccess(model);
        }
    }

    /**
     * Any value emitted by the request counts as a successful follow; the Long itself is not read.
     */
    public void followAlbum(final String albumId) {
        if (RxUtils.isNotDisposed(followAlbumDisposable)) {
            return;
        }

        Observable<Long> observable = CommunityProviderDelegate.getInstance(mContext)
                .getUserCount(albumId);

        observable
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        followAlbumDisposable = d;
                    }

                    @Override
                    public void onNext(Long result) {
                        if (mAcgView != null) {
                            mAcgView.onFollowAlbumSuccess(albumId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures split three ways: a server ApiException reports its message and
                        // code, an ApiNoDataException is still reported as success, and anything
                        // else becomes the network-error message.
                        if (e instanceof ApiException) {
                            ApiException ex = (ApiException) e;
                            if (mAcgView != null) {
                                mAcgView.onFollowAlbumFailed(albumId, ex.getMessage(), ex.getErrorCode());
                            }
                        } else if (e instanceof ApiNoDataException) { //onNext 没有数据返回会走此处
                            if (mAcgView != null) {
                                mAcgView.onFollowAlbumSuccess(albumId);
                            }
                        } else {
                            if (mAcgView != null) {
                                mAcgView.onFollowAlbumFailed(albumId, ResourceTextUtils.getString(mContext, R.string.api_network_error), "ACG_NET_ERROR");
                            }
                        }

                        RxUtils.dispose(followAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followAlbumDisposable);
                    }
                });
    }

    /**
     * Mirrors followAlbum, except that a failure passes the raw throwable to the view instead of a
     * message and code.
     */
    public void unFollowAlbum(final String albumId) {
        if (RxUtils.isNotDisposed(unFollowAlbumDisposable)) {
            return;
        }

        Observable<Integer> observable = CommunityProviderDelegate.getInstance(mContext)
                .getFollowCount(albumId);

        observable
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        unFollowAlbumDisposable = d;
                    }

                    @Override
                    public void onNext(Integer result) {
                        if (mAcgView != null) {
                            mAcgView.onUnFollowAlbumSuccess(albumId);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (e instanceof ApiNoDataException) { //onNext 没有数据返回会走此处
                            if (mAcgView != null) {
                                mAcgView.onUnFollowAlbumSuccess(albumId);
                            }
                        } else {
                            if (mAcgView != null) {
                                mAcgView.onUnFollowAlbumFailed(albumId, e);
                            }
                        }

                        RxUtils.dispose(unFollowAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(unFollowAlbumDisposable);
                    }
                });
    }

    /**
     * Because && binds tighter than ||, this reads isTypeAnime() || (isComment() && subType == 2).
     * So an anime feed, or a comment feed with subType 2, counts as anime; a comment with subType
     * 1 does not.
     */
    public boolean hasAnime(FeedModel data) {
        if (data == null) {
            return false;
        }

        return data.isTypeAnime() || data.isComment() && data.subType == 2;
    }

    /**
     * Same shape as hasAnime, but matches comic feeds or comment feeds with subType 1. A null
     * model is neither.
     */
    public boolean hasComic(FeedModel data) {
        if (data == null) {
            return false;
        }

        return data.isTypeComic() || data.isComment() && data.subType == 1;
    }

    /**
     * Routes the like to one of two backends. Anime content goes through the video provider's
     * callback API, and comic content goes through ComicApi. A model that matches neither check is
     * ignored. Only the comic path is guarded against overlapping requests.
     */
    public void likeProduct(@NonNull final FeedModel model, final boolean like) {
        if (hasAnime(model)) {
            VideoProviderDelegate.getInstance(AppGlobals.appContext).likeEpisode(
                    "" + model.fatherId, "" + model.episodeId, "qy_home", like, new VideoLikeListener() {
                        @Override
                        public void onLikeFailed(String qipuId, String entityId, Throwable throwable) {
                            if (mAcgView != null) {
                                mAcgView.onLikeProductFailed(model, throwable);
                            }
                        }

                        @Override
                        public void onLikeSuccess(String qipuId, String entityId, long totalLike) {
                            if (mAcgView != null) {
                                // The new count is worked out locally from the model, so a count
                                // of 10 is shown as 11. The totalLike value passed to the callback
                                // is not used.
                                mAcgView.onLikeProductSuccess(model, model.getLikeCount() + 1);
                            }
                        }

                        @Override
                        public void onDisLikeFailed(String qipuId, String entityId, Throwable throwable) {
                            if (mAcgView != null) {
                                mAcgView.onDisLikeProductFailed(model, throwable);
                            }
                        }

                        @Override
                        public void onDisLikeSuccess(String qipuId, String entityId, long totalLike) {
                            if (mAcgView != null) {
                                // Unlike is the mirror image: a local count of 10 is shown as 9.
                                mAcgView.onDisLikeProductSuccess(model, model.getLikeCount() - 1);
                            }
                        }

                        @Override
                        public void onGetLikeStatus(String qipuId, String entityId, boolean isLike, long likeCount) {
                            // Like-status results are forwarded to the notifier together with this
                            // listener, and the view is not touched.
                            VideoLikeNotifier.notifyLikeResult(this, qipuId, entityId, isLike, likeCount);
                        }
                    });

        } else if (hasComic(model)) {
            // The guard sits inside the comic branch, so anime likes are never blocked by a
            // pending comic request.
            if (RxUtils.isNotDisposed(mLikeProductDisposable)) {
                return;
            }

            if (mApiCartoon == null) {
                // The API instance is built against the player core id from PlayerConfigHelper.
                mApiCartoon = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
            }

            final String entityId = String.valueOf(model.episodeId);
            // The like flag goes to the server as 1 for like and 0 for unlike, with the entity
            // typed as "EPISODE".
            AcgHttpUtil.callForData(mApiCartoon.setEpisodeLike(AcgHttpUtil.getCommonParams(), entityId, "EPISODE", like ? 1 : 0))
                    .map(bean -> {
                        // Copies the requested episode id onto the response bean before the
                        // observer receives it.
                        bean.episodeId = entityId;
                        return bean;
                    })
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<ComicReaderEpisodeUserLikeBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            mLikeProductDisposable = d;
                        }

                        @Override
                        public void onNext(ComicReaderEpisodeUserLikeBean data) {
                            // Unlike the anime path, the count shown here is the server's total
                            // from the response bean.
                            if (data != null) {
                                if (like) {
                                    if (mAcgView != null) {
                                        mAcgView.onLikeProductSuccess(model, data.total);
                                    }
                                } else {
                                    if (mAcgView != null) {
                                        mAcgView.onDisLikeProductSuccess(model, data.total);
                                    }
                                }
                            } else {
                                // A response that yields no bean is treated as a failure of
                                // whichever action was requested, and the generic retry toast is
                                // shown.
                                if (mAcgView != null) {
                                    if (like) {
                                        mAcgView.onLikeProductFailed(model, new Throwable("like bean is null"));
                                    } else {
                                        mAcgView.onDisLikeProductFailed(model, new Throwable("like bean is null"));
                                    }
                                }

                                ToastHelper.showToast(AppGlobals.appContext, "操作失败,请重试");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAcgView != null) {
                                if (like) {
                                    mAcgView.onLikeProductFailed(model, e);
                                } else {
                                    mAcgView.onDisLikeProductFailed(model, e);
                                }
                            }

                            // The view always hears about the failure. The generic retry toast is
                            // skipped only for error code "E00032"; both paths dispose the guard
                            // before leaving.
                            if (e instanceof ApiException && ((ApiException) e).getErrorCode().equals("E00032")) {
                                RxUtils.dispose(mLikeProductDisposable);
                                return;
                            } else {
                                ToastHelper.showToast(AppGlobals.appContext, "操作失败,请重试");
                            }

                            RxUtils.dispose(mLikeProductDisposable);
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(mLikeProductDisposable);
                        }
                    });
        }
    }

    @Override
    public void deleteMineFeed(final String feedId) {
        if (RxUtils.isNotDisposed(deleteMineFeedDisposable)) {
            return;
        }

        CommunityProviderDelegate.getInstance(mContext)
                .getFeedItem(getCurrentUserId(), feedId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteMineFeedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        mAcgView.onDeleteMineFeedSuccess(feedId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException ex = (ApiException) e;
                            if (mAcgView != null) {
                                mAcgView.onDeleteMineFeedFailed(feedId, ex.getMessage(), ex.getErrorCode());
                            }
                        } else {
                            if (mAcgView != null) {
                                mAcgView.onDeleteMineFeedFailed(feedId, ResourceTextUtils.getString(mContext, R.string.api_network_error), "ACG_NET_ERROR");
                            }
                        }
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }
                });
    }

    /**
     * Fetches the recommend page straight from the network. This runs when getPreLoadData finds no
     * usable preloaded data, or when the preloaded data belongs to another user.
     */
    public void initFirstDataFromNet() {
        if (RxUtils.isNotDisposed(initDataFirstFromNetDisposable)) {
            return;
        }

        CommunityProviderDelegate.getInstance(mContext)
                .getRecommendPage()
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<RecommendPageData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        initDataFirstFromNetDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendPageData result) {
                        // Each successful page posts these two ValueHolder events on the default
                        // EventBus before the view gets the data; getPreLoadData posts the same
                        // pair.
                        EventBus.getDefault().post(new ValueHolder(35));
                        EventBus.getDefault().post(new ValueHolder(44));
                        if (mAcgView != null) {
                            mAcgView.onInitFirstDataNetLoadSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The guard is disposed before the view is notified, so a retry started
                        // from inside the view callback is not blocked by it.
                        RxUtils.dispose(initDataFirstFromNetDisposable);
                        if (mAcgView != null) {
                            mAcgView.onInitFirstDataNetLoadFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Disposing before onInitFirstDataNetLoadComplete likewise leaves the
                        // guard clear for any call the view makes from that callback.
                        RxUtils.dispose(initDataFirstFromNetDisposable);
                        if (mAcgView != null) {
                            mAcgView.onInitFirstDataNetLoadComplete();
                        }
                    }
                });
    }

    /**
     * Consumes the provider's recommend stream, which can emit a cached page and then a network
     * page. The stream is started here if no preload has begun.
     */
    public void getPreLoadData() {
        if (RxUtils.isNotDisposed(getDataDisposable)) {
            return;
        }

        // A null stream means no preload has started, so startRecommend is called before the
        // stream is requested again and subscribed to.
        if (CommunityProviderDelegate.getInstance(mContext).getRecommendStream() == null){
            CommunityProviderDelegate.getInstance(mContext).startRecommend();
        }

        CommunityProviderDelegate.getInstance(mContext)
                .getRecommendStream()
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<RecommendPageData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        getDataDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendPageData result) {
                        EventBus.getDefault().post(new ValueHolder(35));
                        EventBus.getDefault().post(new ValueHolder(44));
                        // A cached page is shown only when it has items. An empty cache is
                        // skipped, and the stream keeps waiting for the network emission.
                        if (result.isFromCache()) {
                            if (result.getDataList() != null && result.getDataList().size() > 0) {
                                //有缓存，展示缓存
                                if (mAcgView != null) {
                                    mAcgView.onInitFirstDataNetLoadSuccess(result);
                                }
                            }
                        } else {
                            // A non-empty network page is shown at once. It is then refetched when
                            // its uid differs from the current user; for example, a page loaded
                            // for uid "123" after the user has logged out compares "123" with
                            // "null" and triggers initFirstDataFromNet. An empty page goes
                            // straight to initFirstDataFromNet.
                            if ((result.getDataList() != null && result.getDataList().size() > 0)) {
                                if (mAcgView != null) {
                                    mAcgView.onInitFirstDataNetLoadSuccess(result);
                                }

                                if (!isSameUser(result.getUid(), UserInfoModule.getUserId())) {
                                    initFirstDataFromNet();
                                }
                            } else {
                                //没有缓存，请求接口
                                initFirstDataFromNet();
                            }

                            // The subject is released only after a non-cache emission, so a cache
                            // emission followed by a network one reaches this observer in full.
                            CommunityProviderDelegate.getInstance(mContext).releaseSubject();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onInitFirstDataNetLoadFailed(e);
                        }
                        // The subject is released on error too, and the view is told the first
                        // load failed.
                        CommunityProviderDelegate.getInstance(mContext).releaseSubject();
                        RxUtils.dispose(getDataDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getDataDisposable);
                        if (mAcgView != null) {
                            mAcgView.onInitFirstDataNetLoadComplete();
                        }
                    }
                });
    }

    /**
     * Nothing happens when the banner or its clickEvent is null; otherwise the action manager runs
     * the click event's route.
     */
    public void doBannerClickEvent(Context context, CommunityBannerItemBean bannerItemBean) {
        if (bannerItemBean != null && bannerItemBean.clickEvent != null) {
            ActionManager.getInstance().execRouter(context, bannerItemBean.clickEvent);
        }
    }


    /**
     * Opens the tag detail page through March, passing the tag id and tag type.
     */
    public void toFeedTagDetailPage(final String feedTagId, final int tagType) {
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_feed_tag_detail_page")
                .extra("feed_tag_id", feedTagId)
                .extra("tag_type", tagType)
                .build()
                .execute();
    }

    /**
     * Opens the photo browser at the given position. Since new ArrayList<Parcelable>(photoList)
     * compiles, FeedContentsBean is Parcelable; a null photoList throws from that constructor. The
     * image total is taken from model.imgTotal.
     */
    public void toPhotoBrowser(final List<FeedContentsBean> photoList, final int position, final int totalCount, final int imgTotal, @NonNull final FeedModel model) {
        if (mContext == null) {
            return;
        }

        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", mContext, "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", position)
                .extra("COMIC_PHOTO_CONTENT_FEED_ID", model.feedId + "")
                .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                .extra("CONTENT_TOTAL", model.imgTotal)
                .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", model)
                .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(photoList))
                .build()
                .execute();
    }

    /**
     * Opens the video player with the whole feed model, the caller's origin, seek offset and
     * comment-scroll flag, plus fixed ext_origin 4 and key_origin_ext "community_recommend".
     */
    public void toVideoPage(int originFrom, @NonNull FeedModel feedModel, int seek, boolean scrollToComment) {
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                .extra("FEED_CONTENT", feedModel)
                .extra("ORIGIN_FROM", originFrom)
                .extra("ext_origin", 4)
                .extra("key_origin_ext", "community_recommend")
                .extra("SEEK", seek)
                .extra("FEED_SCROLL_COMMENT", scrollToComment)
                .build()
                .execute();
    }

    /**
     * Plays the anime series starting from the most recently watched episode found in play
     * history. If the history query or its cast throws, for example because the result is null,
     * the feed's own episodeId is used instead.
     */
    public void toAnimeVideoPage(@NonNull FeedModel model) {
        final String qipuId = String.valueOf(model.fatherId);

        //从播放历史中取出最近观看的entityId
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> em) {
                try {
                    AcgHistoryItemData itemData = (AcgHistoryItemData) March.newRequest("AcgHistoryComponent", mContext, "ACTION_QUERY")
                            .extra("extra", (String) qipuId)
                            .build()
                            .executeForResult();
                    em.onNext(itemData.currentChapterId);
                } catch (Throwable t) {
                    em.onNext(String.valueOf(model.episodeId));
                }
                em.onComplete();
            }
        })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull String entityId) {
                        // The series id goes out as QIPU_ID and the chosen episode as ENTITY_ID,
                        // with VIDEO_TYPE 0.
                        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                                .extra("QIPU_ID", (String) qipuId)
                                .extra("ENTITY_ID", (String) entityId)
                                .extra("VIDEO_TYPE", 0)
                                .build()
                                .execute();
                    }

                    // Errors are swallowed here: if the stream fails, no player is opened and
                    // nothing is reported.
                    @Override
                    public void onError(@NotNull Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Opens the comic reader for the parent comic at page order 0 with EXTRA_HISTORY_FIRST set. It
     * uses the application context rather than mContext.
     */
    public void toComicReader(@NonNull FeedModel model) {
        March.newRequest("Acg_Comic_Component", AppGlobals.appContext, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", String.valueOf(model.fatherId))
                .extra("EXTRA_PAGE_ORDER", 0)
                .extra("EXTRA_BOOT_UP", false)
                .extra("EXTRA_HISTORY_FIRST", true)
                .build()
                .execute();
    }

    /**
     * Routes to personal_center with the author id stored under "user_id".
     */
    public void toAuthorPage(String authId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", authId);
        Router.route(mContext, "personal_center", bundle);
    }

    @Override
    public void toSharePage(ArrayList<String> shareItemList, @NonNull CommonShareBean bean,
                            FragmentActivity activity, boolean isShowDefaultTitle) {

        // The cast to Serializable always succeeds for a non-null list, since ArrayList implements
        // Serializable.
        March.newRequest("ShareComponent", activity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", bean)
                .extra("EXTRA_SHARE_ITEM_LIST", (Serializable) shareItemList)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", isShowDefaultTitle)
                .build()
                .execute();
    }

    /**
     * The topic id and title are attached only when a topic is given; without one the publish
     * panel opens with no topic extras.
     */
    public void toSendFeedPage(TopicBean topicBean) {
        March.RequestBuilder requestBuilder = March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL");

        if (topicBean != null) {
            requestBuilder.extra("topic_id", topicBean.topicId)
                    .extra("topic_title", topicBean.title);
        }

        requestBuilder.build().execute();
    }

    /**
     * Opens feed detail, passing flags for scrolling to the comments and for starting a reply
     * automatically.
     */
    public void toFeedDetail(@NonNull String feedId, boolean scrollToComment, boolean autoReply) {
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", scrollToComment)
                .extra("AUTO_REPLY", autoReply)
                .build()
                .execute();
    }

    /**
     * Routes to album_detail with the id under "ALBUM_ID".
     */
    public void toFeedAlbumDetailPage(String albumId) {
        Bundle bundle = new Bundle();
        bundle.putString("ALBUM_ID", albumId);
        Router.route(mContext, "album_detail", bundle);
    }

    /**
     * Routes to topic_detail with the id stored as a long under "topic_id".
     */
    public void toTopicDetailPage(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    /**
     * Opens circle detail through March with the circle id.
     */
    public void toCircleDetailPage(long circleId) {
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_circle_detail_page")
                .extra("circle_id", circleId)
                .build()
                .execute();
    }

    public void toTopicTab() {
        Router.route(mContext, "community_topic", null);
    }

    /**
     * Null and empty ids both become "null" before comparing, so two absent ids count as the same
     * user; for example, null and "" are equal. A real uid spelled "null" would also match an
     * absent one.
     */
    private boolean isSameUser(@Nullable String uid1, @Nullable String uid2) {
        uid1 = TextUtils.isEmpty(uid1) ? "null" : uid1;
        uid2 = TextUtils.isEmpty(uid2) ? "null" : uid2;

        return uid1.equals(uid2);
    }

    public int getCacheFeedsCount() {
        // The component's result is unboxed to int, so the request must return a non-null Integer.
        return (int) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_UNSCUUESS_COUNT")
                .build()
                .executeForResult();
    }

    /**
     * A null record is ignored. Adding waits for a boolean result and toasts only when it is true.
     * Deleting is sent without waiting and passes only the id as a string, so a null mId is sent
     * as "null".
     */
    public void toggleCollection(AcgCollectionItemData data, boolean isFollow) {
        if (data == null) {
            return;
        }

        if (isFollow) {
            boolean result = (boolean) March.newRequest("AcgCollectionComponent", mContext, "ACTION_ADD")
                    .extra("extra", data)
                    .build().executeForResult();
            if (result) {
                ToastHelper.showToast(AppGlobals.appContext, mContext.getResources().getString(R.string.chase_succeed));
            }
        } else {
            March.newRequest("AcgCollectionComponent", mContext, "ACTION_DELETE")
                    .extra("extra", data.mId + "")
                    .build().execute();
        }
    }

    /**
     * Sends a page pingback for the given rpage value. It is skipped when the pingback module or
     * context is missing, as in every helper below.
     */
    public void sendPagePingBack(String rpageValue) {
        if (mPingbackModule == null || mContext == null)
            return;

        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        mPingbackModule.sendPingback(commonPingbackParam, RPageRegistry.rpageValue, rpageValue, "", "", null);
    }

    /**
     * Click pingback carrying an item id, with the block slot fixed to "2200101" and the caller's
     * block in the next slot.
     */
    public void sendClickPingbackWithItemId(String block, String itemId) {
        if (mPingbackModule == null || mContext == null)
            return;

        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        mPingbackModule.sendPingbackWithItemId(commonPingbackParam, RPageRegistry.clickType, getRpage(), "2200101", block, null, itemId);
    }

    /**
     * Single-argument form: the caller's block goes into the slot that the two-argument overload
     * fills with rseat, and the slot before it is fixed to "2200101".
     */
    public void sendCommunityClickPingBack(String block) {
        if (mPingbackModule == null || mContext == null)
            return;

        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        mPingbackModule.sendPingback(commonPingbackParam, RPageRegistry.clickType, getRpage(), "2200101", block, null);
    }

    /**
     * Passes block and rseat straight through under this presenter's rpage.
     */
    public void sendCommunityClickPingBack(String block, String rseat) {
        if (mPingbackModule == null || mContext == null)
            return;

        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        mPingbackModule.sendPingback(commonPingbackParam, RPageRegistry.clickType, getRpage(), block, rseat, null);
    }

    /**
     * Uses the literal "community_recommend" as rpage instead of calling getRpage(), which
     * currently returns the same string.
     */
    public void sendClickPingBack(String block, String rseat) {
        if (mPingbackModule == null || mContext == null)
            return;

        Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
        mPingbackModule.sendPingback(commonPingbackParam, RPageRegistry.clickType, "community_recommend", block, rseat, null);
    }

    /**
     * 发送自定义的pingback
     */
    public void sendCustomizedPingback(String block, String rseat, String zdy, String feedId) {
        // Passing -1 as mtm keeps the duration field out of the pingback.
        sendCustomizedPingback(block, rseat, zdy, feedId, -1);
    }

    /**
     * 发送自定义Pingback
     *
     * @param block  当前页面的区域
     * @param rseat  区域的位置
     * @param zdy    自定义的字段
     * @param feedId 混入的字段
     * @param mtm    停留时长
     */
    public void sendCustomizedPingback(String block, String rseat, String zdy, String feedId, long mtm) {
        if (mPingbackModule == null || mContext == null)
            return;

        Map<String, String> map = getCommonPingbackParam(mContext);
        // Layers this page's rpage and the caller's fields over the common parameters before the
        // map is sent as a custom pingback.
        map.put("rpage", getRpage());
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("zdy", zdy);
        map.put("feedid", feedId);
        // Only a positive duration is added, so both 0 and the -1 default leave "mtm" out.
        if (mtm > 0) {
            map.put("mtm", String.valueOf(mtm));
        }
        mPingbackModule.sendCustomPingback(map);
    }

    @Override
    public void onRelease() {
        // The base presenter releases its own resources before the seven request fields are
        // disposed, which cancels any request still in flight.
        super.onRelease();

        RxUtils.dispose(lodeMoreDisposable);
        RxUtils.dispose(followAlbumDisposable);
        RxUtils.dispose(unFollowAlbumDisposable);
        RxUtils.dispose(mLikeProductDisposable);
        RxUtils.dispose(deleteMineFeedDisposable);
        RxUtils.dispose(initDataFirstFromNetDisposable);
        RxUtils.dispose(getDataDisposable);
    }

    @Override
    public void onInit(IRecommendFeedFragmentView view) {
        super.onInit(view);
        // Every callback above reports through mAcgView, which is assigned here after the base
        // presenter's init.
        mAcgView = view;
    }


    @Override
    public String getRpage() {
        return "community_recommend";
    }
}
