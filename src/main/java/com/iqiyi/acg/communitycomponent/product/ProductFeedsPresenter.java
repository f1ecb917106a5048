/*
 * Drives a product's community feed page: it fetches the product's tag feeds, circle feeds and tag
 * detail from CommunityApi, sends like, unlike, follow and delete actions, and hands each result
 * or error to the attached IProductFeeds view. Every network action has its own Disposable field,
 * which is stored when the request subscribes and disposed on error or completion; a repeated call
 * is dropped while that field still reports not disposed. The other methods send pingbacks or open
 * other screens by building a Bundle and starting a March request or a Router route. clear()
 * releases the presenter and disposes every in-flight request.
 */
package com.iqiyi.acg.communitycomponent.product;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.ProductCircleFeedListData;
import com.iqiyi.dataloader.beans.community.ProductFeedListData;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

/**
 * The feed, circle and tag callbacks check mAcgView for null before calling it, while the like,
 * unlike, follow and delete callbacks call it directly.
 */
public class ProductFeedsPresenter extends AcgBaseMvpModulePresenter<IProductFeeds>{
    /**
     * Built once, when the presenter is created, for the player core id current at that moment.
     */
    private CommunityApi mCommServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    /**
     * Each action below has its own Disposable, so a running like does not block an unlike or a
     * feed load, but a second like does.
     */
    private Disposable mRequestFeedsDisposable;
    private Disposable mRequestCircleFeedsDisposable;
    private Disposable mRequestTagDisposable;
    private Disposable deleteMineFeedDisposable;
    private Disposable likeDisposable;
    private Disposable disLikeDisposable;
    private Disposable followAuthorDisposable;
    /**
     * Set only through setProductId; in this class it is read only by sendBlockPingback, which
     * passes it as the last pingback argument.
     */
    private String mProductId;
    private volatile long mLastTime;
    /**
     * Starts at 1 and is read by both feed requests; no method in this class changes it, so both
     * requests ask for page 1 with a page size of 20.
     */
    private volatile int mPageNo = 1;
    /**
     * Created on first use in requestCloudConfig and then reused.
     */
    private UGCCloudConfigController mUGCCloudConfigController;
    /**
     * Passes empty strings for the two base-class arguments after the context.
     */
    public ProductFeedsPresenter(Context ctx) {
        super(ctx, "", "");
    }

    /**
     * Same as the one-argument constructor, but the rpage is passed on to the base presenter.
     */
    public ProductFeedsPresenter(Context ctx, String rpage) {
        super(ctx, rpage, "");
    }


    /**
     * onRelease runs first and then all seven request disposables are disposed, so later callbacks
     * from those requests are not delivered; new calls are still allowed afterwards because each
     * guard sees a disposed handle.
     */
    public void clear() {
        onRelease();
        RxUtils.dispose(mRequestFeedsDisposable);
        RxUtils.dispose(mRequestCircleFeedsDisposable);
        RxUtils.dispose(mRequestTagDisposable);
        RxUtils.dispose(deleteMineFeedDisposable);
        RxUtils.dispose(likeDisposable);
        RxUtils.dispose(disLikeDisposable);
        RxUtils.dispose(followAuthorDisposable);
    }

    /**
     * Deletes one of the current user's feeds; the body carries the user id from getCurrentUserId,
     * which is "0" when nobody is logged in.
     */
    public void deleteMineFeed(String feedId){
        // If a delete is still in flight, this call is ignored and the view gets no callback for
        // this feedId.
        if(RxUtils.isNotDisposed(deleteMineFeedDisposable))
            return;
        AcgHttpUtil.callForData(mCommServer.deleteFeed(getCommonRequestParam(mContext), new DeleteFeedBody(getCurrentUserId(),feedId)))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here arms the guard above before any result arrives.
                        deleteMineFeedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        // The success callback reports the requested feedId, not data from the
                        // returned FeedModel.
                        mAcgView.onDeleteMineFeedSuccess(feedId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onDeleteMineFeedFailed(feedId,e);
                        // Disposing on a terminal event makes isNotDisposed false again, so the
                        // next delete can go through.
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteMineFeedDisposable);
                    }
                });

    }

    /**
     * Removes the current user's like from a feed; it uses the same parameters as likeFeed, only
     * the endpoint differs.
     */
    public void disLikeFeed(String feedId,String toUserId) {
        if(RxUtils.isNotDisposed(disLikeDisposable))
            return;
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        // The entity type is the fixed string "FEED"; toUid identifies the feed's author.
        params.put("entityType", "FEED");
        params.put("toUid", toUserId);
        AcgHttpUtil.callForData(mCommServer.unlike(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        // likeBean.total is passed to the view as the count returned by the
                        // server, so the view does not have to work it out locally.
                        mAcgView.onDisLikeSuccess(feedId,likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onDisLikeFailed(feedId,e);
                        RxUtils.dispose(disLikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the handle on completion lets a later unlike pass the guard.
                        RxUtils.dispose(disLikeDisposable);

                    }
                });
    }

    /**
     * Follows the given user; only followId is added to the common request parameters.
     */
    public void followAuthor(String toUserId) {
        if (RxUtils.isNotDisposed(followAuthorDisposable)) {
            return;
        }
        // The map is raw-typed here, unlike in the other requests, so put accepts any key and
        // value types.
        Map params = getCommonRequestParam(mContext);
        params.put("followId", toUserId);
        AcgHttpUtil.callForData(mCommServer.followUser(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followAuthorDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        mAcgView.onFollowSuccess(toUserId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // a response without data still counts as a successful follow
                        if(e instanceof ApiNoDataException){
                            mAcgView.onFollowSuccess(toUserId);
                        }else {
                            mAcgView.onFollowFailed(toUserId, e);
                        }
                        // Disposed after both branches, so a follow that ended in
                        // ApiNoDataException does not block the next follow.
                        RxUtils.dispose(followAuthorDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followAuthorDisposable);
                    }
                });
    }

    @Nullable
    public List<FeedModel> getCacheFeeds() {
        // Synchronous cross-component call to FeedPublishComponent; the result is cast to a list
        // of FeedModel and may be null, as the annotation states.
        return  (List<FeedModel>) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_LIST")
                .build()
                .executeAndGet();
    }

    public int getCacheFeedsCount() {
        // Synchronous call that asks FeedPublishComponent for a count and casts the returned
        // object to int.
        return (int) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_UNSCUUESS_COUNT")
                .build()
                .executeAndGet();
    }


    /**
     * Sends a search-style pingback with rpage fixed to "community"; nothing is sent if the
     * pingback module or the context is missing.
     */
    public void sendCustomizedPingback(String block, String rseat, String zdy, String feedId, long mtm) {
        if(mPingbackModule==null || mContext==null) {
            return;
        }
        Map<String, String> params = getCommonPingbackParam(mContext);
        params.put("rpage", "community");
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("zdy", zdy);
        params.put("feedid", feedId);
        // mtm is added only when it is positive, so passing 0 leaves the key out of the map
        // entirely.
        if(mtm>0) {
            params.put("mtm", String.valueOf(mtm));
        }
        mPingbackModule.sendSearchPingback(params);
    }


    public void showPingBack(String rpage, String block, String rseat, String extra) {
        // Builds a PingbackManager2 event in which rpage goes in as the value; rseat is set last,
        // after extra.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().build();
        builder.setValue(rpage);
        builder.setBlock(block);
        builder.setExtra(extra);
        builder.setRseat(rseat);
        builder.send();
    }


    public void likeFeed(String feedId, String toUserId) {
        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("userId", getCurrentUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUserId);
        AcgHttpUtil.callForData(mCommServer.like(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onLikeSuccess(feedId,likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLikeFailed(feedId,e);
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);

                    }
                });
    }

    /**
     * A logged-out user, whose id is empty, is sent to the server as "0" instead of an empty
     * string.
     */
    public String getCurrentUserId(){
       return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    /**
     * Loads a product's circle and its feeds sorted by "heat", 20 per page, with agentType "115";
     * an empty productId or a load still in flight makes this a no-op.
     */
    public void requestCircleFeedsByProductId(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (RxUtils.isNotDisposed(mRequestCircleFeedsDisposable)) {
            return;
        }
        Map<String, String> params = DeviceInfo.getHttpCommonParams();
        params.put("productId", productId);
        params.put("orderType", "heat");
        params.put("pageNo", String.valueOf(mPageNo));
        params.put("pageSize", "20");
        params.put("agentType", "115");
        AcgHttpUtil.callForData(mCommServer.getProductCircleFeeds(params))
                .map(new Function<ProductCircleFeedListData, Pair<CircleVo, List<BaseFeedDataBean>>>() {
                    @Override
                    public Pair<CircleVo, List<BaseFeedDataBean>> apply(ProductCircleFeedListData productFeedListData) throws Exception {
                        // A null response gives (null, empty list); for example, a response with
                        // feeds [A, null, B] gives the circle and two wrapped beans, A and B.
                        List<BaseFeedDataBean> baseFeeds = new ArrayList<>();
                        CircleVo circleVo = null;
                        if(productFeedListData!=null){
                            circleVo = productFeedListData.circle;
                            if(!CollectionUtils.isEmpty(productFeedListData.feeds))
                                for (FeedModel mode :productFeedListData.feeds){
                                    if(mode == null){
                                        continue;
                                    }
                                    // Copies each feed's image items into its contents before
                                    // wrapping it, so the list code reads images from contents.
                                    mode.setContents(mode.getImageItems());
                                    baseFeeds.add(new BaseFeedDataBean(mode));
                                }
                        }
                        return new Pair<>(circleVo,baseFeeds);
                    }
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Pair<CircleVo, List<BaseFeedDataBean>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestCircleFeedsDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<CircleVo, List<BaseFeedDataBean>> data) {
                        if (mAcgView != null) {
                            // data.first is the circle and may be null; data.second is never null
                            // because the map always builds a list.
                            mAcgView.onGetProductCircleFeedsSuccess(data.first, data.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onGetProductCircleFeedsFailed(e);
                        }
                        // Disposing on error re-opens the guard so the page can retry the load.
                        RxUtils.dispose(mRequestCircleFeedsDisposable);

                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mRequestCircleFeedsDisposable);
                    }
                });
    }

    /**
     * Cloud config is always fetched under the "acgn_feed" key; scene and extraDimens narrow it
     * down, and the callback receives the result.
     */
    public void requestCloudConfig(String scene, String extraDimens, CloudConfigCallback configCallback) {
        if (mUGCCloudConfigController == null) {
            mUGCCloudConfigController = new UGCCloudConfigController();
        }
        mUGCCloudConfigController.fetchCloudConfig("acgn_feed", scene, extraDimens, configCallback);
    }

    /**
     * Loads the feeds attached to a product's tag, 20 per page; unlike the circle load, the
     * conversion runs in onNext.
     */
    public void requestFeedsByProductId(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (RxUtils.isNotDisposed(mRequestFeedsDisposable)) {
            return;
        }
        Map<String, String> params = DeviceInfo.getHttpCommonParams();
        params.put("productId", productId);
        params.put("pageNo", String.valueOf(mPageNo));
        params.put("pageSize", "20");
        AcgHttpUtil.callForData(mCommServer.getProductTagFeeds(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<ProductFeedListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestFeedsDisposable = d;
                    }

                    @Override
                    public void onNext(ProductFeedListData productFeedListData) {
                        List<BaseFeedDataBean> baseFeeds = new ArrayList<>();
                        FeedTagBean feedTagBean = null;
                        // Feeds are kept only when the response has a tag with a non-empty id; a
                        // response with 5 feeds but an empty tag id still reaches the view, as
                        // (null, empty list).
                        if(productFeedListData != null && productFeedListData.tag != null && !TextUtils.isEmpty(productFeedListData.tag.getTagId())) {
                            feedTagBean = productFeedListData.tag;
                            if(!CollectionUtils.isEmpty(productFeedListData.feeds)){
                                for (FeedModel mode :productFeedListData.feeds){
                                    if(mode == null){
                                        continue;
                                    }
                                    // Same image-to-contents copy as in the circle load, so both
                                    // lists come out in the same shape.
                                    mode.setContents(mode.getImageItems());
                                    baseFeeds.add(new BaseFeedDataBean(mode));
                                }
                            }
                        }
                        if (mAcgView != null) {
                            // Called even when nothing was kept, so the view always hears back on
                            // success and can show its empty state.
                            mAcgView.onGetProductFeedsSuccess(feedTagBean,baseFeeds);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onGetProductFeedsFailed(e);
                        }
                        // Disposing here lets a later requestFeedsByProductId go through after a
                        // failure.
                        RxUtils.dispose(mRequestFeedsDisposable);

                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mRequestFeedsDisposable);
                    }
                });
    }


    /**
     * Fetches only the tag detail for a product; an empty id or a request still in flight makes
     * this a no-op.
     */
    public void requestProductTagByProductID(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (RxUtils.isNotDisposed(mRequestTagDisposable)) {
            return;
        }
        Map<String, String> params = DeviceInfo.getHttpCommonParams();
        params.put("productId", productId);
        AcgHttpUtil.callForData(mCommServer.getTagDetailByProductId(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedTagBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestTagDisposable = d;
                    }

                    @Override
                    public void onNext(FeedTagBean feedTagBean) {
                        if (mAcgView != null) {
                            // The bean is passed through unchanged, with no null or empty-id check
                            // here.
                            mAcgView.onGetProductTagSuccess(feedTagBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onGetProductTagFailed(e);
                        }
                        RxUtils.dispose(mRequestTagDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mRequestTagDisposable);
                    }
                });
    }

    /**
     * Posts a ValueHolder on the default EventBus first, then asks FeedPublishComponent to delete
     * the cached feed, using the bean's feed id and status.
     */
    public void sendDeleteMsg(PrePublishBean bean) {
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, bean)));
        March.newRequest("FeedPublishComponent", mContext, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", bean.feedId)
                .extra("FEED_STATU", bean.getFeedStatus())
                .build()
                .execute();
    }

    /**
     * Builds the click event directly through PingbackManager2, with a fixed rseat value of "20".
     */
    public void sendClickPingback(@Nullable String block, @Nullable String rseat, String item, String extra) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().build();
        builder.setValue(block);
        builder.setBlock(rseat);
        builder.setItem(item);
        builder.setExtra(extra);
        builder.setRseat("20");
        builder.send();
    }

    @Override
    public void sendClickPingback(@Nullable String block, @Nullable String rseat, String item) {
        // The three-argument form delegates with an empty extra.
        sendClickPingback(block, rseat, item, "");
    }

    @Override
    public void sendBlockPingback(String rpage, String block) {
        if (mPingbackModule != null) {
            Map<String, String> params = this.getCommonPingbackParam(this.mContext);
            mPingbackModule.sendBehaviorPingback(params, RPageRegistry.blockValue, rpage, block, "", mProductId);
        }
    }

    @Override
    public void sendClickPingbackWithItemId(@Nullable String block, @Nullable String rseat, String item, String itemId) {
        // The context and module must be present, and both block and rseat must be non-empty;
        // otherwise nothing is sent.
        if (mPingbackModule != null && mContext != null && !TextUtils.isEmpty(block) && !TextUtils.isEmpty(rseat)) {
            Map<String, String> params = this.getCommonPingbackParam(this.mContext);
            this.mPingbackModule.sendClickPingbackWithItemId(params, RPageRegistry.clickType, block, rseat, item, null, itemId);
        }
    }

    /**
     * Page-view pingback for the given rpage, with empty block and rseat values and no extra id.
     */
    public void sendPagePingBack(String rpage) {
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> params = this.getCommonPingbackParam(this.mContext);
            mPingbackModule.sendBehaviorPingback(params, RPageRegistry.rpageValue, rpage, "", "", null);
        }
    }


    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    /**
     * Tag keys are added only when the tag has both a non-empty id and a non-empty title, so a tag
     * with an id but no title opens the panel without a preselected tag.
     */
    public void toPublishFeed(FeedTagBean feedTagBean, CircleVo circleVo) {
        Bundle bundle = new Bundle();
        if (feedTagBean != null && !TextUtils.isEmpty(feedTagBean.getTagId()) && !TextUtils.isEmpty(feedTagBean.getTitle())) {
            bundle.putInt("TAG_TYPE", feedTagBean.getTagType());
            bundle.putString("TAG_ID", feedTagBean.getTagId());
            bundle.putString("TAG_TITLE", feedTagBean.getTitle());
        }
        // TAG_TYPES and the circle are always put; the circle may be null, and then the panel gets
        // a null serializable.
        bundle.putString("TAG_TYPES", "acn_cminfo");
        bundle.putSerializable("FEED_CIRCLE_VO_BEAN", circleVo);
        March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL")
                .setParams(bundle)
                .build()
                .start();
    }

    /**
     * Opens the photo browser at the given position, passing the feed model as well as the images
     * so the viewer can show feed detail.
     */
    public void toPhotoBrowser(List<FeedContentsBean> imageContents, int position, @NonNull FeedModel feedContentBean, String pingback1, String pingback2) {
        Bundle bundle = new Bundle();
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedContentBean.feedId + "");
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL",feedContentBean.imgTotal);
        bundle.putSerializable("COMIC_PHOTO_CONTENT_FEED_MODEL", feedContentBean);
        // The images are copied into an ArrayList because putParcelableArrayList accepts only an
        // ArrayList.
        ArrayList<FeedContentsBean> feedContentList = new ArrayList<>(imageContents);
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", feedContentList);
        // The browser is started only when a context is present; the bundle is still built first.
        if (mContext != null) {
            March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", mContext, "ACTION_START_PHOTO_BROWSER")
                    .setParams(bundle)
                    .build()
                    .start();
        }
    }

    /**
     * Starts video playback for a feed with fixed origin extras; scrollComment tells the player
     * page whether to jump to the comments.
     */
    public void toVideoPage(int videoPlayerOriginFrom, @NonNull FeedModel feedContentBean, boolean scrollComment) {
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
            .extra("FEED_CONTENT", feedContentBean)
            .extra("ORIGIN_FROM", videoPlayerOriginFrom)
            .extra("ext_origin", 11)
            .extra("key_origin_ext", "acn_cminfo")
            .extra("FEED_SCROLL_COMMENT", scrollComment)
            .build()
            .start();
    }


    /**
     * Opens a topic page through Router, keyed by topic_id.
     */
    public void toTopicDetailPage(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    /**
     * Opens a circle detail page by passing circle_id as a March extra instead of a Bundle.
     */
    public void toCircleDetailPage(long circleId) {
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_circle_detail_page")
                .extra("circle_id", circleId)
                .build().start();
    }

    /**
     * The comic id is passed under the album_id key.
     */
    public void toAlbumDetailPage(String comicId) {
        Bundle bundle = new Bundle();
        bundle.putString("album_id", comicId);
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_album_detail_page")
                .setParams(bundle)
                .build().start();
    }

    /**
     * Opens a feed tag page; the tag type goes with the id so the target page can tell tags apart.
     */
    public void toFeedTagDetailPage(String tagId, int tagType) {
        Bundle bundle = new Bundle();
        bundle.putString("feed_tag_id", tagId);
        bundle.putInt("tag_type", tagType);
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_feed_tag_detail_page")
                .setParams(bundle)
                .build().start();
    }

    /**
     * needReply is passed as AUTO_REPLY; together with FEED_SCROLL_COMMENT it controls where the
     * detail page opens.
     */
    public void toFeedDetail(@NonNull String feed_id, boolean scrollComment, boolean needReply) {
        Bundle bundle = new Bundle();
        bundle.putString("FEED_ID", feed_id);
        bundle.putBoolean("FEED_SCROLL_COMMENT", scrollComment);
        bundle.putBoolean("AUTO_REPLY", needReply);
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_FEED_DETAIL")
                .setParams(bundle)
                .build().start();
    }

    /**
     * Opens the given user's personal center through Router.
     */
    public void toAuthorPage(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.route(mContext, "personal_center", bundle);
    }

    /**
     * fromPlace is sent as REPORT_ID, and the report type is the string "0".
     */
    public void toFeedReport(String fromPlace, String comicId, String mViewPos) {
        Bundle bundle = new Bundle();
        bundle.putString("REPORT_ID", fromPlace);
        bundle.putString("REPORT_TYPE", String.valueOf(0));
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_REPORT")
                .setParams(bundle)
                .build()
                .start();
    }

    /**
     * Starts the login flow with this presenter's context.
     */
    public void toLogin() {
        UserInfoModule.login(mContext);
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * Uses the fragmentActivity passed in, not mContext, to start the share dialog.
     */
    public void toSharePage(ArrayList<String> shareChannels, @NonNull CommonShareBean commonShareBean, FragmentActivity fragmentActivity, boolean showDefaultTitle){
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        bundle.putStringArrayList("EXTRA_SHARE_ITEM_LIST", shareChannels);
        bundle.putBoolean("EXTRA_SHOW_DEFAULT_TITLE", showDefaultTitle);
        March.newRequest("ShareComponent", fragmentActivity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
            .setParams(bundle)
                .build()
        .start();
    }

}
