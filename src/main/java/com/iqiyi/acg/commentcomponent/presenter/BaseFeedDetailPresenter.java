/*
 * Runs a feed and comment detail screen: it loads paged comment lists over RxJava, forwards like,
 * follow, send and delete requests to a FeedCommentNetworkProvider, and reports results to the
 * attached IBaseCommentDetailActivity held in mAcgView. getComments and getCommentsV2 share
 * pageNum, totalCount, mCommentDetailModel and getCommentDisposable. A call with forceRefresh
 * restarts at page 1, and later calls append to the same model. Each network action keeps its own
 * Disposable, which blocks a second request while one is pending and is disposed in onRelease. The
 * remaining methods build March or Router navigation requests and pingback calls from mContext and
 * mPingbackModule.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.iqiyi.acg.commentcomponent.activity.IBaseCommentDetailActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBeanV2;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFeedDetailPresenter extends AcgBaseMvpModulePresenter<IBaseCommentDetailActivity> {

    /**
     * One provider instance, created in the constructor, serves every request this presenter
     * makes.
     */
    FeedCommentNetworkProvider mNetworkProvider;
    /**
     * Created lazily by requestCloudConfig; onRelease cancels and clears it, so a later
     * requestCloudConfig builds a fresh controller.
     */
    private UGCCloudConfigController mUGCCloudConfigController;

    /**
     * Set in onSubscribe and disposed in onError, onComplete or the end-of-list return. While it
     * is not disposed, getComments and getCommentsV2 return at once, so only one page load runs at
     * a time.
     */
    private Disposable getCommentDisposable;
    private Disposable likeCommentDisposable;
    private Disposable unlikeCommentDisposable;
    private Disposable followAuthorDisposable;
    private Disposable followAlbumDisposable;

    /**
     * -1 means no total is known yet; getCommentsV2 fills it from the first response, then
     * overwrites it with the converted page-1 total.
     */
    private int totalCount = -1;           // 总评论数
    /**
     * Advanced only after a successful onNext, so after page 1 loads it is 2. A failed page keeps
     * its number, which is also what getCommentError receives.
     */
    private int pageNum = 1;               // 当前请求的页码

    /**
     * Page size for every comment request; getCommentsV2 also passes pageNum times this to
     * convertComment, for example 3 * 20 = 60 on the third page.
     */
    private static final int DEFAULT_COMMENT_PAGE_SIZE = 20;

    /**
     * Decides whether a successful like also triggers triggerLike5FeedsTask, and is forwarded as
     * IS_COMMUNITY when opening the child comment page.
     */
    private boolean mIsCommunity;
    /**
     * Accumulated comment list: page 1 replaces it, and later pages append their content lists and
     * copy their isEnd flag into it.
     */
    private CommentDetailModel mCommentDetailModel;

    /**
     * Passes a null module name to the main constructor.
     */
    public BaseFeedDetailPresenter(Context context, boolean isCommunity) {
        this(context, null, isCommunity);
    }

    public BaseFeedDetailPresenter(Context context, String moduleName, boolean isCommunity) {
        super(context, moduleName, null);
        // mContext is assigned here so navigation, login and pingback calls have a context to use.
        mContext = context;
        mIsCommunity =isCommunity;
        mNetworkProvider = new FeedCommentNetworkProvider();
    }

    /**
     * Cursor-style paging: later pages are requested after the id of the last loaded comment
     * rather than by page number. With forceRefresh lastId stays null, so the first page is
     * fetched.
     */
    public void getCommentsV2(String fatherId, boolean forceRefresh) {
        String lastId = null;
        // 首次加载重置起始页为1
        if (forceRefresh) {
            pageNum = 1;
        } else {
            //首次以外加载到最后1页直接返回
            if(mCommentDetailModel != null && mCommentDetailModel.isIsEnd()){
                if(mAcgView != null){
                    mAcgView.getCommentError(pageNum, false);
                }
                RxUtils.dispose(getCommentDisposable);
                return;
            }

            // The cursor is the id of the last item in the accumulated list; an empty or null list
            // leaves lastId null, which requests from the start.
            if (mCommentDetailModel != null && !CollectionUtils.isEmpty(mCommentDetailModel.getContentList())) {
                lastId = mCommentDetailModel.getContentList().get(mCommentDetailModel.getContentList().size() - 1).getId();
            }
        }

        // Placed after the end-of-list check, so reaching the end is reported even while a request
        // is still pending.
        if (RxUtils.isNotDisposed(getCommentDisposable)) {
            return;
        }

        mNetworkProvider.getCommentsAfter(fatherId, DEFAULT_COMMENT_PAGE_SIZE, lastId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommentDetailModelV2>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        getCommentDisposable = d;
                    }

                    @Override
                    public void onNext(CommentDetailModelV2 commentDetailModelV2) {
                        // Only the first response sets the total while it is still unknown.
                        if(totalCount == -1){
                            totalCount = commentDetailModelV2.totalCount;
                        }

                        // Converts the V2 response using the known total and the count loaded so
                        // far, for example 2 * 20 = 40 on the second page.
                        CommentDetailModel commentDetailModel = CommentDetailModelV2.convertComment(commentDetailModelV2,
                                totalCount, pageNum * DEFAULT_COMMENT_PAGE_SIZE);

                        // Page 1 replaces the whole model and takes its converted total as the new
                        // totalCount.
                        if (pageNum == 1) {
                            mCommentDetailModel = commentDetailModel;
                            totalCount = mCommentDetailModel.getTotal(); //只更新第一页
                            //首条评论与父评论 id 相同时移除
                            if(!CollectionUtils.isEmpty(commentDetailModel.getContentList())) {
                                if(TextUtils.equals(commentDetailModel.getContentList().get(0).getId(), fatherId)) {
                                    commentDetailModel.getContentList().remove(0);
                                }
                            }
                        } else {
                            // Builds an empty model with an empty list so a later page always has
                            // a list to append to.
                            if (mCommentDetailModel == null) {
                                mCommentDetailModel = new CommentDetailModel();
                                mCommentDetailModel.setContentList(new ArrayList<>());
                            }
                            // A later page with a null list leaves both the items and isEnd
                            // unchanged.
                            if (commentDetailModel.getContentList() != null) {
                                mCommentDetailModel.getContentList().addAll(commentDetailModel.getContentList());
                                mCommentDetailModel.setIsEnd(commentDetailModel.isIsEnd());
                            }
                        }

                        if (mAcgView != null) {
                            mAcgView.showComments(null, mCommentDetailModel);
                        }

                        // Incremented only on success, so the next call moves on a page, while
                        // after an error the same page is retried.
                        pageNum++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mAcgView != null){
                            mAcgView.getCommentError(pageNum, false);
                        }

                        // Disposing clears the in-flight guard, so the next call may request
                        // again.
                        RxUtils.dispose(getCommentDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getCommentDisposable);
                    }
                });
    }

    /**
     * Each page zips two requests: getCommentList gives the hot list in result.first, and
     * getCommentDetail for pageNum gives the paged list in result.second. zip emits only when both
     * succeed, and either failure goes to onError. Unlike getCommentsV2, paging is by page number,
     * not by last id.
     */
    public void getComments(String feedId, boolean forceRefresh) {
        // 首次加载重置起始页为1
        if (forceRefresh) {
            pageNum = 1;
        } else {
            //首次以外加载到最后1页直接返回
            if(mCommentDetailModel != null && mCommentDetailModel.isIsEnd()){
                if(mAcgView != null){
                    mAcgView.getCommentError(pageNum, false);
                }
                RxUtils.dispose(getCommentDisposable);
                return;
            }
        }

        if (RxUtils.isNotDisposed(getCommentDisposable)) {
            return;
        }

        // Pair::new pairs the single item from each source, and the pair is then handled by
        // asyncTransformer.
        Observable.zip(mNetworkProvider.getCommentList(feedId, DEFAULT_COMMENT_PAGE_SIZE),
                mNetworkProvider.getCommentDetail(feedId, pageNum, DEFAULT_COMMENT_PAGE_SIZE),
                Pair::new).compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Pair<CommentDetailModel, CommentDetailModel>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        getCommentDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<CommentDetailModel, CommentDetailModel> result) {
                        // Page 1 takes the paged result as it is, even if it is null; later pages
                        // append only non-null lists.
                        if (pageNum == 1) {
                            mCommentDetailModel = result.second;
                        } else {
                            if (mCommentDetailModel == null) {
                                mCommentDetailModel = new CommentDetailModel();
                                mCommentDetailModel.setContentList(new ArrayList<>());
                            }
                            if (result != null && result.second != null && result.second.getContentList() != null) {
                                mCommentDetailModel.getContentList().addAll(result.second.getContentList());
                                mCommentDetailModel.setIsEnd(result.second.isIsEnd());
                            }
                        }
                        // Items in the hot list and its model are flagged hot, and the paged model
                        // is flagged not hot, so each comment carries the list it came from to
                        // showComments.
                        if (mAcgView != null && result != null) {
                            if (result.first != null) {
                                result.first.setHot(true);
                                if (result.first.getContentList() != null) {
                                    for (CommentDetailModel.ContentListBean bean : result.first.getContentList()) {
                                        if (bean != null)
                                            bean.setHot(true);
                                    }
                                }
                            }
                            if (mCommentDetailModel != null) {
                                mCommentDetailModel.setHot(false);
                            }
                            mAcgView.showComments(result.first, mCommentDetailModel);
                        }
                        // Advances even when no view is attached, so paging state stays in step
                        // with what was fetched.
                        pageNum++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mAcgView != null){
                            mAcgView.getCommentError(pageNum, false);
                        }

                        RxUtils.dispose(getCommentDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getCommentDisposable);
                    }
                });
    }

    /**
     * Forwards straight to sendComment; no Disposable is kept, so onRelease does not cancel it,
     * and the outcome reaches the caller only through the callback.
     */
    public void sendComments(String content, String feedId, String replyId, String replyText, CommentDetailModel.ContentListBean pid,
                             int topRichSpanDatas, int bottomRichSpanDatas, FeedCommentNetworkProvider.FeedCommentCallback deleteCommentCallback) {
        mNetworkProvider.sendComment(content, feedId, replyId, replyText, pid, topRichSpanDatas, bottomRichSpanDatas, deleteCommentCallback);
    }

    /**
     * Forwards to sendReply with the parent id and bottomVisibility; like sendComments it keeps no
     * Disposable and reports only through the callback.
     */
    public void sendCommentsV2(String content, String feedId, String replyId, String parentId, CommentDetailModel.ContentListBean bean, int bottomVisibility, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        mNetworkProvider.sendReply(content, feedId, replyId, parentId, bean,bottomVisibility, callback);
    }

    /**
     * Uses the provider's deleteComment; deleteComments below uses deleteCommentById.
     */
    public void deleteCommentsV2(String commentId, FeedCommentNetworkProvider.FeedCommentCallback deleteCommentCallback){
        mNetworkProvider.deleteComment(commentId, deleteCommentCallback);
    }

    /**
     * Forwards to deleteCommentById; the result is seen only through the callback.
     */
    public void deleteComments(String commentId, FeedCommentNetworkProvider.FeedCommentCallback deleteCommentCallback) {
        mNetworkProvider.deleteCommentById(commentId, deleteCommentCallback);
    }

    /**
     * An empty entityId is ignored silently. likeCommentDisposable is shared with likeComment, so
     * only one like request of either kind can be pending at a time.
     */
    public void likeCommentV2(CommentDetailModel.ContentListBean bean, String entityId, String feedId,
                              String rpage,String rseat,boolean isLike, String rawJson) {
        if (TextUtils.isEmpty(entityId)) {
            return;
        }
        if (RxUtils.isNotDisposed(likeCommentDisposable)) {
            return;
        }
        mNetworkProvider.likeContent(entityId, feedId, rpage, rseat,isLike,rawJson)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBeanV2>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeCommentDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBeanV2 likeBean) {
                        // Disposed on the first item, which clears the guard at once; onComplete
                        // therefore does nothing.
                        RxUtils.dispose(likeCommentDisposable);
                        // Task triggers fire only when isLike is true; a false request that
                        // succeeds has no further effect.
                        if(isLike){
                            if(mAcgView != null && mIsCommunity){
                                triggerLike5FeedsTask();
                            }

                            // The behavior trigger runs even with no view attached and passes the
                            // context's simple class name.
                            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(mContext,
                                    mContext.getClass().getSimpleName(),"BEHAVIOR_COMMUNITY_5_LIKES", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(likeCommentDisposable);
                        if(mAcgView != null){
                            // The failure hands back the bean, the id and the isLike direction, so
                            // the view knows which item and which action failed.
                            mAcgView.onLikeCommentFailedV2(bean, entityId,isLike, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the request built by reportComment. An empty commentId or a pending like request
     * returns without doing anything.
     */
    public void likeComment(CommentDetailModel.ContentListBean bean, String commentId, String feedId, String fatherId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (RxUtils.isNotDisposed(likeCommentDisposable)) {
            return;
        }
        mNetworkProvider.reportComment(commentId, feedId, fatherId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel SendCommentlModel) {
                        // The community task fires only with a view attached on a community
                        // screen; the behavior trigger below fires on every success.
                        if(mAcgView != null && mIsCommunity){
                            triggerLike5FeedsTask();
                        }

                        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(mContext,
                                mContext.getClass().getSimpleName(),"BEHAVIOR_COMMUNITY_5_LIKES", null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(likeCommentDisposable);
                        if(mAcgView != null){
                            mAcgView.onLikeCommentFailed(bean, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Here the guard is cleared on complete or error, not on the item as in
                        // likeCommentV2.
                        RxUtils.dispose(likeCommentDisposable);
                    }
                });
    }

    /**
     * Sends the request built by queryEntityComments and stores its Disposable for onRelease.
     * Success does nothing; only failure reaches the view through onDisLikeCommentFailed.
     */
    public void cancelLikeComment(CommentDetailModel.ContentListBean bean, String commentId, String feedId, String fatherId) {
        mNetworkProvider.queryEntityComments(commentId, feedId, fatherId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel SendCommentlModel) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(unlikeCommentDisposable);
                        if(mAcgView != null){
                            mAcgView.onDisLikeCommentFailed(bean, e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(unlikeCommentDisposable);
                    }
                });
    }

    /**
     * Returns a new bean on every call, filled from the current user's data in UserInfoModule,
     * including avatar frame, membership, level and dress info.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean getUserInfoBean() {
        CommentDetailModel.ContentListBean.UserInfoBean userInfoBean = new CommentDetailModel.ContentListBean.UserInfoBean();
        userInfoBean.setUid(UserInfoModule.getUserId());
        userInfoBean.setNickName(UserInfoModule.getUserName());
        userInfoBean.setIcon(UserInfoModule.getUserIcon());
        userInfoBean.setIconFrameId(UserInfoModule.getIconFrameId());
        userInfoBean.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
        userInfoBean.setMonthlyMember(UserInfoModule.hasMonthlyMember());
        userInfoBean.setUserLevel(UserInfoModule.getLevel());
        userInfoBean.setCommentBgInfo(UserInfoModule.getDressInfo());

        return userInfoBean;
    }

    public String getUid() {
        return UserInfoModule.getUserId();
    }

    public boolean isLogin(){
        return UserInfoModule.isLogin();
    }

    public void toLogin(){
        UserInfoModule.login(mContext);
    }

    /**
     * An empty id or a pending follow request returns without doing anything. The result is
     * reported per user id so the view can match it.
     */
    public void followAuthor(String toUserId) {
        if (TextUtils.isEmpty(toUserId)) {
            return;
        }
        if (RxUtils.isNotDisposed(followAuthorDisposable)) {
            return;
        }
        // Uses RxUtils.asyncTransformer, while the other requests here use
        // RxTransformers.asyncTransformer.
        mNetworkProvider.followUser(toUserId)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        followAuthorDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean data) {
                        if (mAcgView != null) {
                            mAcgView.onFollowSuccess(toUserId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiNoDataException counts as success and is reported through
                        // onFollowSuccess; any other error goes to onFollowFailed.
                        if(e instanceof ApiNoDataException) {
                            if (mAcgView != null) {
                                mAcgView.onFollowSuccess(toUserId);
                            }
                        }else {
                            if (mAcgView != null) {
                                mAcgView.onFollowFailed(toUserId, e);
                            }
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
     * Sends the request built by getAlbumFeedCount and passes its Long result to
     * onFollowAlbumSuccess. An empty id or a pending request returns early.
     */
    public void followAlbum(@Nullable String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        if (RxUtils.isNotDisposed(followAlbumDisposable)) {
            return;
        }
        mNetworkProvider.getAlbumFeedCount(albumId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        followAlbumDisposable = d;
                    }

                    @Override
                    public void onNext(Long resultData) {
                        mAcgView.onFollowAlbumSuccess(albumId, resultData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onFollowAlbumFailed(albumId, e);
                        RxUtils.dispose(followAlbumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followAlbumDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        // Disposes every pending request and cancels the cloud-config controller, so no callback
        // reaches a released view.
        super.onRelease();
        RxUtils.dispose(getCommentDisposable);
        RxUtils.dispose(likeCommentDisposable);
        RxUtils.dispose(followAuthorDisposable);
        if(mUGCCloudConfigController != null) {
            mUGCCloudConfigController.cancelRequest();
            mUGCCloudConfigController = null;
        }
        RxUtils.dispose(followAlbumDisposable);
        RxUtils.dispose(unlikeCommentDisposable);
    }

    /**
     * Sends an ACTION_TRIGGER_BY_BEHAVIOR request for BEHAVIOR_LIKE_5_FEEDS to ACG_TASK_COMPONENT
     * through March. The empty lambda ignores the response.
     */
    protected void triggerLike5FeedsTask(){
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(mContext).setParams(bundle).build().enqueue(response -> {});
    }

    /**
     * Asks ACG_TASK_COMPONENT for the user task list; as above, the response is ignored.
     */
    public void requestUserTaskList(){
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(mContext).setParams(bundle).build().enqueue(response -> {});
    }

    /**
     * Builds the controller on first use and reuses it; the fetch uses the fixed key
     * "comment_acgn" with the entity id, and the result goes to the given callback.
     */
    public void requestCloudConfig(String entityId, CloudConfigCallback callback){
        if(mUGCCloudConfigController == null){
            mUGCCloudConfigController = new UGCCloudConfigController();
        }

        mUGCCloudConfigController.fetchCloudConfig("comment_acgn",entityId, callback);
    }

    //[---------------------------->>跳转页面<<----------------------------------------]
    //跳转到用户详情
    public void toUserDetail(String userId){
        // Opens the "personal_center" route with the id under "user_id".
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.route(mContext, "personal_center", bundle);
    }

    //跳转到动漫评论楼
    // itemId:跟踪itemId
    public void toCommentChildPage(CommentDetailModel.ContentListBean model, String itemId){
        // Opens the child comment list for the given comment, passing the community flag and the
        // tracking item id.
        March.RequestBuilder builder = March.newRequest(
                "COMIC_COMMENT_DETAIL",
                mContext,
                "ACTION_COMIC_COMMENT_CHILD_LIST").
                extra("COMMENT_OBJECT", model).
                extra("IS_COMMUNITY", mIsCommunity).
                extra("ITEM_ID", itemId);
        // The LZ_UID extra is added only when the context implements CommentActionListener;
        // otherwise the page opens without it.
        if(mContext instanceof CommentActionListener){
            builder.extra("LZ_UID", ((CommentActionListener) mContext).getLzUserId());
        }
        builder.build().execute();
    }

    public void toPhotoBrowser(List<FeedContentsBean> imageList, int position, @NonNull FeedModel feedModel, boolean showDetail){
        // The image list is copied into a new ArrayList of Parcelable, which throws on a null
        // list. The feed id is sent as a string built by concatenation.
        March.RequestBuilder builder = March.newRequest(
                "COMIC_PHOTO_BROWSER_COMPONENT",
                mContext,
                "ACTION_START_PHOTO_BROWSER").
                extra( "COMIC_PHOTO_CONTENT_POSITION", position).
                extra( "COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", showDetail).
                extra( "CONTENT_TOTAL", feedModel.imgTotal).
                extra( "COMIC_PHOTO_CONTENT_FEED_ID", ""+feedModel.feedId).
                extra( "COMIC_PHOTO_CONTENT_FEED_MODEL", feedModel).
                extra( "KEY_IS_ORIGIN_FROM_DETAIL", true).
                extra( "COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(imageList));
        builder.build().execute();
    }

    public void toVideoPage(int originFrom, @NonNull FeedModel feedModel, int seek, boolean scrollComment){
        // Starts playback for the feed, with seek, origin and the scroll-to-comments flag as
        // extras.
        March.RequestBuilder builder = March.newRequest(
                "COMIC_VIDEO_COMPONENT",
                mContext,
                "ACTION_PLAY").
                extra("FEED_CONTENT", feedModel).
                extra("ORIGIN_FROM", originFrom).
                extra("SEEK", seek).
                extra("FEED_SCROLL_COMMENT", scrollComment);
        builder.build().execute();
    }

    public void toFeedDetail(@NonNull String feedId, boolean scrollComment, boolean autoReply) {
        // Reopens a feed detail page by id, with flags to scroll to comments and to open the reply
        // box.
        March.RequestBuilder builder = March.newRequest("COMIC_COMMENT_DETAIL",
                mContext,
                "ACTION_FEED_DETAIL").
                extra("FEED_ID", feedId).
                extra("FEED_SCROLL_COMMENT", scrollComment).
                extra("AUTO_REPLY", autoReply);

        builder.build().execute();
    }

    public void toTopicDetailPage(long topicId){
        // Opens the "topic_detail" route with the id as a long under "topic_id".
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    public void toAlbumDetailActivity(String albumId) {
        // Opens the album detail page in COMMUNITY_COMPONENT by album id.
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_album_detail_page")
                .extra("album_id", albumId)
                .build().execute();
    }

    public void toFeedTagDetailPage(String feedTagId, int tagType) {
        // Opens the feed tag page, passing both the tag id and its type.
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_feed_tag_detail_page")
                .extra("feed_tag_id", feedTagId)
                .extra("tag_type", tagType)
                .build().execute();
    }

    public void toCircleDetailPage(@NonNull CircleVo circleVo) {
        // Only the circle id is sent, so the circle must be non-null.
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_circle_detail_page")
                .extra("circle_id", circleVo.getCircleId())
                .build().execute();
    }

    //[---------------------------->>打点<<----------------------------------------]
    /**
     * 普通点击
     */
    public void sendClickPingBack(String rpage, String block, String rseat, String currentMilliSee){
        // Fills subBlock with an empty string, and the next overload fills subRseat the same way,
        // so every short form ends in the six-argument version.
        sendClickPingBack(rpage, block, rseat, "",currentMilliSee);
    }

    /**
     * RBL 打点
     */
    public void sendBlockPingBack(String rpage, String block){
        // Block pingback; it is skipped when there is no pingback module or context.
        if(mPingbackModule != null && mContext != null){
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext),
                    RPageRegistry.blockValue, rpage, block, "",null);
        }
    }

    /**
     * RPage打点
     */
    public void sendPagePingBack(String rpage){
        // Page pingback with only rpage set; block and rseat are empty.
        if(mPingbackModule != null && mContext != null){
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext),
                    RPageRegistry.rpageValue, rpage, "","",null);
        }
    }

    public void sendPagePingBack(String rpage, String itemId){
        if(mPingbackModule != null && mContext != null){
            // Adds "itemid" to the common parameters before sending the page pingback.
            Map<String, String> params = getCommonPingbackParam(mContext);
            params.put("itemid",itemId);

            mPingbackModule.sendPingback(params,
                    RPageRegistry.rpageValue, rpage, "","",null);
        }
    }

    /**
     * 自定义打点，带有页面rpage及对应统计区域
     */
    public void sendCustomPingBack(String rpage, String otherStr){
        if(mPingbackModule != null && mContext != null){
            // Custom pingback that carries only rpage and otherStr; every other field is empty.
            mPingbackModule.sendCustomPingbackWithParams(getCommonPingbackParam(mContext),
                    rpage, "","","",otherStr,"","","");
        }
    }

    public void sendClickPingBack(String rpage, String block, String rseat, Map<String, String> map) {
        // Only the module is checked here, so a null mContext is passed to getCommonPingbackParam.
        // Entries from the extra map overwrite common keys of the same name.
        if (mPingbackModule != null) {
            Map<String, String> params = getCommonPingbackParam(mContext);
            if (map != null) {
                params.putAll(map);
            }

            mPingbackModule.sendPingback(params, RPageRegistry.clickType, rpage, block, rseat,"");
        }
    }

    public void sendTimePingBack(String rpage,long currentMilliSee){
        if(mPingbackModule != null){
            Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
            // Falls back to an empty map so the fields below can always be added.
            if(commonPingbackParam == null){
                commonPingbackParam = new HashMap<>();
            }
            // The time is sent as text under "mtm", for example 1500 becomes "1500", and goes out
            // through sendSearchPingback.
            commonPingbackParam.put("zdy", "communitytm");
            commonPingbackParam.put("mtm", currentMilliSee +"");
            commonPingbackParam.put("rpage", rpage);
            mPingbackModule.sendSearchPingback(commonPingbackParam);
        }
    }

    public void sendBabelTimePingback(String rpage,long currentMilliSee,String feedId){
        if (mPingbackModule != null) {
            // Builds a fresh map with no common parameters; "t" is always "30", and the event goes
            // out through sendEventPingback.
            Map<String, String> commonPingbackParam = new HashMap<>();

            commonPingbackParam.put("tm", currentMilliSee + "");
            commonPingbackParam.put("t", "30");
            commonPingbackParam.put("rpage", rpage);
            commonPingbackParam.put("feedid", feedId);

            mPingbackModule.sendEventPingback(commonPingbackParam);
        }
    }

    public void sendClickPingBack(String rpage, String block, String rseat, String subBlock, String currentMilliSee) {
        // Delegates with an empty subRseat.
        sendClickPingBack(rpage, block, rseat, subBlock, "", currentMilliSee);
    }

    public void sendClickPingBack(String rpage, String block, String rseat, String subBlock, String subRseat, String currentMilliSee) {
        // Skipped when the module or context is missing; otherwise every field is passed to
        // sendClickPingbackDetailed.
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendClickPingbackDetailed(getCommonPingbackParam(mContext), RPageRegistry.clickType, rpage, block, rseat, subBlock, subRseat, currentMilliSee);
        }
    }
}
