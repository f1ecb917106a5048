/*
 * Base presenter for feed list screens. It holds a paging cursor (page, latestId, latestTime,
 * isEnd) that initLoadMoreParams resets and setLoadMoreParams advances after each loaded page.
 * Like, unlike, follow and delete requests run on RxJava against CommunityApi, and each reports
 * its result to the attached view. Each kind has its own Disposable guard, and onRelease disposes
 * all four. Pingbacks for feed cards get their block from the feed and their rpage and block
 * prefix from overridable hooks. The navigation methods open other components through March
 * requests or Router with named extras.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.communitycomponent.utils.PingbackParamsUtils;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFeedListPresenter<T extends IBaseFeedListFragmentView> extends AcgBaseMvpModulePresenter<T>
        implements FeedListDataLoader, IFeedPingback<BaseFeedDataBean> {
    protected static final int PAGE_SIZE = 20;
    /**
     * isEnd, page, latestId and latestTime together form the cursor for the next load-more
     * request.
     */
    protected boolean isEnd = false;
    public Context mContext;
    public int page;
    protected String latestId;
    protected long latestTime;

    /**
     * Each of these is set in onSubscribe and disposed on error or completion. While one is still
     * live, its method returns at once, so a repeated tap sends no second request of that kind.
     */
    private Disposable disLikeDisposable;
    private Disposable likeDisposable;
    private Disposable followAuthorDisposable;
    private Disposable deleteMineFeedDisposable;
    /**
     * Created in the constructor with the player core id from PlayerConfigHelper.
     */
    protected CommunityApi communityServer;

    protected BaseFeedListPresenter(Context context) {
        super(context);
        mContext = context;
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        // Paging starts at page 1 with an empty cursor before any load.
        initLoadMoreParams();
    }

    /**
     * Product feeds are identified by fatherId and every other feed by feedId. A null feed yields
     * "".
     */
    private String getUniqueId(FeedModel feedContent) {
        if (feedContent == null) {
            return "";
        } else if (feedContent.isTypeProduct()) {
            return "" + feedContent.fatherId;
        } else {
            return "" + feedContent.feedId;
        }
    }

    /**
     * The request body carries the current user id ("0" when logged out). The returned FeedModel
     * is ignored; only feedId goes back to the view.
     */
    public void deleteMineFeed(final String feedId) {
        if (RxUtils.isNotDisposed(deleteMineFeedDisposable)) return;

        AcgHttpUtil.callForData(communityServer.deleteFeed(AcgHttpUtil.getCommonParams(), 
                new DeleteFeedBody(getCurrentUserId(), feedId)))
                .compose(RxTransformers.<FeedModel>asyncTransformer())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteMineFeedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel s) {
                        mAcgView.onDeleteMineFeedSuccess(feedId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onDeleteMineFeedFailed(feedId, e);
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }
                });
    }

    /**
     * Same flow as likeFeed but calls unlike; the view receives the new like total from the
     * response.
     */
    public void disLikeFeed(final String feedId, String toUid) {
        if (RxUtils.isNotDisposed(disLikeDisposable)) return;

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        AcgHttpUtil.callForData(communityServer.unlike(params))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onDisLikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onDisLikeFailed(feedId, e);
                        RxUtils.dispose(disLikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disLikeDisposable);
                    }
                });
    }

    /**
     * An ApiNoDataException is also reported as a successful follow, so a reply with no data
     * counts as done.
     */
    public void followAuthor(final String toUid) {
        if (RxUtils.isNotDisposed(followAuthorDisposable)) return;

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("followId", toUid);
        AcgHttpUtil.callForData(communityServer.followUser(params))
                .compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followAuthorDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        mAcgView.onFollowSuccess(toUid);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof ApiNoDataException){
                            mAcgView.onFollowSuccess(toUid);
                        }else{
                            mAcgView.onFollowFailed(toUid, e);
                        }
                        RxUtils.dispose(followAuthorDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followAuthorDisposable);
                    }
                });
    }

    /**
     * Follows getOriginFeedBean until a feed has no origin, then picks the block from that feed.
     * Example: a feed whose origin is a video gives getBlockPrefix() + "video_feed".
     */
    public String getBlock(FeedModel feedModel) {
        if (feedModel == null) {
            return "";
        }
        FeedModel originBean = feedModel.getOriginFeedBean();
        if (originBean == null) {
            return feedModel.isVideo() ? getBlockPrefix() + "video_feed" : getBlockPrefix() + "pictext_feed";
        } else {
            return getBlock(originBean);
        }
    }

    /**
     * Synchronously asks the publish component for its cached feed list and casts the result
     * without checking; it may be null.
     */
    public @Nullable
    List<FeedModel> getCacheFeeds(){

            return (List<FeedModel>) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_LIST")
                    .build().executeAndGet();

    }

    /**
     * The returned Integer is unboxed, so the component must return a non-null count.
     */
    public int getCacheFeedsCount() {
        return (Integer) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_UNSCUUESS_COUNT")
                .build().executeAndGet();
    }

    /**
     * Falls back to "0" when no user id is available, so request parameters always contain a
     * value.
     */
    public String getCurrentUserId() {
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    /**
     * Subclass hook; the default "" leaves blocks as bare "video_feed" or "pictext_feed".
     */
    protected String getBlockPrefix() {
        return "";
    }

    /**
     * Subclass hook for the rpage set on every card pingback.
     */
    protected String getRPage() {
        return "";
    }

    /**
     * Called from the constructor; a subclass can call it again to restart paging from page 1.
     */
    protected void initLoadMoreParams() {
        page = 1;
        latestId = "";
        latestTime = 0;
        isEnd = false;
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * Sends userId, entityId, entityType FEED and toUid to the like endpoint. On success the view
     * receives the new total from LikeBean.
     */
    public void likeFeed(final String feedId, String toUid) {
        if (RxUtils.isNotDisposed(likeDisposable)) return;

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        AcgHttpUtil.callForData(communityServer.like(params))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onLikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLikeFailed(feedId, e);
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }
                });
    }

    /**
     * Disposes any request still running, so no callback reaches the view after release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(deleteMineFeedDisposable);
        RxUtils.dispose(likeDisposable);
        RxUtils.dispose(disLikeDisposable);
        RxUtils.dispose(followAuthorDisposable);
    }

    /**
     * Card type 21 takes its block from the feed. Type 43 disables the builder and falls through
     * to default. Other types keep an empty block.
     */
    protected void pingback(BaseFeedDataBean cardData, PingbackManager2.PingbackBuilder builder) {
        String block = "";
        switch (cardData.getType()) {
            case 21:
                block = getBlock(cardData.getFeedModel());
                break;
            case 43:

                builder.setEnabled(false);
            default:
                break;
        }
        // ptype defaults to 103 and becomes 3 only when the feed's pingback map has stype "2".
        // That map is also copied into the builder.
        int from = 103;
        if (cardData.getFeedModel() != null && cardData.getFeedModel().pingback != null) {
            builder.addParams(cardData.getFeedModel().pingback);
            String stype = cardData.getFeedModel().pingback.get("stype");
             if(TextUtils.equals("2",stype)){
                 from = 3;
             }
        }
        builder.setBlock(block);
        builder.setRpage(getRPage());
        builder.setPtype(from);
        builder.send();
    }

    /**
     * rank is 1-based and position 0-based, so position 4 is sent as position "4" with rank 5.
     */
    public void pingbackItemShow(int postion, BaseFeedDataBean cardData) {
        if (cardData == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(mContext);
        builder.setContentType("0");

        builder.setItemId(getUniqueId(cardData.getFeedModel()));
        builder.setItemType("0");
        builder.setPosition(String.valueOf(postion));
        builder.setRank(postion + 1);
        String feedId = PingbackParamsUtils.getFeedItemIds(cardData);
        if(!TextUtils.isEmpty(feedId)){
            builder.addParam("feedid",feedId);
        }
        builder.setT("36");
        pingback(cardData, builder);
    }

    /**
     * Does nothing without a pingback module and context, and drops the event if block or rSeat is
     * empty.
     */
    @Override
    public void sendClickPingback(@Nullable String block, @Nullable String rSeat, String zdy) {
        if (mPingbackModule != null && mContext != null) {
            if (TextUtils.isEmpty(block) || TextUtils.isEmpty(rSeat)) {
                return;
            }
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType, block, rSeat, zdy, null);
        }
    }

    /**
     * Same checks as sendClickPingback, with the feed id passed through.
     */
    @Override
    public void sendClickPingbackWithItemId(@Nullable String block, @Nullable String rSeat, String zdy, String feedId) {
        if (mPingbackModule != null && mContext != null) {
            if (TextUtils.isEmpty(block) || TextUtils.isEmpty(rSeat)) {
                return;
            }
            mPingbackModule.sendPingbackWithItemId(getCommonPingbackParam(mContext), RPageRegistry.clickType, block, rSeat, zdy, null, feedId);
        }
    }

    /**
     * 使用自定义参数发送社区页面的打点
     */
    public void sendCustomizedPingback(String block, String rSeat, String zdy, String id, long mtm) {
        // rpage is always "community". mtm is added only when positive, and the map goes out
        // through sendSearchPingback.
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> paramsMap = getCommonPingbackParam(mContext);
            paramsMap.put("rpage", "community");
            paramsMap.put("block", block);
            paramsMap.put("rseat", rSeat);
            paramsMap.put("zdy", zdy);
            paramsMap.put("feedid", id);
            if (mtm > 0) {
                paramsMap.put("mtm", String.valueOf(mtm));
            }
            mPingbackModule.sendSearchPingback(paramsMap);

        }
    }

    /**
     * First posts a ValueHolder event on EventBus with the bean's PrePublishState, then asks the
     * publish component to remove the cached feed by id and status.
     */
    public void sendDeleteMsg(PrePublishBean canelUploadBean) {
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, canelUploadBean)));
        March.newRequest("FeedPublishComponent", mContext, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", canelUploadBean.feedId)
                .extra("FEED_STATU", canelUploadBean.getFeedStatus())
                .build().call();    }

    /**
     * Sends the page-level rpage pingback with empty rseat and zdy.
     */
    public void sendPagePingBack(String block) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext), RPageRegistry.rpageValue, block, "", "", null);
        }
    }

    /**
     * Copies the server cursor from the response and increments page. Example: page 1 becomes 2
     * and isEnd takes the response's flag.
     */
    public synchronized void setLoadMoreParams(CommunityListData data) {
        latestTime = data.lastTime;
        latestId = data.lastId;
        page++;
        isEnd = data.isEnd;
    }

    /**
     * Opens the album detail page through March with album_id.
     */
    public void toAlbumDetailPage(String albumId) {
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_album_detail_page")
                .extra("album_id", albumId)
                .build().run();
    }

    /**
     * Routes to personal_center with user_id.
     */
    public void toAuthorPage(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(mContext, "personal_center", bundle);
    }

    /**
     * Opens the circle detail page through March with circle_id.
     */
    public void toCircleDetailPage(long circle_id) {
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_circle_detail_page")
                .extra("circle_id", circle_id)
                .build().run();
    }

    /**
     * Opens feed detail; the flags control scrolling to comments and automatic reply.
     */
    public void toFeedDetail(@NonNull String feedId, boolean isScrollTo, boolean isAutoReply) {
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", isScrollTo)
                .extra("AUTO_REPLY", isAutoReply)
                .build().run();
    }

    /**
     * Forwards reportId with REPORT_TYPE fixed at "0".
     */
    public void toFeedReport(String reportId, String reportType, String contentId) {
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_REPORT")
                .extra("REPORT_ID", reportId)
                .extra("REPORT_TYPE", String.valueOf(0))
                .build().run();
    }

    /**
     * Opens the feed tag detail page with the tag id and type.
     */
    public void toFeedTagDetailPage(String tagId, int tagType) {
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_feed_tag_detail_page")
                .extra("feed_tag_id", tagId)
                .extra("tag_type", tagType)
                .build().run();
    }

    public void toLogin() {
        UserInfoModule.toLogin(mContext);
    }

    /**
     * Does nothing without a context. The image count sent is feedModel.imgTotal, and the content
     * list is copied into an ArrayList of Parcelable for the extra.
     */
    public void toPhotoBrowser(List<FeedContentsBean> data, int position, int total, int currentHeight, @NonNull FeedModel feedModel, String currentBlock, String currentRseat) {
        if (mContext != null) {
            March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", mContext, "ACTION_START_PHOTO_BROWSER")
                    .extra("COMIC_PHOTO_CONTENT_POSITION", position)
                    .extra("COMIC_PHOTO_CONTENT_FEED_ID", "" + feedModel.feedId)
                    .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                    .extra("CONTENT_TOTAL", feedModel.imgTotal)
                    .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", feedModel)
                    .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(data))
                    .build().run();
        }

    }

    /**
     * Opens the feed publish panel.
     */
    public void toPublishFeed() {
        March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL").build().run();
    }

    /**
     * Uses the given activity rather than mContext as the request context.
     */
    public void toSharePage(ArrayList<String> shareItemList, @NonNull CommonShareBean shareBean, FragmentActivity activity, boolean showDefaultTitle) {
        March.newRequest("ShareComponent", activity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean).extra("EXTRA_SHARE_ITEM_LIST", (Serializable) shareItemList)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", showDefaultTitle).build().run();
    }

    /**
     * Routes to topic_detail with topic_id.
     */
    public void toTopicDetailPage(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    /**
     * The origin comes from the context's simple class name. CircleDetailActivity gives
     * 7/"club_detail", NormalVideoActivity gives 10/"half_ply", and anything else gives 0/null.
     * currentHeight is sent as ORIGIN_FROM.
     */
    public void toVideoPage(int currentHeight, @NonNull FeedModel feedContent, int videoPosition, boolean isScrollToComment) {
        int ext_origin=0;
        String key_origin_ext=null;
        if(mContext!=null){
            if(TextUtils.equals(mContext.getClass().getSimpleName(),"CircleDetailActivity")){
                ext_origin=7;
                key_origin_ext="club_detail";
            }else if(TextUtils.equals(mContext.getClass().getSimpleName(),"NormalVideoActivity")){
                ext_origin=10;
                key_origin_ext="half_ply";
            }
        }
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                    .extra("FEED_CONTENT", feedContent)
                    .extra("ORIGIN_FROM", currentHeight)
                    .extra("SEEK", videoPosition)
                    .extra("ext_origin",ext_origin)
                    .extra("key_origin_ext",key_origin_ext)
                    .extra("FEED_SCROLL_COMMENT", isScrollToComment)
                    .build().run();
    }

    /**
     * Clears the builder before setting t 21, so no earlier fields leak into the block event.
     */
    @Override
    public void onBlock(BaseFeedDataBean cardData, PingbackManager2.PingbackBuilder pingbackBuilder) {
        if (cardData != null && pingbackBuilder != null) {
            pingbackBuilder.reset();
            pingbackBuilder.setT("21");
            pingback(cardData, pingbackBuilder);
        }
    }

    /**
     * Unlike onBlock and onShow, this does not reset the builder, so fields set by the caller stay
     * in the click event.
     */
    @Override
    public void onClick(BaseFeedDataBean cardData, PingbackManager2.PingbackBuilder pingbackBuilder) {
        if (cardData != null && pingbackBuilder != null) {
            pingbackBuilder.setT("20");
            pingback(cardData, pingbackBuilder);
        }
    }

    /**
     * Clears the builder, then sends a show event with t 36, matching pingbackItemShow.
     */
    @Override
    public void onShow(BaseFeedDataBean cardData, PingbackManager2.PingbackBuilder pingbackBuilder) {
        if (cardData != null && pingbackBuilder != null) {
            pingbackBuilder.reset();
            pingbackBuilder.setT("36");
            pingback(cardData, pingbackBuilder);
        }
    }
}
