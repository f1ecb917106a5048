/*
 * Drives a comment screen for one feed: it deletes feeds and comments, posts comments and replies,
 * likes and unlikes entries, pages through a feed's comments or one comment's replies, and sends
 * pingbacks. Each network call goes through CommentFeedService, is switched onto the shared
 * schedulers, and reports back through IFaceCommentDetail only while mAcgView is set. getComments
 * and getCommentChildList share pageNum and mCommentDetailModel, so the two paging flows should
 * not be interleaved on one presenter. Each request kind keeps its own Disposable, which onDestroy
 * releases.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Presenter bound to an IFaceCommentDetail view; every callback checks mAcgView for null before
 * using it, so results that arrive after the view is gone are dropped.
 */
public class CommentPresenter extends AcgBaseMvpModulePresenter<CommentPresenter.IFaceCommentDetail> {

    private Context mContext;
    /**
     * Next 1-based page to request, shared by the feed-comment and reply paging; it only advances
     * after a page is delivered, so on error it still names the page that failed.
     */
    private int pageNum = 1;
    private CommentFeedService mApiCommentServer;
    /**
     * One Disposable per request kind; except for sending, starting a new request of a kind first
     * disposes the one still running.
     */
    private Disposable deleteFeedDisposable;
    private Disposable deleteCommentDisposable;
    private Disposable sendCommentDisposable;
    private Disposable getCommentDisposable;
    private Disposable getCommentChildListDisposable;
    /**
     * Shared by like and unlike, so starting either one cancels a like or unlike still in flight.
     */
    private Disposable fablousDisposable;
    /**
     * When true, a successful like also fires a behaviour trigger to the task component.
     */
    private boolean mIsCommunity;
    /**
     * Callbacks the presenter delivers results to; every call happens after the shared schedulers
     * are applied to the request.
     */
    public interface IFaceCommentDetail extends IAcgView<CommentPresenter> {
        void showFeed(FeedModel feed);

        void showComments(CommentDetailModel hotComments, CommentDetailModel comments);

        void deleteFeedSuccess(String feedId);

        void deleteFeedFail(String feedId);

        void deleteCommentSuccess(String commentId);

        void deleteCommentFail(String commentId);

        void sendCommentSuccess(String fakeId, SendCommentlModel model);

        void onLikeCommentError(CommentDetailModel.ContentListBean cm, Throwable throwable);

        void onDisLikeCommentError(CommentDetailModel.ContentListBean cm, Throwable throwable);

        void sendCommentError(Throwable throwable, String fakeId);

        /**
         * Receives every original send argument along with the server result, which is enough for
         * the view to call sendComments again once the extra check is done.
         */
        void onCommentAuthenticationRequired(SendCommentlModel result, String feedId, String parentCommentId, String content, String entityAuthorId, String fakeId, Set<AtInfo> atInfos);

        void getCommentError(int pageNum);
    }

    public CommentPresenter(Context context, boolean isCommunity, IFaceCommentDetail aIFace) {
        super(context);
        mContext = context;
        mIsCommunity = isCommunity;
        // The service is built once per presenter against the player config base URL; every
        // request in this class goes through it.
        mApiCommentServer = AcgApiFactory.createService(CommentFeedService.class, PlayerConfigHelper.getBaseUrl());
        // Hands the view to the base presenter, which makes it reachable as mAcgView in the
        // callbacks below.
        onInit(aIFace);
    }

    /**
     * Releases all six tracked requests so none of them calls back into the view after the screen
     * closes.
     */
    public void onDestroy() {
        RxUtils.dispose(deleteFeedDisposable);
        RxUtils.dispose(deleteCommentDisposable);
        RxUtils.dispose(sendCommentDisposable);
        RxUtils.dispose(getCommentDisposable);
        RxUtils.dispose(getCommentChildListDisposable);
        RxUtils.dispose(fablousDisposable);
    }

    public void deleteComments(final String commentId) {
        // An empty id sends nothing and gives the view no callback.
        if(TextUtils.isEmpty(commentId))return;
        RxUtils.dispose(deleteCommentDisposable);
        Map<String,String> map = AcgHttpUtil.createParams();
        map.put("userId", UserInfoModule.getUserId());
        map.put("commentId", "" + commentId);
        // Success is reported with the caller's commentId rather than anything from the response,
        // so the view can remove the matching row.
        AcgHttpUtil.handleResponse(mApiCommentServer.deleteComment(map)).compose(RxUtils.applySchedulers()).subscribe(new Observer<SendCommentlModel>() {
            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.deleteCommentFail(commentId);
                }
            }
            @Override
            public void onSubscribe(Disposable d) {
                deleteCommentDisposable = d;
            }
            @Override
            public void onNext(SendCommentlModel sendCommentlModel) {
                if (mAcgView != null) {
                    mAcgView.deleteCommentSuccess(commentId);
                }
            }
            @Override
            public void onComplete() {
            }
        });
    }
    public void deleteFeed(final String feedId) {
        if(TextUtils.isEmpty(feedId))return;
        // A second delete issued before the first finishes cancels the first, which then reports
        // neither success nor failure.
        RxUtils.dispose(deleteFeedDisposable);
        DeleteFeedBody body = new DeleteFeedBody(UserInfoModule.getUserId(), feedId);
        AcgHttpUtil.handleResponse(mApiCommentServer.deleteFeed(body, AcgHttpUtil.createParams())).compose(RxUtils.applySchedulers()).subscribe(new Observer<SendCommentlModel>() {
            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.deleteFeedFail(feedId);
                }
            }
            @Override
            public void onSubscribe(Disposable d) {
                deleteFeedDisposable = d;
            }
            @Override
            public void onNext(SendCommentlModel jsonObject) {
                if (mAcgView != null) {
                    mAcgView.deleteFeedSuccess(feedId);
                }
            }
            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 发送评论请求
     * @param feedId 主feed的id
     * @param parentCommentId 父评论id
     * @param content
     * @param entityAuthorId
     */
    public void sendComments(final String feedId, final String parentCommentId, final String content, final String entityAuthorId, final String fakeId, String requestId, String token, int fallback, String fallbackInfo, int verify, final Set<AtInfo> atInfos) {
        // Quietly drops the send when the feed id, content or author id is empty; the view gets
        // neither success nor error.
        if(TextUtils.isEmpty(feedId) || TextUtils.isEmpty(content) || TextUtils.isEmpty(entityAuthorId) || (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(parentCommentId)))return;
        // Only one send may be in flight: while the previous subscription is live this call is
        // ignored, and it is released in onError and onComplete so the next send can go through.
        if(RxUtils.isNotDisposed(sendCommentDisposable))return;
        Map<String,String> param = getCommonRequestParam(mContext) ;
        // The verification fields are always sent, with null or empty strings normalised to "" and
        // the ints turned into text.
        param.put("requestId",TextUtils.isEmpty(requestId) ? "":requestId);
        param.put("token",TextUtils.isEmpty(token)?"":token);
        param.put("fallback",String.valueOf(fallback));
        param.put("fallbackInfo",TextUtils.isEmpty(fallbackInfo)?"":fallbackInfo);
        param.put("verify",String.valueOf(verify));
        param.put("agentType", "204");
        Map<String,String> body = new HashMap<>();
        param.put("toUid", entityAuthorId);
        // A reply targets its parent comment and a top-level comment targets the feed: with
        // parentCommentId "c9" and feedId "f1" the entityId is "c9", and with an empty parent it
        // is "f1".
        param.put("entityId", TextUtils.isEmpty(parentCommentId) ? feedId : parentCommentId);
        param.put("content", content);
        param.put("feedId", "" + feedId);
        // Mentions go as JSON in the separate body map and only when the set has entries;
        // otherwise the body is empty.
        if(!CollectionUtils.isEmpty(atInfos)){
            body.put("atInfos", JsonUtils.toJson(atInfos));
        }
        // callWithResult turns a server-side error into the second half of the Pair instead of an
        // onError, so business errors are sorted in onNext while transport failures reach onError.
        AcgHttpUtil.callWithResult(mApiCommentServer.publishComment(param,body)).compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<Pair<SendCommentlModel, ApiException>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.sendCommentError(e, fakeId);
                        }
                        RxUtils.dispose(sendCommentDisposable);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentDisposable = d;
                    }
                    @Override
                    public void onNext(Pair<SendCommentlModel, ApiException> resultApi) {
                        if (mAcgView != null) {
                            if (resultApi != null) {
                                SendCommentlModel result = resultApi.first;
                                ApiException exception = resultApi.second;
                                if(exception == null){
                                    mAcgView.sendCommentSuccess(fakeId, result);
                                }else{
                                    // Error code "K00001" does not fail the send; it passes the
                                    // attempt back to the view for authentication, and every other
                                    // error code is reported as a send error.
                                    if(TextUtils.equals("K00001",exception.getErrorCode())){
                                        mAcgView.onCommentAuthenticationRequired(result, feedId, parentCommentId, content, entityAuthorId, fakeId, atInfos);
                                    }else{
                                        mAcgView.sendCommentError(exception, fakeId);
                                    }
                                }
                            } else {
                                mAcgView.sendCommentError(new Throwable("response empty error"), fakeId);
                            }
                        }
                    }
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(sendCommentDisposable);
                    }
                });

    }

    /**
     * 获取评论
     * @param feedId 主feed的id
     */
    public void getComments(final String feedId, boolean reset) {
        // reset starts again from page 1; without it, paging stops once the last loaded page was
        // marked as the end.
        if (reset) {
            pageNum = 1;
        } else if (mCommentDetailModel != null && mCommentDetailModel.isIsEnd()) {
            return;
        }
        RxUtils.dispose(getCommentDisposable);
        // The hot-comment request starts only after the regular page succeeds, and a failure in
        // either goes to onError; the Pair holds hot comments first and the page second.
        getComment(feedId)
            .flatMap(commentDetailModel -> getHotComment(feedId, commentDetailModel))
            .compose(RxUtils.applySchedulers())
            .subscribe(new Observer<Pair<CommentDetailModel, CommentDetailModel>>() {

                @Override
                public void onSubscribe(Disposable d) {
                    getCommentDisposable = d;
                }

                @Override
                public void onNext(Pair<CommentDetailModel, CommentDetailModel> result) {
                    // Page 1 replaces the held model outright; later pages append their entries to
                    // it and take over its end flag.
                    if (pageNum == 1) {
                        mCommentDetailModel = result.second;
                    } else {
                        if (mCommentDetailModel == null) {
                            mCommentDetailModel = new CommentDetailModel();
                            mCommentDetailModel.setContentList(new ArrayList<>());
                        }
                        // A page with a null content list leaves both the list and the end flag
                        // unchanged, but pageNum still advances.
                        if (result != null && result.second.getContentList() != null) {
                            mCommentDetailModel.getContentList().addAll(result.second.getContentList());
                            mCommentDetailModel.setIsEnd(result.second.isIsEnd());
                        }
                    }
                    if (mAcgView != null) {
                        // Hot comments are requested again with every page, and the view always
                        // receives the whole accumulated list rather than just the new page.
                        mAcgView.showComments(result.first, mCommentDetailModel);
                    }
                    pageNum++;
                }

                @Override
                public void onError(Throwable e) {
                    if (mAcgView != null) {
                        mAcgView.getCommentError(pageNum);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * 楼层下拉刷新
     * @param parentCommentId 父评论id
     */
    public void getCommentChildList(final String parentCommentId, boolean isRefresh) {
        // Uses the same pageNum and mCommentDetailModel as getComments, so replies loaded here
        // replace or extend whatever feed comments were held before.
        if (isRefresh) {
            pageNum = 1;
        } else if (mCommentDetailModel != null && mCommentDetailModel.isIsEnd()) {
            return;
        }
        RxUtils.dispose(getCommentChildListDisposable);
        Map<String,String> param = AcgHttpUtil.createParams();
        param.put("agentType", "115");
        param.put("pageSize", "20");
        // Requests pages of 20 replies under parentCommentId; with pageNum 3 this asks for replies
        // 41 to 60.
        param.put("pageNum", "" + pageNum);
        param.put("commentId", parentCommentId);
        AcgHttpUtil.handleResponse(mApiCommentServer.getCommentReplies(param)).compose(RxUtils.applySchedulers()).subscribe(new Observer<CommentDetailModel>() {

            @Override
            public void onSubscribe(Disposable d) {
                getCommentChildListDisposable = d;
            }

            @Override
            public void onNext(CommentDetailModel commentDetailModel) {
                if (pageNum == 1) {
                    mCommentDetailModel = commentDetailModel;
                } else {
                    if (mCommentDetailModel == null) {
                        mCommentDetailModel = new CommentDetailModel();
                        mCommentDetailModel.setContentList(new ArrayList<>());
                    }
                    if (commentDetailModel != null && commentDetailModel.getContentList() != null) {
                        mCommentDetailModel.getContentList().addAll(commentDetailModel.getContentList());
                        mCommentDetailModel.setIsEnd(commentDetailModel.isIsEnd());
                    }
                }
                if (mAcgView != null) {
                    // Replies have no hot section, so the view gets null for it.
                    mAcgView.showComments(null, mCommentDetailModel);
                }
                pageNum++;
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.getCommentError(pageNum);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Accumulated list for the current paging flow; its end flag is what stops further non-reset
     * loads.
     */
    CommentDetailModel mCommentDetailModel;
    /**
     * Builds the request for the page named by pageNum at call time; the caller advances pageNum
     * only after the result arrives.
     */
    private Observable<CommentDetailModel> getComment(String feedId) {
        Map<String, String> param = AcgHttpUtil.createParams();
        param.put("agentType", "115");
        param.put("pageSize", "20");
        param.put("pageNum", "" + pageNum);
        param.put("feedId", feedId);
        return AcgHttpUtil.handleResponse(mApiCommentServer.getFeedComments(param));
    }

    /**
     * Fetches up to 20 hot comments for the feed, without a page number, and pairs them with the
     * already loaded page so both reach the observer together.
     */
    public Observable<Pair<CommentDetailModel,CommentDetailModel>> getHotComment(final String entityId, final CommentDetailModel comments) {
        Map<String, String> param = AcgHttpUtil.createParams();
        param.put("agentType", "115");
        param.put("pageSize", "20");
        param.put("feedId", entityId);
        return AcgHttpUtil.handleResponse(mApiCommentServer.getHotComments(param))
                .flatMap(commentHotModel -> Observable.just(Pair.create(commentHotModel,comments)));
    }


    /**
     * feedId is sent as the liked entity id whatever entityType names, and an empty one sends
     * nothing.
     */
    public void fablousFeed(final CommentDetailModel.ContentListBean cm, String feedId, String entityType, String toUid) {
        if(TextUtils.isEmpty(feedId))return;
        RxUtils.dispose(fablousDisposable);
        Map<String,String> map = AcgHttpUtil.createParams();
        map.put("userId", UserInfoModule.getUserId());
        map.put("entityType", entityType);
        map.put("toUid", toUid);
        map.put("entityId", "" + feedId);
        AcgHttpUtil.handleResponse(mApiCommentServer.likeComment(map)).compose(RxUtils.applySchedulers()).subscribe(new Observer<SendCommentlModel>() {
            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onLikeCommentError(cm, e);
                }
            }
            @Override
            public void onSubscribe(Disposable d) {
                fablousDisposable = d;
            }
            @Override
            public void onNext(SendCommentlModel sendCommentlModel) {
                // On success the view gets no callback; it only hears about failures through
                // onLikeCommentError.
                if (mAcgView != null && mIsCommunity) {
                    //社区点赞一条feed后进行任务触发
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                    bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
                    March.getRequestBuilder("ACG_TASK_COMPONENT")
                            .setContext(mContext)
                            .setParams(bundle)
                            .build()
                            .execute(response -> {
                            });
                }
            }
            @Override
            public void onComplete() {
            }
        });
    }
    /**
     * Mirrors fablousFeed against the unlike endpoint and shares its Disposable, so the two calls
     * cancel each other.
     */
    public void cancelFablousFeed(final CommentDetailModel.ContentListBean cm, String feedId, String entityType, String toUid) {
        if(TextUtils.isEmpty(feedId))return;
        RxUtils.dispose(fablousDisposable);
        Map<String, String> map = AcgHttpUtil.createParams();
        map.put("userId", UserInfoModule.getUserId());
        map.put("entityType", entityType);
        map.put("toUid", toUid);
        map.put("entityId", "" + feedId);
        AcgHttpUtil.handleResponse(mApiCommentServer.unlikeComment(map)).compose(RxUtils.applySchedulers()).subscribe(new Observer<SendCommentlModel>() {
            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onDisLikeCommentError(cm, e);
                }
            }
            @Override
            public void onSubscribe(Disposable d) {
                fablousDisposable = d;
            }
            @Override
            public void onNext(SendCommentlModel sendCommentlModel) {
                if (mAcgView != null) {
                    //todo 取消点赞
                }
            }
            @Override
            public void onComplete() {
            }
        });
    }

    public void sendPagePingBack(String bstp,String rpage,String block){
        if(mPingbackModule != null){
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.rpageValue,bstp,rpage,block,"");
        }
    }

    public void sendClickPingBack(String rpage,String block,String rseat,String extra){
        if(mPingbackModule != null){
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType,rpage,block,rseat,extra);
        }
    }

    /**
     * Caller entries are put after the common parameters, so on a shared key the caller's value
     * wins.
     */
    public void sendClickPingBack(String rpage, String block,String rseat,Map<String, String> param) {
        if(mPingbackModule != null){
            Map<String, String> parmMap = getCommonPingbackParam(mContext);
            if(param != null){
                parmMap.putAll(param);
            }
            mPingbackModule.sendBehaviorPingback(parmMap, RPageRegistry.clickType,rpage,block,rseat,"");
        }
    }
    public void sendClickPingBackWithItemId(String rpage, String block,String rseat,String itemId) {
        if(mPingbackModule != null){
            mPingbackModule.sendBehaviorPingbackWithItemId(getCommonPingbackParam(mContext), RPageRegistry.clickType,rpage,block,rseat,"",itemId);
        }
    }

    /**
     * Sends a custom pingback carrying the elapsed time as text under "mtm" along with the page;
     * it falls back to an empty map when the common parameters come back null.
     */
    public void sendTimePingBack(String rpage,long time) {
        if(mPingbackModule != null){
            Map<String, String> parmMap = getCommonPingbackParam(mContext);
            if(parmMap == null){
                parmMap = new HashMap<>();
            }
            parmMap.put("zdy","communitytm");
            parmMap.put("mtm",""+time);
            parmMap.put("rpage",rpage);
            mPingbackModule.sendCustomPingback(parmMap);
        }
    }

    public void toLogin(){
        UserInfoModule.toLogin(mContext);
    }

    /**
     * Builds a fresh snapshot of the logged-in user's profile fields at call time; later profile
     * changes do not reach an object already returned.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean getUserInfoBean(){
        CommentDetailModel.ContentListBean.UserInfoBean bean = new CommentDetailModel.ContentListBean.UserInfoBean();
        bean.setUid(UserInfoModule.getUserId());
        bean.setNickName(UserInfoModule.getNickName());
        bean.setIcon(UserInfoModule.getIcon());
        bean.setIconFrameId(UserInfoModule.getIconFrameId());
        bean.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
        bean.setMonthlyMember(UserInfoModule.isMonthlyMember());
        bean.setUserLevel(UserInfoModule.getUserLevel());
        bean.setCommentBgInfo(UserInfoModule.getCommentBgInfo());
        return bean;
    }

    public boolean isFunVip(){
        return UserInfoModule.isFunVip();
    }

    public boolean isLogin(){
       return UserInfoModule.isLogin();
    }

    public String getUid(){
        return UserInfoModule.getUserId();
    }
}
