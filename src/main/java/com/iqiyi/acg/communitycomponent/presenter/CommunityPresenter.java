package com.iqiyi.acg.communitycomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.communitycomponent.view.CommunityView;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.dataloader.providers.community.CommunityNetWorkProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The community feed list's presenter: the community feeds page by page (snsFeeds, with the
 * server's cursor), like, unlike, follow and delete, the pages a tap opens, and the page's pingbacks.
 */
public class CommunityPresenter extends AcgPresenter {
    private static final String RPAGE = "community";

    private final Context context;
    private final CommunityNetWorkProvider provider = new CommunityNetWorkProvider();
    private final CommunityApi communityApi = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    private final PingbackSender pingbackSender = new PingbackSender();

    private int page;
    private String lastId;
    private long lastTime;
    private boolean isEnd;
    private Disposable refreshDisposable;
    private Disposable loadMoreDisposable;

    public CommunityPresenter(Context context) {
        this.context = context;
        initLoad();
    }

    private CommunityView getView() {
        return view instanceof CommunityView ? (CommunityView) view : null;
    }

    /** Starts the list over: the next page asked is the first. */
    public void initLoad() {
        page = 1;
        lastId = "";
        lastTime = 0;
        isEnd = false;
    }

    /** The first page again; it replaces the list. */
    public void refresh() {
        RxUtils.dispose(loadMoreDisposable);
        if (RxUtils.isNotDisposed(refreshDisposable)) {
            return;
        }
        initLoad();
        provider.getFeedsPage(page, lastId, lastTime)
                .compose(RxTransformers.<CommunityListData>asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        refreshDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData data) {
                        setPageParams(data);
                        if (getView() != null) {
                            getView().onRefreshSuccess(feedsOf(data));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onRefreshError(messageOf(e), codeOf(e));
                        }
                        RxUtils.dispose(refreshDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(refreshDisposable);
                    }
                });
    }

    /** The next page, while the server has more and no request is under way; it is appended. */
    public void loadMore() {
        if (isEnd || RxUtils.isNotDisposed(refreshDisposable) || RxUtils.isNotDisposed(loadMoreDisposable)) {
            return;
        }
        provider.getFeedsPage(page, lastId, lastTime)
                .compose(RxTransformers.<CommunityListData>asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData data) {
                        setPageParams(data);
                        if (getView() != null) {
                            getView().onLoadMoreSuccess(feedsOf(data), !isEnd);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onLoadMoreError(messageOf(e), codeOf(e));
                        }
                        RxUtils.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadMoreDisposable);
                    }
                });
    }

    private void setPageParams(CommunityListData data) {
        lastId = data.lastId;
        lastTime = data.lastTime;
        isEnd = data.isEnd;
        page++;
    }

    /** The pinned feeds first, then the page's feeds. */
    private static List<FeedModel> feedsOf(CommunityListData data) {
        List<FeedModel> feeds = new ArrayList<>();
        if (data.topFeeds != null) {
            feeds.addAll(data.topFeeds);
        }
        if (data.feeds != null) {
            feeds.addAll(data.feeds);
        }
        return feeds;
    }

    private static String codeOf(Throwable e) {
        return e instanceof ApiException ? ((ApiException) e).getErrorCode() : "";
    }

    private static String messageOf(Throwable e) {
        return e == null || e.getMessage() == null ? "" : e.getMessage();
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public void toLogin() {
        UserInfoModule.toLogin(context);
    }

    public String getUserId() {
        return UserInfoModule.getUserId();
    }

    public void likeFeed(final String feedId, String toUid) {
        requestLike(communityApi.like(likeParams(feedId, toUid)), feedId);
    }

    public void unlikeFeed(final String feedId, String toUid) {
        requestLike(communityApi.unlike(likeParams(feedId, toUid)), feedId);
    }

    private Map<String, String> likeParams(String feedId, String toUid) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", TextUtils.isEmpty(getUserId()) ? "0" : getUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        return params;
    }

    private void requestLike(retrofit2.Call<com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean<LikeBean>> call, final String feedId) {
        AcgHttpUtil.callForData(call)
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new SimpleObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (getView() != null) {
                            getView().onLikeSuccess(feedId, likeBean.total);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onLikeError(feedId, e);
                        }
                    }
                });
    }

    public void followUser(final String uid) {
        provider.followUser(uid)
                .compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean followed) {
                        if (getView() != null) {
                            getView().onFollowSuccess(uid);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        // an answer without data is a follow that went through
                        if (e instanceof ApiNoDataException) {
                            getView().onFollowSuccess(uid);
                        } else {
                            getView().onFollowFailed(uid, codeOf(e), messageOf(e));
                        }
                    }
                });
    }

    public void deleteFeed(final String feedId) {
        provider.deleteFeed(feedId, TextUtils.isEmpty(getUserId()) ? "0" : getUserId())
                .compose(RxTransformers.<FeedModel>asyncTransformer())
                .subscribe(new SimpleObserver<FeedModel>() {
                    @Override
                    public void onNext(FeedModel feedModel) {
                        if (getView() != null) {
                            getView().onDeleteSuccess(feedId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiNoDataException) {
                            onNext(null);
                        } else if (getView() != null) {
                            getView().onErrorToast(codeOf(e), messageOf(e), RPAGE);
                        }
                    }
                });
    }

    public void reportFeed(String targetId, String authorId, String reportData) {
        March.newRequest("COMIC_COMMENT_DETAIL", context, "ACTION_REPORT")
                .extra("REPORT_ID", targetId)
                .extra("REPORT_TYPE", String.valueOf(0))
                .build().run();
    }

    public void openPublishFeed() {
        March.newRequest("FeedPublishComponent", context, "ACTION_SHOW_FEED_PUBLISH_PANEL").build().run();
    }

    public void openImagePreview(List<FeedContentsBean> images, int index) {
        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", context, "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", index)
                .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", false)
                .extra("CONTENT_TOTAL", images.size())
                .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(images))
                .build().run();
    }

    public void openUserPage(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(context, "personal_center", bundle);
    }

    public void openFeedDetail(String feedId, boolean scrollToComment, boolean autoReply) {
        March.newRequest("COMIC_COMMENT_DETAIL", context, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", scrollToComment)
                .extra("AUTO_REPLY", autoReply)
                .build().run();
    }

    public void sendPingback(String block, String rseat, String zdy, String feedId) {
        pingbackSender.sendObjectPingback(null, RPageRegistry.clickType, RPAGE, block, rseat, null, feedId, zdy);
    }

    public void sendClickPingback(String rseat) {
        pingbackSender.sendBasicPingback(RPageRegistry.clickType, RPAGE, "2200101", rseat);
    }

    public void sendPageShowPingback() {
        pingbackSender.sendBasicPingback(RPageRegistry.rpageValue, RPAGE, null, null);
    }

    /** The time spent on the page, in seconds. */
    public void sendTimePingback(String block, String rseat, String zdy, String feedId, long seconds) {
        Map<String, String> params = pingbackSender.buildBasePingbackParams(context);
        params.put("rpage", RPAGE);
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("zdy", zdy);
        params.put("feedid", feedId);
        params.put("mtm", String.valueOf(seconds));
        pingbackSender.sendTimePingback(params);
    }

    @Override
    public void onRelease() {
        RxUtils.dispose(refreshDisposable);
        RxUtils.dispose(loadMoreDisposable);
        super.onRelease();
    }

    private abstract static class SimpleObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }
    }
}
