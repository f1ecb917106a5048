/*
 * Loads and pages a community channel's feed and reports results to an IBaseChannelFragmentView;
 * it also handles feed deletion, album follow, pingbacks and navigation to other pages. getData
 * fetches the channel notices and the first page together and merges them into one list of display
 * items. loadMoreData then requests later pages using the cursor (page, last id, last time) that
 * setLoadMoreParams stores after each response. Each request keeps its Disposable in a field,
 * which blocks a second identical call while one is running and lets onRelease cancel all four.
 */
package com.iqiyi.acg.communitycomponent.community.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.communitycomponent.community.basepingback.BaseFeedPingbackPresenter;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.ChannelNoticeBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class BaseChannelPresenter extends BaseFeedPingbackPresenter<IBaseChannelFragmentView> {

    /**
     * Paging cursor. The page is 1 after a reset and grows by one after every successful response.
     * latestId and latestTime echo the server's lastId and lastTime back on the next load-more,
     * and isEnd mirrors the server's end flag.
     */
    private String latestId;
    private long latestTime;
    protected int page;
    protected int mPageSize;
    protected boolean isEnd = false;

    protected CommunityApi communityServer;
    /**
     * Each of these is set in onSubscribe and disposed on completion or error, so a non-disposed
     * value means that request is still in flight.
     */
    protected Disposable getChannelFeedDisposable;
    private Disposable deleteMineFeedDisposable;
    private Disposable followAlbumDisposable;
    protected Disposable lodeMoreChannelFeedDisposable;

    private String mChannelId;
    protected Context mContext;
    protected BaseChannelPresenter(Context context, String channelId) {
        super(context);
        this.mContext = context;
        mChannelId = channelId;
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        // The cursor is reset to page 1 before any request can run. The page size is fixed at 20
        // and sent with every feed request.
        initLoadMoreParams();
        mPageSize = 20;
    }

    @Override
    public void deleteMineFeed(final String feedId){
        // A second delete while one is pending is ignored, not queued, so the dropped feedId gets
        // no callback at all.
        if(RxUtils.isNotDisposed(deleteMineFeedDisposable)){
            return;
        }
        DeleteFeedBody feedBody = new DeleteFeedBody(getCurrentUserId(), feedId);
        AcgHttpUtil.callForData(communityServer.deleteFeed(AcgHttpUtil.getCommonParams(), feedBody))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteMineFeedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel feedModelList) {
                        // Only the id passed in is reported; the returned FeedModel is not used.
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

    public void followAlbum(String albumId) {
        // Empty album ids, and repeat calls while a follow is pending, return without any
        // callback.
        if(TextUtils.isEmpty(albumId) || RxUtils.isNotDisposed(followAlbumDisposable)) {
            return;
        }
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("albumId", albumId);
        AcgHttpUtil.callForData(communityServer.followAlbum(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followAlbumDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mAcgView.onFollowAlbumSuccess(albumId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onFollowAlbumFailed(e);
                        RxUtils.dispose(followAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followAlbumDisposable);
                    }
                });
    }

    /**
     * Parameters are read when this method is called, not when the Observable is subscribed, so
     * the page must be reset first. After a reset this requests pageNo 1 and sends no lastId or
     * lastTime.
     */
    protected Observable<CommunityListData> getChannelFeed(String channelId){
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("pageSize", String.valueOf(mPageSize));
        params.put("pageNo", String.valueOf(page));
        params.put("channelId", channelId);

        return AcgHttpUtil.callForData(communityServer.getChannelFeed(params));
    }

    protected Observable<List<TopicNoticeBean>> getChannelNotices(String channelId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("channelId", String.valueOf(channelId));
        // A failed notice request turns into an empty list, so it never fails the refresh; the
        // merged list simply has no notice row.
        return AcgHttpUtil.callForData(communityServer.getChannelNotice(params))
                .onErrorReturnItem(new ArrayList<>());
    }

    public void getData(String channelId, boolean isMixLayout){
        // A refresh issued while one is pending is dropped. A running load-more is cancelled.
        if(RxUtils.isNotDisposed(getChannelFeedDisposable)){
            return;
        }

        // Cancelling load-more before resetting the cursor stops a late load-more response from
        // advancing the page or overwriting the last id after the reset.
        RxUtils.dispose(lodeMoreChannelFeedDisposable);
        initLoadMoreParams();

        Observable<CommunityListData> feedObservable = getChannelFeed(channelId);
        Observable<List<TopicNoticeBean>> channelNoticeObservable = getChannelNotices(channelId);
        // Both sources emit once, so the combiner runs once with both results, and an error from
        // the feed request goes to onError. Item order is: the notice row when notices exist; then
        // the followed-albums row of type 29, only outside mix layout and only when that list is
        // non-empty; then a type 35 item if the view asks for it and feeds exist; then one item
        // per non-null feed, retyped to 33 in mix layout.
        Observable.combineLatest(channelNoticeObservable, feedObservable, (notices, communityListData) -> {
            List<BaseFeedDataBean> feedItemList = new ArrayList<>();

            //处理频道的公告
            if(notices != null && notices.size() > 0) {
                ChannelNoticeBean noticeBean = new ChannelNoticeBean(notices);
                feedItemList.add(new BaseFeedDataBean(noticeBean));
            }

            //处理关注的专辑
            if (!isMixLayout) {
                List<FeedAlbumBean> albumList = communityListData.followAlbums;
                if (albumList != null && albumList.size() > 0) {
                    BaseFeedDataBean feedItem = new BaseFeedDataBean(29);
                    feedItem.setFeedAlbumBeanList(communityListData.followAlbums);
                    feedItemList.add(feedItem);
                }
            }

            List<FeedModel> feeds = communityListData.feeds;
            if (feeds != null && feeds.size() > 0) {
                if(mAcgView.needRecommendAlbumTitle()) {
                    feedItemList.add(new BaseFeedDataBean(35));
                }

                for (FeedModel it : communityListData.feeds) {
                    if (it == null) {
                        continue;
                    }
                    BaseFeedDataBean feedData = new BaseFeedDataBean(it);
                    if(isMixLayout){
                        feedData.setType(33);
                    }

                    feedItemList.add(feedData);
                }
            }

            // Moves the cursor from page 1 to 2, so the first load-more asks for pageNo 2 with
            // this response's lastId and lastTime.
            setLoadMoreParams(communityListData);

            return feedItemList;
        })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<BaseFeedDataBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        getChannelFeedDisposable = d;
                    }

                    @Override
                    public void onNext(List<BaseFeedDataBean> feedDataBeans) {
                        mAcgView.onGetDataSuccess(feedDataBeans, isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetDataFailed(e);
                        RxUtils.dispose(getChannelFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getChannelFeedDisposable);
                        if(mAcgView != null){
                            mAcgView.onGetDataComplete();
                        }

                    }
                });

    }

    @Override
    public String getRpage() {
        // For a channel id "abc" this gives "pt_communityother_abc"; toVideoPage also sends it as
        // an extra.
        return "pt_communityother_" + mChannelId;
    }

    /**
     * After this, the next request is a first page: page 1, an empty lastId that load-more leaves
     * out, lastTime 0, and not ended.
     */
    protected void initLoadMoreParams(){
        page = 1;
        latestId = "";
        latestTime = 0;
        isEnd = false;
    }

    public void loadMoreData(final String channelId, final boolean isWaterFalls){
        // Only another pending load-more blocks this call; unlike getData, it does not cancel a
        // running refresh.
        if(RxUtils.isNotDisposed(lodeMoreChannelFeedDisposable)){
            return;
        }
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("pageSize", String.valueOf(mPageSize));
        params.put("pageNo", String.valueOf(page));
        // lastId is sent only once a response has set it to a non-empty value. lastTime is always
        // sent, as 0 before the first response.
        if(!TextUtils.isEmpty(latestId)){
            params.put("lastId", latestId);
        }
        params.put("lastTime", String.valueOf(latestTime));
        params.put("channelId", channelId);
        AcgHttpUtil.callForData(communityServer.getChannelFeed(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        lodeMoreChannelFeedDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData param) {
                        List<BaseFeedDataBean> feedItemList = new ArrayList<>();

                        List<FeedModel> feeds = param.feeds;
                        // Null entries are skipped. A null or empty feed list still produces an
                        // empty list and still advances the cursor below.
                        if (feeds != null && feeds.size() > 0) {
                            for (FeedModel feed : param.feeds) {
                                if (feed == null) {
                                    continue;
                                }
                                BaseFeedDataBean feedData = new BaseFeedDataBean(feed);
                                if(isWaterFalls){
                                    feedData.setType(33);
                                }

                                feedItemList.add(feedData);
                            }
                        }

                        // The page advances even when no feeds come back, e.g. page 3 becomes 4.
                        setLoadMoreParams(param);

                        mAcgView.onLoadMoreDataSuccess(feedItemList, param.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLoadMoreFailed(e);
                        RxUtils.dispose(lodeMoreChannelFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(lodeMoreChannelFeedDisposable);
                    }
                });

    }

    @Override
    public void onRelease() {
        // Disposing all four requests keeps their callbacks from reaching the view after release.
        super.onRelease();
        RxUtils.dispose(getChannelFeedDisposable);
        RxUtils.dispose(lodeMoreChannelFeedDisposable);
        RxUtils.dispose(deleteMineFeedDisposable);
        RxUtils.dispose(followAlbumDisposable);
    }

    /**
     * Sends a click pingback fixed to the "community_home" page; nothing is sent when the pingback
     * module or the context is missing.
     */
    public void sendClickPingBack(String block, String rseat) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendClickPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType, "community_home", block, rseat,null);
        }
    }

    @Override
    public void sendClickPingbackWithItemId(@Nullable String rpage, @Nullable String block, String rseat, String itemId) {
        // Besides the module and context checks, the event is dropped when rpage or block is null
        // or empty.
        if(mPingbackModule != null && mContext != null && !TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(block)){
            mPingbackModule.sendItemClickPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType,
                    rpage, block, rseat, null, itemId);
        }
    }

    public void sendClickPingBack(String rpage, String block, String rseat) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendClickPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType, rpage, block, rseat,null);
        }
    }

    /**
     * Builds the parameter map itself and sends it through sendSearchPingback. mtm is added only
     * when positive, so a value of 0 or less is left out.
     */
    public void sendCustomizedPingback(String rpage, String block, String rseat, String zdy, String feedId, long mtm) {
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> map = getCommonPingbackParam(mContext);
            map.put("rpage", rpage);
            map.put("block", block);
            map.put("rseat", rseat);
            map.put("zdy", zdy);
            map.put("feedid", feedId);
            if (mtm > 0) {
                map.put("mtm", String.valueOf(mtm));
            }
            mPingbackModule.sendSearchPingback(map);
        }
    }

    /**
     * Page-view pingback: it uses the rpage value type, an empty block and rseat, and a style_type
     * of "waterfall" or "feeds".
     */
    public void sendPagePingBack(String rpage, boolean isWaterFalls){
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> params = getCommonPingbackParam(mContext);
            params.put("style_type", isWaterFalls ? "waterfall" : "feeds");
            mPingbackModule.sendClickPingback(params, RPageRegistry.rpageValue, rpage, "","", null);
        }
    }

    /**
     * Copies the server's cursor and end flag, then increments the page. It is called from both
     * getData's combiner and loadMoreData's onNext.
     */
    protected synchronized void setLoadMoreParams(CommunityListData param){
        latestTime = param.lastTime;
        latestId = param.lastId;
        page++;
        isEnd = param.isEnd;
    }

    /**
     * Like the other to* methods below, this starts a March request or Router route carrying the
     * given ids as extras and returns nothing.
     */
    public void toAlbumDetailActivity(String albumId){
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_album_detail_page")
                .extra("album_id", albumId).build().start();
    }

    public void toAuthorPage(String id){
        Bundle bundle = new Bundle();
        bundle.putString("user_id", id);
        Router.route(mContext, "personal_center", bundle);
    }

    public void toCircleDetailPage(long circleId){
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_circle_detail_page")
                .extra("circle_id", circleId).build().start();
    }

    public void toFeedDetail(@NonNull String feedId, boolean isScrollToComment, boolean isShowKeyboard) {
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", isScrollToComment)
                .extra("AUTO_REPLY", isShowKeyboard).build().start();
    }

    public void toFeedReport(String reportId, String reportNickName, String reportUserId) {
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_REPORT")
                .extra("REPORT_ID", reportId)
                .extra("REPORT_TYPE", String.valueOf(0)).build().start();
    }

    public void toFeedTagDetailPage(String tagId, int tagType){
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_feed_tag_detail_page")
                .extra("feed_tag_id", tagId)
                .extra("tag_type", tagType).build().start();
    }

    public void toPhotoBrowser(List<FeedContentsBean> descList, int position, int from, int subfrom, @NonNull FeedModel feedModel, String rpage){
        // Returns without opening anything when the context is null. The feed id is sent as a
        // string, and the content list is copied into a new ArrayList of Parcelable.
        if(mContext == null){
            return;
        }

        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", mContext, "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", position)
                .extra("COMIC_PHOTO_CONTENT_FEED_ID", feedModel.feedId + "")
                .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                .extra("CONTENT_TOTAL", feedModel.imgTotal)
                .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", feedModel)
                .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(descList))
                .build().start();
    }

    public void toTopicDetailPage(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    public void toVideoPage(int from, @NonNull FeedModel feedModel, int seek, boolean isScrollToComment){
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                .extra("FEED_CONTENT", feedModel)
                .extra("ORIGIN_FROM", from)
                .extra("ext_origin", 6)
                .extra("key_origin_ext", getRpage())
                .extra("SEEK", seek)
                .extra("FEED_SCROLL_COMMENT", isScrollToComment)
                .build().start();
    }
}
