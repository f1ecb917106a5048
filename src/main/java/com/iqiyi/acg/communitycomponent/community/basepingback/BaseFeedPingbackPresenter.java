/*
 * Base presenter for community feed screens that sends analytics pingbacks for feed cards and runs
 * the like, dislike, follow and unfollow requests, reporting each result to the view. Lists of
 * visible feeds go into two subjects that onInit subscribes. On an IO thread each list is reduced
 * to related ids, and newly seen feeds are timestamped into pending maps. The send methods then
 * emit an impression once a card has been pending for more than 200 ms, and a residence-time
 * pingback when a block leaves the screen. Click, show and block events go through pingback, which
 * picks a block name from the feed type and fills rpage and source, while subclasses supply
 * getRpage and deleteMineFeed.
 */
package com.iqiyi.acg.communitycomponent.community.basepingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.communitycomponent.utils.BlockCodeUtils;
import com.iqiyi.acg.communitycomponent.utils.PingbackParamsUtils;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the view that receives request results; implementing IFeedPingback lets feed widgets route
 * their click, show and block events through this presenter.
 */
public abstract class BaseFeedPingbackPresenter<T extends IBaseFeedPingback> extends AcgBaseMvpModulePresenter<T> implements IFeedPingback<BaseFeedDataBean> {
    /**
     * Milliseconds between a card's first-seen time and a later visible-list update that must pass
     * before its impression is sent.
     */
    private static final int DEFAULT_VALID_SHOW_TIME = 200;

    /**
     * Service used for the like, unlike, follow and unfollow requests.
     */
    protected CommunityApi communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());

    /**
     * Each of these four holds the running request of one action; while it is not disposed, a new
     * call of the same action returns at once, so repeated taps send one request.
     */
    private Disposable likeDisposable;
    private Disposable disLikeDisposable;
    private Disposable followAuthorDisposable;
    private Disposable unFollowAuthorDisposable;

    /**
     * Holds the subscriptions of the two pingback subjects made in onInit.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Receives visible-card lists from handleImpressionPingback.
     */
    private PublishSubject<List<BaseFeedDataBean>> mImpressionPingbackSubject = PublishSubject.create();
    /**
     * Cards seen but not yet reported, keyed by related id, each holding the time it was first
     * seen; entries leave once reported, or once off screen before the threshold.
     */
    private Map<Long, BaseFeedDataBean> mPreShowCardMap = new ConcurrentHashMap<>();
    /**
     * Related ids in the latest visible list, rebuilt on each list.
     */
    private Set<Long> mCurrentShowCardSet = new HashSet<>();
    
    /**
     * Same pair for block residence: ids in the latest list, and the blocks that have been on
     * screen since their recorded show time and are not yet reported.
     */
    private Set<Long> mCurrentShowBlockSet = new HashSet<>();
    private Map<Long, BaseFeedDataBean> mPreShowBlockMap = new ConcurrentHashMap<>();
    private PublishSubject<List<BaseFeedDataBean>> mBlockResidenceTimePingbackSubject = PublishSubject.create();
    
    public BaseFeedPingbackPresenter(Context context) {
        super(context);
    }
    
    /**
     * Related id for the show pingback: product feeds use fatherId, others use feedId, and a null
     * model gives an empty string.
     */
    private String getUniqueId(FeedModel feedModel) {
        if (feedModel == null) {
            return "";
        }
        if (feedModel.isTypeProduct()) {
            return feedModel.fatherId + "";
        }
        return feedModel.feedId + "";
    }
    
    /**
     * Subscribes the block residence pipeline; each list marks what is on screen now, then
     * sendBlockShowPingBack reports what has left.
     */
    private void initBlockResidenceTimePingback() {
        mBlockResidenceTimePingbackSubject
                .observeOn(Schedulers.io())
                .map(list -> {
                    long now = System.currentTimeMillis();
                    // Inside the lambda this is the presenter, so the update shares a lock with
                    // the synchronized sendBlockShowPingBack and clearBlockShowPingback and never
                    // interleaves with them over the set and map.
                    synchronized (this) {
                    mCurrentShowBlockSet.clear();
                    Iterator<BaseFeedDataBean> iterator = list.iterator();
                    BaseFeedDataBean feed;
                    long mark;
                    while (iterator.hasNext()) {
                        feed = iterator.next();
                        mark = PingbackParamsUtils.getFeedRelatedId(feed);
                        // Feeds whose related id is 0 are removed from the list and never tracked.
                        if (mark == 0) {
                            iterator.remove();
                        } else {
                            mCurrentShowBlockSet.add(mark);
                            // Only the first sighting sets the show time, so a block that stays on
                            // screen across many lists keeps its original start.
                            if (!mPreShowBlockMap.containsKey(mark)) {
                                feed.setBlockShowTime(now);
                                mPreShowBlockMap.put(mark, feed);
                            }
                        }
                    }
                    }
                    return now;
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Long now) {
                        // Receives the time taken when this list was processed, so residence is
                        // measured up to the arrival of the list that no longer holds the block.
                        sendBlockShowPingBack(now);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Subscribes the impression pipeline: each list refreshes mCurrentShowCardSet and timestamps
     * new cards, then sendImpressionPingBack decides which pending cards to report.
     */
    private void initImpressionPingback() {
        mImpressionPingbackSubject
                .observeOn(Schedulers.io())
                .map(list -> {
                    long now = System.currentTimeMillis();
                    mCurrentShowCardSet.clear();
                    Iterator<BaseFeedDataBean> iterator = list.iterator();
                    BaseFeedDataBean feed;
                    long mark;
                    while (iterator.hasNext()) {
                        feed = iterator.next();
                        mark = PingbackParamsUtils.getFeedRelatedId(feed);
                        if (mark == 0) {
                            iterator.remove();
                        } else {
                            mCurrentShowCardSet.add(mark);
                            // A card that is still pending keeps its first impression time; seen
                            // at 1000 and again at 1150, it stays stamped 1000.
                            if (!mPreShowCardMap.containsKey(mark)) {
                                feed.setImpressionTime(now);
                                mPreShowCardMap.put(mark, feed);
                            }
                        }
                    }
                    return now;
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Long now) {
                        sendImpressionPingBack(now);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports each pending block absent from the latest list, with residence time now minus its
     * show time, then removes it; shown at 1000 and gone from a list arriving at 4000, it reports
     * 3000, while blocks still on screen stay pending.
     */
    private synchronized void sendBlockShowPingBack(long now) {
        Iterator<Map.Entry<Long, BaseFeedDataBean>> iterator = mPreShowBlockMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, BaseFeedDataBean> entry = iterator.next();
            if (!mCurrentShowBlockSet.contains(entry.getKey())) {
                BaseFeedDataBean value = entry.getValue();
                // A fresh bean holding only the residence time is set on the feed before it is
                // sent.
                value.setCommunityPingbackBean(new CommunityPingbackBean().setBlockResidenceTime(now - value.getBlockShowTime()));
                sendBabelImpressionPingback(entry.getValue());
                iterator.remove();
            }
        }
    }

    /**
     * Sends the block view pingback for the feed's block code under the current rpage; a null or
     * empty code sends nothing.
     */
    private void sendBlockVPingBack(BaseFeedDataBean feedDataBean) {
        String block = BlockCodeUtils.getBlockCode(feedDataBean ,getRpage());
        if (TextUtils.isEmpty(block)) {
            return;
        }
        sendBlockVPingBack(block, "");
    }
    
    /**
     * Puts rpage and c1, both the current rpage, into the given map in place and sends it as an
     * event pingback.
     */
    private void sendCustomBabelPingback(Map<String, String> eventPingbackMap) {
        eventPingbackMap.put("rpage", getRpage());
        eventPingbackMap.put("c1", getRpage());

        mPingbackModule.sendEventPingback(eventPingbackMap);
    }

    /**
     * Runs after each visible list. A pending card first seen more than 200 ms before now is sent
     * as an impression along with its block view pingback, then removed, while a younger card is
     * dropped unreported if it is no longer visible. For example, a card seen at 1000 is kept by a
     * list at 1150 that still shows it and sent by a list at 1250. Reports go out only when a list
     * arrives, not on a timer.
     */
    private void sendImpressionPingBack(long now) {
        Iterator<Map.Entry<Long, BaseFeedDataBean>> iterator = mPreShowCardMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, BaseFeedDataBean> entry = iterator.next();

            if ((now - entry.getValue().getImpressionTime()) > DEFAULT_VALID_SHOW_TIME) {
                entry.getValue().setCommunityPingbackBean(new CommunityPingbackBean().settFeed("ugc_feed_card_impression"));
                sendBabelImpressionPingback(entry.getValue());
                sendBlockVPingBack(entry.getValue());
                iterator.remove();
            } else {
                if (!mCurrentShowCardSet.contains(entry.getKey())) {
                    iterator.remove();
                }
            }
        }
    }
    
    /**
     * Flushes all pending blocks: clearing the current set first makes every entry look off
     * screen, so each gets a residence pingback up to now, and then the map is emptied.
     */
    public synchronized void clearBlockShowPingback() {
        mCurrentShowBlockSet.clear();
        sendBlockShowPingBack(System.currentTimeMillis());
        mPreShowBlockMap.clear();
    }

    /**
     * Unlikes a feed as the current user and reports the new total or the error to the view.
     */
    public void disLikeFeed(String feedId, String toUid) {
        if (RxUtils.isNotDisposed(disLikeDisposable)) {
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        AcgHttpUtil.callForData(communityServer.unlike(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disLikeDisposable = disposable;
                    }

                    @Override
                    public void onNext(LikeBean bean) {
                        mAcgView.onDisLikeSuccess(feedId, bean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onDisLikeFailed(feedId, e);
                        // Disposing on error and on complete clears the guard so the next call can
                        // run.
                        RxUtils.dispose(disLikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disLikeDisposable);
                    }
                });
    }

    /**
     * Follows toUserId; a normal result and the empty-data error both reach onFollowSuccess.
     */
    public void followAuthor(String toUserId) {
        if (RxUtils.isNotDisposed(followAuthorDisposable)) {
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("followId", toUserId);
        AcgHttpUtil.callForData(communityServer.followUser(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        followAuthorDisposable = disposable;
                    }

                    @Override
                    public void onNext(Boolean hasFollow) {
                        mAcgView.onFollowSuccess(toUserId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // an empty response still means the follow succeeded
                        if (e instanceof ApiNoDataException) {
                            mAcgView.onFollowSuccess(toUserId);
                        } else {
                            mAcgView.onFollowFailed(toUserId, e);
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
     * Block name for a feed model: a forwarded feed uses its origin feed's name, recursively.
     * Otherwise the first match in the order anime, comic, video, image, mood wins, and a null
     * model or one matching none gives an empty string.
     */
    public String getBlock(FeedModel feedModel) {
        if (feedModel == null) {
            return "";
        }

        String block = "";

        FeedModel forwardFeed = feedModel.getOriginFeedBean();
        if (forwardFeed == null) {
            if (feedModel.isTypeAnime()) {
                block = "anime_feed";
            } else if (feedModel.isTypeComic()) {
                block = "comic_feed";
            } else if (feedModel.isVideo()) {
                block = "video_feed";
            } else if (feedModel.hasImage()) {
                block = "pictext_feed";
            } else if (feedModel.isMoodFeed()) {
                block = "bada_community_attention_mood";
            }
        } else {
            return getBlock(forwardFeed);
        }

        return block;
    }

    public abstract String getRpage();

    /**
     * Falls back to "0" when no user id is set, so request params always carry a value.
     */
    public String getCurrentUserId() {
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    /**
     * Items pushed before onInit subscribes are lost, because a PublishSubject delivers only to
     * current subscribers; zero-id entries are later removed from this same list object.
     */
    public void handleBlockResidenceTimePingback(List<BaseFeedDataBean> list) {
        mBlockResidenceTimePingbackSubject.onNext(list);
    }

    public void handleImpressionPingback(List<BaseFeedDataBean> list) {
        mImpressionPingbackSubject.onNext(list);
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public void likeFeed(String feedId, String toUid) {
        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        AcgHttpUtil.callForData(communityServer.like(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        likeDisposable = disposable;
                    }

                    @Override
                    public void onNext(LikeBean bean) {
                        mAcgView.onLikeSuccess(feedId, bean.total);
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
     * Cancels in-flight like, dislike and follow requests so their callbacks do not reach the view
     * after release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(likeDisposable);
        RxUtils.dispose(disLikeDisposable);
        RxUtils.dispose(followAuthorDisposable);
    }

    /**
     * Completes and sends a builder the caller has already set up. Type 21 derives the block from
     * the feed model, and types not listed get an empty block. The feed model's own pingback
     * params are added, along with the rpage and a source of 103, or 3 when those params have
     * stype "2".
     */
    protected void pingback(BaseFeedDataBean baseFeedDataBean, PingbackManager2.PingbackBuilder pingbackBuilder) {
        String block = "";

        switch (baseFeedDataBean.getType()) {
            case 21:
                block = getBlock(baseFeedDataBean.getFeedModel());
                break;
            case 24:
                block = "bada_community_attention_funpeople";
                break;
            case 25:
                block = "community_banner";
                break;
            case 32:
                block = "bada_community_attention_funAlbum";
                break;
            case 34:
                block = "bada_community_commend_topics";
                break;
            case 44:
                block = "navigation_bar";
                break;
            case 45:
                block = "my_history";
                break;
        }

        int source = 103;

        if (baseFeedDataBean.getFeedModel() != null && baseFeedDataBean.getFeedModel().pingback != null) {
            pingbackBuilder.addParams(baseFeedDataBean.getFeedModel().pingback);

            if (TextUtils.equals("2", baseFeedDataBean.getFeedModel().pingback.get("stype"))) {
                source = 3;
            }
        }

        pingbackBuilder.setBlock(block);
        pingbackBuilder.setRpage(getRpage());
        pingbackBuilder.setSource(String.valueOf(source));
        pingbackBuilder.send();
    }

    /**
     * Builds a show pingback for the card at position: seat is the zero-based position and
     * position is one-based, so the first card gives seat "0" and position 1. The feedid param is
     * added only when the feed yields item ids.
     */
    public void pingbackItemShow(int position, BaseFeedDataBean baseFeedDataBean) {
        if (baseFeedDataBean == null) {
            return;
        }

        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(mContext);
        pingbackBuilder.setType("0");
        pingbackBuilder.setRelatedId(getUniqueId(baseFeedDataBean.getFeedModel()));
        pingbackBuilder.setRseat("0");
        pingbackBuilder.setSeat(String.valueOf(position));
        pingbackBuilder.setPosition(position + 1);

        String feedId = PingbackParamsUtils.getFeedItemIds(baseFeedDataBean);
        if (!TextUtils.isEmpty(feedId)) {
            pingbackBuilder.addParam("feedid", feedId);
        }

        pingbackBuilder.setEvent("36");
        pingback(baseFeedDataBean, pingbackBuilder);
    }

    public void sendBabelImpressionPingback(BaseFeedDataBean feedBean) {
        sendCustomBabelPingback(PingbackParamsUtils.buildFeedPingbackParams(feedBean));
    }
    
    /**
     * Posts the delete state for a pre-published feed on the event bus, then asks the publish
     * component to drop its cached copy by feed id and status.
     */
    public void sendDeleteMsg(PrePublishBean prePublishBean) {
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, prePublishBean)));
        //删除预发布
        March.getService("FeedPublishComponent", mContext, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", prePublishBean.feedId)
                .extra("FEED_STATU", prePublishBean.getFeedStatus())
                .build()
                .send();
    }
    
    public void sendbabelClickPingback(FeedModel feedModel, CommunityPingbackBean bean) {
        sendCustomBabelPingback(PingbackParamsUtils.buildFeedModelPingbackParams(feedModel, bean));
    }

    public void sendbabelClickPingback(InterestedUserInfo info, CommunityPingbackBean bean) {
        sendCustomBabelPingback(PingbackParamsUtils.buildUserPingbackParams(info, bean));
    }

    public void sendbabelPageShowPingback(CommunityPingbackBean bean) {
        sendCustomBabelPingback(PingbackParamsUtils.buildPageStayPingbackParams(bean));
    }

    public void sendbabelClickPingback(RecommendAlbumInfo info, CommunityPingbackBean bean) {
        sendCustomBabelPingback(PingbackParamsUtils.buildAlbumPingbackParams(info, bean));
    }

    /**
     * Sends nothing unless both the pingback module and the context are present.
     */
    public void sendBlockVPingBack(String block, String r) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendBlockPingback(getCommonPingbackParam(mContext), RPageRegistry.blockValue, getRpage(), block, r, null);
        }
    }

    public abstract void deleteMineFeed(String feedId);

    public void toLogin() {
        UserInfoModule.login(mContext);
    }
    
    /**
     * Opens the share dialog through the share component; the ArrayList is cast to Serializable so
     * the list can travel as an extra.
     */
    public void toSharePage(ArrayList<String> shareTypeList, @NonNull CommonShareBean commonShareBean, FragmentActivity activity, boolean showPublishDialog) {
        March.getService("ShareComponent", activity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .extra("EXTRA_SHARE_ITEM_LIST", (Serializable) shareTypeList)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", showPublishDialog)
                .build().start();
    }

    /**
     * Same flow as followAuthor, but each view callback first checks mAcgView for null.
     */
    public void unFollowAuthor(String toUserId) {
        if (RxUtils.isNotDisposed(unFollowAuthorDisposable)) {
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("followId", toUserId);
        AcgHttpUtil.callForData(communityServer.unFollowUser(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        unFollowAuthorDisposable = disposable;
                    }

                    @Override
                    public void onNext(Boolean hasFollow) {
                        if (mAcgView != null)
                            mAcgView.onUnFollowSuccess(toUserId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // an empty response still means the unfollow succeeded
                        if (e instanceof ApiNoDataException) {
                            if (mAcgView != null)
                                mAcgView.onUnFollowSuccess(toUserId);
                        } else {
                            if (mAcgView != null)
                                mAcgView.onUnFollowFailed(toUserId, e);
                        }
                        RxUtils.dispose(unFollowAuthorDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(unFollowAuthorDisposable);
                    }
                });
    }

    /**
     * onBlock and onShow reset the builder before setting their event, discarding what the caller
     * set, whereas onClick keeps the caller's values and only adds its event.
     */
    @Override
    public void onBlock(BaseFeedDataBean baseFeedDataBean, PingbackManager2.PingbackBuilder pingbackBuilder) {
        if (baseFeedDataBean == null || pingbackBuilder == null) {
            return;
        }

        pingbackBuilder.reset();
        pingbackBuilder.setEvent("21");
        pingback(baseFeedDataBean, pingbackBuilder);
    }

    @Override
    public void onClick(BaseFeedDataBean baseFeedDataBean, PingbackManager2.PingbackBuilder pingbackBuilder) {
        if (baseFeedDataBean == null || pingbackBuilder == null) {
            return;
        }

        pingbackBuilder.setEvent("20");
        pingback(baseFeedDataBean, pingbackBuilder);
    }

    /**
     * Subscribes both pipelines, which handleImpressionPingback and
     * handleBlockResidenceTimePingback rely on; lists pushed before this are dropped.
     */
    @Override
    public void onInit(T t) {
        super.onInit(t);
        initImpressionPingback();
        initBlockResidenceTimePingback();
    }

    @Override
    public void onShow(BaseFeedDataBean baseFeedDataBean, PingbackManager2.PingbackBuilder pingbackBuilder) {
        if (baseFeedDataBean == null || pingbackBuilder == null) {
            return;
        }

        pingbackBuilder.reset();
        pingbackBuilder.setEvent("36");
        pingback(baseFeedDataBean, pingbackBuilder);
    }
}
