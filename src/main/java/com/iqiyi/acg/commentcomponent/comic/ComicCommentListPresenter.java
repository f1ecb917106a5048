/*
 * Presents the flat comment list of one parent item and sends comment actions for it. Pages load
 * through a lazily built FlatCommentNetWorkProvider into the view; init must run first, because
 * every load is skipped until parentId is set, and pageNum holds the next page to ask for. Admin
 * pin and hide calls go to the system-API service. Publish and reply go to the decrypting comment
 * service and return their results as LiveData rather than through the view. Both send paths share
 * one recovery step: a K00001 rejection with extra data opens a verification page, and on success
 * the same call is made again. onRelease cancels the list load and the cloud-config request.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Results reach the view through mAcgView. The list, pin and hide callbacks each check it for null
 * and drop the result when no view is attached.
 */
public class ComicCommentListPresenter extends AcgBaseMvpModulePresenter<IComicCommentListView> {


    /**
     * Page size sent with each list request; V2 also multiplies it by pageNum to decide when the
     * list ends.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Number of the next page to request. A fresh load resets it to 1, and it rises by one only
     * after a page reaches the view, so a failed or view-less response leaves the next call asking
     * for the same page.
     */
    protected int pageNum = 1;
    /**
     * Handle of the in-flight list load, kept so that a newer load or onRelease can cancel it.
     */
    private Disposable mGetAllCommentDisposable;
    /**
     * Set when a hide request subscribes and disposed when that request fails.
     */
    private Disposable mHideCommentDisposable;
    private UGCCloudConfigController mUGCCloudConfigController;
    /**
     * Id whose comments are listed, set by init. V2 reads it too, and replyComment uses it as the
     * parent of the comment bean it builds.
     */
    protected String parentId;
    private FlatCommentNetWorkProvider mNetWorkProvider;
    /**
     * Comment service built with the decrypting interceptor chain; publish and reply use it.
     */
    protected CommentFeedService mApiCommentServer;
    /**
     * Service on the system API; the admin pin and hide calls use it.
     */
    protected CommentFeedService mApiSuperServer;
    private Context context;
    public ComicCommentListPresenter(Context context) {
        super(context);
        this.context = context;
        String playerCoreId = PlayerConfigHelper.getPlayerCoreId();
        // The interceptors built here hand each data payload to AcgHttpUtil.decrypt with the
        // application context. The three 5L values are passed to HttpConfig as they stand.
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(
                data -> AcgHttpUtil.decrypt(mContext.getApplicationContext(), data), true), 5L, 5L, 5L);
        mApiCommentServer = AcgApiFactory.createApiWithConfig(CommentFeedService.class, playerCoreId, config);
        mApiSuperServer = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getSystemApi());
        onInit(null);
    }

    /**
     * Creates the provider on first use and reuses it for list loads, likes and deletes.
     */
    private FlatCommentNetWorkProvider getNetWorkProvider() {
        if (mNetWorkProvider == null) {
            mNetWorkProvider = new FlatCommentNetWorkProvider();
        }

        return mNetWorkProvider;
    }

    /**
     * Must be called before any load. It stores the parent id and fetches page one, which replaces
     * any earlier list in the view.
     */
    public void init(String parentId) {
        this.parentId = parentId;
        getAllComment(true);
    }


    /**
     * Opens the detail screen through March, passing the comment id and the whole bean. paramV2 is
     * cast to Parcelable, so a non-null value must implement it or the cast throws
     * ClassCastException.
     */
    public void gotoCommentDetail(FlatCommentBean comment, boolean scrollComment, boolean autoReply, int sourcePage, CommentParamV2 paramV2) {
        March.newRequest("COMIC_COMMENT_DETAIL", mContext, "ACTION_COMIC_COMMENT_DETAIL")
                .extra("FEED_ID", comment.getId())
                .extra("FEED_SCROLL_COMMENT", scrollComment)
                .extra("AUTO_REPLY", autoReply)
                .extra("SOURCE_PAGE", sourcePage)
                .extra("COMMENT_PARAM_V2", (Parcelable) paramV2)
                .extra("COMMENT_BEAN", comment)
                .build()
                .run();
    }

    /**
     * Loads one page of parentId's comments and does nothing while parentId is empty. With
     * isFromFirst true it restarts at page 1; otherwise it asks for pageNum. For example, after
     * init and one more successful load, pageNum is 3 and page 3 is requested.
     */
    public void getAllComment(boolean isFromFirst) {
        if (TextUtils.isEmpty(parentId)) {
            return;
        }

        if (isFromFirst) {
            pageNum = 1;
        }
        // Cancels a still-running load, so only the newest request can deliver a page and move
        // pageNum.
        RxUtils.dispose(mGetAllCommentDisposable);
        getNetWorkProvider().loadFlatComments(parentId, pageNum, DEFAULT_PAGE_SIZE).compose(RxUtils.asyncTransformer()).subscribe(new Observer<FlatAllCommentListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mGetAllCommentDisposable = d;
            }

            @Override
            public void onNext(FlatAllCommentListBean commentListBean) {
                // With no view attached the page is dropped and pageNum stays where it is.
                if (mAcgView == null) {
                    return;
                }
                mAcgView.getAllCommentSuccess(commentListBean, isFromFirst);
                // Advances only after the view has taken the page.
                pageNum++;
            }

            @Override
            public void onError(Throwable e) {
                // Clears the handle of the failed load. isFromFirst tells the view whether a first
                // page or a later page failed.
                RxUtils.dispose(mGetAllCommentDisposable);
                if (mAcgView != null) {
                    mAcgView.getAllCommentError(isFromFirst);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends a pin change for one comment to the system-API service, with flag sent as text. Flag 1
     * picks the first toast of each pair and any other value picks the second. If any of the three
     * ids is empty, a toast is shown and no request is made.
     */
    public void adminPinComment(String comicId, String episodeId, String commentId, int flag) {
        if(TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId) || TextUtils.isEmpty(commentId)) {
            ToastHelper.showToast(context, "数据异常，请重试");
            return;
        }
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);
        params.put("episodeId", episodeId);
        params.put("commentId", commentId);
        params.put("flag", String.valueOf(flag));
        // The subscription is not kept, so onRelease does not cancel this request.
        AcgHttpUtil.callForData(mApiSuperServer.pinComment(params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<FlatCommentPinModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FlatCommentPinModel data) {
                        if (mAcgView != null) {
                            mAcgView.superPinCommentSuccess(data, flag);
                            ToastHelper.showToast(context, flag == 1 ? "已成功置顶" : "已取消置顶");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // Failure reuses the success callback with null data, so the view must
                            // treat a null model as a failed pin change.
                            mAcgView.superPinCommentSuccess(null, flag);
                            ToastHelper.showToast(context, flag == 1 ? "置顶失败" : "取消置顶失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the system-API service to hide one comment and reports the outcome to the view, by
     * commentId, as true or false. commentId is not checked before the request.
     */
    public void adminHideComment(String commentId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("commentId", commentId);
        AcgHttpUtil.callForResult(mApiSuperServer.hideComment(params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mHideCommentDisposable = d;
                    }

                    @Override
                    public void onNext(Object data) {
                        if (mAcgView != null) {
                            mAcgView.isHideCommentSuccess(commentId, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(mHideCommentDisposable);
                        if (mAcgView != null) {
                            mAcgView.isHideCommentSuccess(commentId, false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Delegates to the shared provider; the callback receives the result, not the view.
     */
    public void likeComment(FlatCommentBean comment, CommentParamV2 paramV2, String currentSupportUserId, boolean isTop, FlatCommentNetWorkProvider.FlatCommentCallback callback) {
        getNetWorkProvider().likeComment(comment, paramV2, currentSupportUserId, isTop, callback);
    }

    /**
     * Delegates to the shared provider; isNeedTip and the callback pass through unchanged.
     */
    public void deleteComment(FlatCommentBean comment, boolean isNeedTip, FlatCommentNetWorkProvider.FlatCommentCallback callback) {
        getNetWorkProvider().deleteComment(comment, isNeedTip, callback);
    }

    /**
     * Builds the controller on first use, then fetches with "acgn_feed" as the first argument and
     * the given feedId.
     */
    public void requestCloudConfig(String feedId, CloudConfigCallback callback) {
        if (mUGCCloudConfigController == null) {
            mUGCCloudConfigController = new UGCCloudConfigController();
        }
        mUGCCloudConfigController.fetchCloudConfig("acgn_feed", feedId, callback);
    }

    /**
     * Forwards to the pingback module only when one exists; otherwise the event is dropped.
     */
    public void sendBehaviorPingbackWithZdydata(String bstp, String pu, String ht, String r, String zdy, String bizparams){
        if (mPingbackModule != null){
            mPingbackModule.sendBehaviorPingback(bstp, pu, ht, r, zdy, bizparams);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(mGetAllCommentDisposable);
        if(mUGCCloudConfigController != null) {
            mUGCCloudConfigController.cancelRequest();
            mUGCCloudConfigController = null;
        }
    }

    /**
     * Sends a new top-level comment and returns LiveData that moves from loading to success or
     * error. Empty content or comicId sets an error at once and sends nothing; because setValue is
     * used there, this must be called on the main thread.
     */
    public LiveData<Resource<FlatCommentBean>> publishComment(String comicId, String episodeId, String content, Set<AtInfo> users) {
        MutableLiveData<Resource<FlatCommentBean>> sendCommentLiveData = new MutableLiveData<>();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(comicId)) {
            sendCommentLiveData.setValue(Resource.error(new NullPointerException("内容不能为空！！！")));
            return sendCommentLiveData;
        }
        // verifyParams starts with verify 0. The retry below writes the verification fields into
        // this same map and sets verify to 1.
        Map<String, String> verifyParams = AcgHttpUtil.getCommonParams();
        verifyParams.put("verify", 0 + "");
        verifyParams.put("agentType", "204");
        // Body fields: comicId is sent as parentId and episodeId as sourceId.
        Map<String, String> params = new HashMap<>();
        params.put("parentId", comicId);
        params.put("content", "" + content);
        params.put("sourceId", episodeId);

        // On a risk-control rejection, open the verification page and retry once with its token
        AcgHttpUtil.callForData(mApiCommentServer.publishCommentLegacy(params, verifyParams)).
                onErrorResumeNext(throwable -> {
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        // Recovery needs the K00001 code and non-empty extra data that parses to a
                        // model with a requestId. Anything else falls through to the plain error
                        // at the end.
                        if (TextUtils.equals("K00001", apiException.getErrorCode()) && !TextUtils.isEmpty(apiException.getExtraData())) {
                            SendCommentlModel model = JsonUtils.fromJson(apiException.getExtraData(), SendCommentlModel.class);
                            if (model != null && !TextUtils.isEmpty(model.getRequestId())) {
                                // execute() returns the verification page's response here, and
                                // only a SUCCESS result leads to the retry.
                                MarchResponse marchResponse = March.newRequest("AcgAppComponent", mContext, "GOTO_WEB_VIEW_FENGKONG")
                                        .extra("fallback", model.getFallback())
                                        .extra("fallbackInfo", model.getFallbackInfo())
                                        .extra("requestId", model.getRequestId())
                                        .extra("token", model.getToken())
                                        .build().execute();
                                if (marchResponse != null && marchResponse.getMarchResult() != null && marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                                    // The token defaults to the one from the rejection. It is
                                    // replaced by the result map's "token" entry when the page
                                    // returns a Map.
                                    String token = model.getToken();
                                    if (marchResponse.getMarchResult().getResult() instanceof Map) {
                                        token = String.valueOf(((Map) marchResponse.getMarchResult().getResult()).get("token"));
                                    }
                                    verifyParams.put("requestId", model.getRequestId());
                                    verifyParams.put("token", token);
                                    verifyParams.put("fallback", String.valueOf(model.getFallback()));
                                    verifyParams.put("fallbackInfo", model.getFallbackInfo());
                                    verifyParams.put("verify", 1 + "");
                                    // The retried call is not wrapped again, so a second rejection
                                    // reaches onError.
                                    return AcgHttpUtil.callForData(mApiCommentServer.publishCommentLegacy(params, verifyParams));
                                }
                            }
                        }
                    }
                    return Observable.error(throwable);
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is set as soon as the request subscribes.
                        sendCommentLiveData.setValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(SendCommentlModel model) {
                        // The local bean combines comicId and the typed content with the feed id
                        // and location that the server returned.
                        sendCommentLiveData.setValue(Resource.success(FlatCommentBean.createBean(comicId, model.getFeedId(), content, model.getLocation())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendCommentLiveData.setValue(Resource.error(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return sendCommentLiveData;
    }

    /**
     * Sends a reply to replayUserId. An empty episodeId falls back to comicId, and any other empty
     * argument sets an immediate error without a request. For example, episodeId "" with comicId
     * "c1" sends entityId c1 and feedId c1.
     */
    public LiveData<Resource<FlatCommentBean>> replyComment(String comicId, String episodeId, String replayUserId, String content, Set<AtInfo> users) {

        MutableLiveData<Resource<FlatCommentBean>> sendCommentLiveData = new MutableLiveData<>();
        if (TextUtils.isEmpty(episodeId)) {
            episodeId = comicId;
        }

        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(replayUserId) || TextUtils.isEmpty(episodeId)) {
            sendCommentLiveData.setValue(Resource.error(new NullPointerException("内容不能为空！！！")));
            return sendCommentLiveData;
        }

        final String finalEpisodeId = episodeId;
        Map<String, String> verifyParams = AcgHttpUtil.getCommonParams();
        verifyParams.put("verify", 0 + "");
        verifyParams.put("agentType", "204");
        // Reply fields are toUid, entityId and feedId (comicId). This endpoint takes verifyParams
        // as its first argument, unlike publishCommentLegacy.
        Map<String, String> params = new HashMap<>();
        params.put("toUid", replayUserId);
        params.put("entityId", finalEpisodeId);
        params.put("content", content);

        params.put("feedId", "" + comicId);
        // Mentions are sent as one JSON string, and only when the set is non-empty.
        if (!CollectionUtils.isEmpty(users)) {
            params.put("atInfos", JsonUtils.toJson(users));
        }
        // On a risk-control rejection, open the verification page and retry once with its token
        AcgHttpUtil.callForData(mApiCommentServer.publishComment(verifyParams, params)).
                onErrorResumeNext(throwable -> {
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        if (TextUtils.equals("K00001", apiException.getErrorCode()) && !TextUtils.isEmpty(apiException.getExtraData())) {
                            SendCommentlModel model = JsonUtils.fromJson(apiException.getExtraData(), SendCommentlModel.class);
                            if (model != null && !TextUtils.isEmpty(model.getRequestId())) {
                                MarchResponse marchResponse = March.newRequest("AcgAppComponent", mContext, "GOTO_WEB_VIEW_FENGKONG")
                                        .extra("fallback", model.getFallback())
                                        .extra("fallbackInfo", model.getFallbackInfo())
                                        .extra("requestId", model.getRequestId())
                                        .extra("token", model.getToken())
                                        .build().execute();
                                if (marchResponse != null && marchResponse.getMarchResult() != null && marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                                    String token = model.getToken();
                                    if (marchResponse.getMarchResult().getResult() instanceof Map) {
                                        token = String.valueOf(((Map) marchResponse.getMarchResult().getResult()).get("token"));
                                    }
                                    verifyParams.put("requestId", model.getRequestId());
                                    verifyParams.put("token", token);
                                    verifyParams.put("fallback", String.valueOf(model.getFallback()));
                                    verifyParams.put("fallbackInfo", model.getFallbackInfo());
                                    verifyParams.put("verify", 1 + "");
                                    // This single retry carries the verification fields; if it
                                    // fails, the error goes to onError.
                                    return AcgHttpUtil.callForData(mApiCommentServer.publishComment(verifyParams, params));
                                }
                            }
                        }
                    }
                    return Observable.error(throwable);
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentLiveData.setValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(SendCommentlModel model) {
                        // The bean's parent is the presenter's parentId from init, not comicId,
                        // and its id is the commentId returned by the server.
                        sendCommentLiveData.setValue(Resource.success(FlatCommentBean.createBean(parentId, model.getCommentId(), content, model.getLocation())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendCommentLiveData.setValue(Resource.error(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return sendCommentLiveData;
    }
}
