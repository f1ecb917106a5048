/*
 * Video page presenter that fetches video detail, related recommendations, comment counts and
 * interaction config through a VideoService built in the constructor, and hands results to the
 * attached view or to a passed listener. History and collection reads and writes go through March
 * requests to other components rather than over HTTP. The collection state answer is broadcast on
 * EventBus instead of going to the view. Each HTTP query keeps its Disposable in a field or in the
 * per-id map so that onRelease can cancel it, and the detail and comment-count queries also cancel
 * their earlier request when repeated. The pingback helpers merge shared parameters and forward
 * them to mPingbackModule, doing nothing when that module is null.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.PendingState;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.videocomponent.FunInteractListener;
import com.iqiyi.acg.videocomponent.iface.HistoryCallback;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoPresenter;
import com.iqiyi.dataloader.apis.VideoService;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.FunInteract;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseVideoPresenter extends AcgBaseMvpModulePresenter<IBaseVideoPresenter> {
    /**
     * Holds one pending comment-count request per qipuId. Entries are stored in onSubscribe, a new
     * query for the same id disposes the stored one, and onRelease disposes them all.
     */
    Map<String, Disposable> otherInfoDisposables = new HashMap<>();
    /**
     * Holds the current video-detail request; queryVideoDetailFromNet disposes it before starting
     * another.
     */
    private Disposable vdieoDetailDisposable;
    /**
     * Set in onSubscribe of queryRecommendVideo and disposed when a value, an error or completion
     * arrives.
     */
    private Disposable videoRecommendDisposable;
    /**
     * Set by queryFunInteract so that onRelease can cancel the request.
     */
    private Disposable funInteractDisposable;
    /**
     * Built in the constructor; every network query in this presenter calls through it.
     */
    private VideoService mApiVideoServer;

    public BaseVideoPresenter(Context context, String publishEntityId) {
        super(context, publishEntityId, null);
        mContext = context;
        String playerCoreId = PlayerConfigHelper.getPlayerCoreId();

        // Every response from mApiVideoServer passes through AcgHttpUtil.decrypt with the
        // application context. The three 5L values are handed unchanged to HttpConfig.
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptors(
                response -> AcgHttpUtil.decrypt(AppGlobals.appContext, response), true), 5L, 5L, 5L);
        mApiVideoServer = AcgApiFactory.createApiWithConfig(VideoService.class,
                playerCoreId, httpConfig);

    }

    /**
     * Set from the constructor argument; used by the collection requests, login, token purchase
     * and the pingback helpers.
     */
    private Context mContext;

    /**
     * Reads membership from UserInfoModule on each call; nothing is cached here.
     */
    public boolean isFunVip() {
        return UserInfoModule.hasMonthlyMember();
    }

    public boolean isQyVip() {
        return UserInfoModule.isVipValid();
    }

    /**
     * Delivers the result to the attached view as a HistoryCallback. If mAcgView is null the query
     * still runs, but the result is dropped.
     */
    public void queryVideoHistory(String qipuId) {
        queryVideoHistory(qipuId, mAcgView);
    }

    /**
     * Asks the history component for the record of qipuId. A null response yields a null item, and
     * the callback receives qipuId alongside the item so the caller can match the answer to its
     * request.
     */
    public void queryVideoHistory(String qipuId, HistoryCallback callback) {

        March.newRequest("AcgHistoryComponent", AppGlobals.appContext,
                "ACTION_QUERY")
                .extra("extra", qipuId)
                .build().callback(marchResponse -> {
            //返回结果可能在非主线程,切换一下

            MainThreadHandler.getInstance().post(() -> {
                // The result is cast without a type check, so the history component must return
                // AcgHistoryItemData or null.
                AcgHistoryItemData historyItemData = marchResponse != null ? (AcgHistoryItemData) marchResponse.getResult() : null;
                if (callback != null) {
                    callback.onHistoryUpdated(qipuId, historyItemData);
                }
            });

        });
    }

    /**
     * Builds a full collection record and always adds it; nothing here removes one. entityId
     * becomes the record id, while mEntityId and mEntityName describe the current episode.
     * currentEpisodeCount is stored as text, so 12 becomes "12".
     */
    public void handleCollection(String entityId, String entityTitle, String entityCover,
                                 String mEntityName, String mEntityId, String episodesLastTitle, int currentEpisodeCount,
                                 boolean hasMore, int resourceExternalSource, String ugcAuthor, boolean videoVertical) {
        //收藏
        AcgCollectionItemData collectionItemData = new AcgCollectionItemData();
        collectionItemData.mId = entityId;
        // A guest gets the user id "0" from getUserId.
        collectionItemData.userId = getUserId();
        collectionItemData.type = AcgBizType.CARTOON;
        collectionItemData.totalCount = "" + currentEpisodeCount;
        collectionItemData.mTitle = entityTitle;
        collectionItemData.imageUrl = entityCover;
        // hasMore true stores 1 and false stores 2; saveHistory uses the same mapping for
        // finishState.
        collectionItemData.isFinished = hasMore ? 1 : 2;
        // New collections start at image index 0.
        collectionItemData.readImageIndex = 0;

        collectionItemData.currentChapterTitle = mEntityName;

        collectionItemData.latestChapterId = mEntityId;
        collectionItemData.latestChapterTitle = episodesLastTitle;
        collectionItemData.collectTime = System.currentTimeMillis();
        collectionItemData.mComicExt = new AcgCollectionComicExt(resourceExternalSource, ugcAuthor, videoVertical);
        this.toggleCollection(mContext, collectionItemData, true);
    }

    /**
     * The callback bodies are empty, so neither success nor failure is reported back. Adding sends
     * the whole record, while deleting sends only the id as a string. The mContext parameter
     * shadows the field.
     */
    private void toggleCollection(Context mContext, AcgCollectionItemData mCurrentCollectionItem, boolean isAdd) {
        if (isAdd) {
            March.newRequest("AcgCollectionComponent", mContext,
                    "ACTION_ADD").
                    extra("extra", mCurrentCollectionItem)
                    .build().callback(response -> {
            });
        } else {
            March.newRequest("AcgCollectionComponent", mContext,
                    "ACTION_DELETE").
                    extra("extra", mCurrentCollectionItem.mId + "")
                    .build().callback(response -> {
            });
        }
    }

    /**
     * Only the id is filled in, because the delete path sends nothing else.
     */
    public void cancelCollection(String entityId) {
        //收藏
        AcgCollectionItemData collectionItemData = new AcgCollectionItemData();
        collectionItemData.mId = entityId;
        this.toggleCollection(mContext, collectionItemData, false);
    }

    /**
     * Returns "0" when no user is logged in, otherwise the id reported by UserInfoModule.
     */
    public String getUserId() {
        String result = "0";
        if (UserInfoModule.isLogin()) {
            result = UserInfoModule.getUserId();
        }
        return result;
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }

    /**
     * Writes a history record through the history component using the Context argument rather than
     * the field, with no callback registered. episodeId becomes the current chapter and
     * currentEpisodeId the latest chapter. Both are turned into strings, so a null becomes "null".
     */
    public void saveHistory(Context mContext, String historyId, String entityTitle, String historyCover, String mEntityName,
                            String episodeId, String currentEpisodeId, String episodesLastTitle, int currentEpisodeCount,
                            boolean hasMore, int readImageIndex, int resourceExternalSource, String ugcAuthor, boolean videoVertical) {
        //保存历史记录
        AcgHistoryItemData historyItemData = new AcgHistoryItemData();
        historyItemData.type = AcgBizType.CARTOON;
        historyItemData.comicId = historyId;
        historyItemData.title = entityTitle;
        historyItemData.coverUrl = historyCover;
        // Author is always empty here; the uploader name travels in mComicExt as ugcAuthor.
        historyItemData.author = "";
        historyItemData.currentChapterTitle = mEntityName;
        historyItemData.currentChapterId = "" + episodeId;
        historyItemData.latestChapterId = currentEpisodeId + "";
        historyItemData.latestChapterTitle = episodesLastTitle;
        historyItemData.episodesTotalCount = "" + currentEpisodeCount;
        historyItemData.finishState = hasMore ? 1 : 2;
        historyItemData.readImageIndex = readImageIndex;
        // The vertical flag is stored both on the item and again in mComicExt.
        historyItemData.video_vertical = videoVertical;

        historyItemData.mComicExt = new AcgHistoryComicExt(resourceExternalSource, ugcAuthor, videoVertical);
        March.newRequest("AcgHistoryComponent", mContext,
                "ACTION_ADD_HISTORY").
                extra("extra", historyItemData)
                .build().execute();
    }

    /**
     * The answer goes to EventBus rather than the view, so any subscriber listening for these
     * ValueHolder codes learns the state.
     */
    public void queryCollectionState(String entityId) {
        March.newRequest("AcgCollectionComponent", mContext,
                "ACTION_QUERY").
                extra("extra", entityId)
                .build().callback(response -> {
            // A null response or a null result counts as not collected. Any non-Boolean result
            // would fail the cast.
            boolean hasCollect = false;
            if (null != response && null != response.getResult()) {
                hasCollect = (boolean) response.getResult();
            }
            // Code 47 is posted when the entity is collected, 48 otherwise.
            if (hasCollect) {
                EventBus.getDefault().post(new ValueHolder(47));
            } else {
                EventBus.getDefault().post(new ValueHolder(48));
            }
        });
    }

    /**
     * An empty id is reported through queryVideoDetailError, the same callback the detail query
     * uses.
     */
    public void queryRecommendVideo(final String qipuId) {
        if (TextUtils.isEmpty(qipuId)) {
            mAcgView.queryVideoDetailError("qipuId is null");
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("id", qipuId);
        params.put("size", "20");
        params.put("scenarioId", "102");

        AcgHttpUtil.callForData(mApiVideoServer.getRelatedRecommendations(params))
                .compose(RxTransformers.<List<RecommendVideoBean>>asyncTransformer())
                .doOnNext(recommendVideoBeen -> {
                    if (CollectionUtils.isEmpty(recommendVideoBeen)) {
                        return;
                    }
                    for (int i = 0; i < recommendVideoBeen.size(); i++) {
                        recommendVideoBeen.get(i).setPosition(i);
                    }
                })
                .subscribe(new Observer<List<RecommendVideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        videoRecommendDisposable = d;
                    }

                    @Override
                    public void onNext(List<RecommendVideoBean> value) {
                        // Disposing on the first value ends the subscription, so each call
                        // delivers one list.
                        RxUtils.dispose(videoRecommendDisposable);
                        if (mAcgView != null) {
                            mAcgView.queryRecommendVideoSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(videoRecommendDisposable);
                        if (mAcgView != null) {
                            // Falls back to "unknow" when the error is null or has no message.
                            mAcgView.queryRecommendVideoError(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "unknow");
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(videoRecommendDisposable);
                    }
                });    }

    /**
     * Always treated as uncached, so a null body or an error reaches the view as
     * queryVideoDetailError.
     */
    public void queryVideoDetail(final String qipuId) {
        queryVideoDetailFromNet(qipuId, false);
    }

    private void queryVideoDetailFromNet(final String qipuId, boolean hasCache) {
        if (TextUtils.isEmpty(qipuId)) {
            mAcgView.queryVideoDetailError("qipuId is null");
            return;
        }
        // Cancels any in-flight detail request so that only the latest qipuId's answer reaches the
        // view.
        RxUtils.dispose(vdieoDetailDisposable);
        Map<String, String> params = AcgHttpUtil.getCommonParams();

        // qipuId goes to getVideoDetail as a separate argument, not in the params map.
        AcgHttpUtil.callForData(mApiVideoServer.getVideoDetail(params, qipuId)).compose(RxUtils.<VideoDetailBean>asyncTransformer())
                .subscribe(new Observer<VideoDetailBean>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        vdieoDetailDisposable = d;
                    }

                    @Override
                    public void onNext(VideoDetailBean value) {
                        if (value != null) {
                            if (mAcgView != null)
                                mAcgView.queryVideoDetailSuccess(value);
                        } else {
                            // With hasCache true, a null body is ignored silently; onError does
                            // the same for errors.
                            if (hasCache) {
                                //有缓存时，不做处理
                            } else {
                                if (mAcgView != null)
                                    mAcgView.queryVideoDetailError("server data is null");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            if (hasCache) {
                                //有缓存时，不做处理
                            } else {
                                mAcgView.queryVideoDetailError(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "unknow");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An empty id is reported as an error carrying that same id.
     */
    public void queryVideoOtherInfo(final String qipuId) {
        if (TextUtils.isEmpty(qipuId)) {
            mAcgView.queryLikeAndCommentError(qipuId);
            return;
        }
        // Cancels only an earlier request for the same qipuId; requests for other ids keep
        // running.
        if (otherInfoDisposables.containsKey(qipuId)) {
            RxUtils.dispose(otherInfoDisposables.get(qipuId));
        }
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        // The video id is sent under the key bookId.
        params.put("bookId", qipuId);

        AcgHttpUtil.callForData(mApiVideoServer.getCommentCount(params)).compose(RxUtils.<FlatCommentCountModel.DataBean>asyncTransformer())
                .subscribe(new Observer<FlatCommentCountModel.DataBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        otherInfoDisposables.put(qipuId, d);
                    }

                    @Override
                    public void onNext(FlatCommentCountModel.DataBean value) {
                        if (mAcgView != null) {
                            mAcgView.queryLikeAndCommentSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // The error callback gets only the id, not the cause.
                            mAcgView.queryLikeAndCommentError(qipuId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(vdieoDetailDisposable);
        RxUtils.dispose(videoRecommendDisposable);
        RxUtils.dispose(funInteractDisposable);
        for (String key : otherInfoDisposables.keySet()) {
            RxUtils.dispose(otherInfoDisposables.get(key));
        }
    }

    /**
     * Starts the token login flow with the caller's product id.
     */
    public void toBuyFunVip(String productId) {
        UserInfoModule.loginWithToken(mContext, productId);
    }

    /**
     * Same flow as toBuyFunVip, with a fixed product id.
     */
    public void toBuyFunVipTS50() {
        UserInfoModule.loginWithToken(mContext, "8d623470193b998f");
    }

    /**
     * Forwards params unchanged as a feed pingback.
     */
    public void sendVideoDurationToBabel(Map<String, String> params) {
        if(mPingbackModule != null){
            mPingbackModule.sendFeedPingback(params);
        }
    }



    /**
     * Copies the shared pingback fields into the caller's map, overwriting keys of the same name,
     * then sends the map as a search pingback. The caller's map is modified, and null params sends
     * nothing.
     */
    public void sendCommunityTimePingBack(HashMap<String, String> params) {

        if(mPingbackModule != null && params != null){

            Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
            if(commonPingbackParam != null){
                params.putAll(commonPingbackParam);
            }

            mPingbackModule.sendSearchPingback(params);
        }
    }

    /**
     * Follows the same merge as sendCommunityTimePingBack, but sends an exposure pingback.
     */
    public void sendTimePingBack(HashMap<String, String> params) {

        if(mPingbackModule != null && params != null){

            Map<String, String> commonPingbackParam = getCommonPingbackParam(mContext);
            if(commonPingbackParam != null){
                params.putAll(commonPingbackParam);
            }

            // When aid equals PendingState.pendingTag, the pending extra and pending object are
            // attached as JSON under cpack and upack.
            if(TextUtils.equals(params.get("aid"), PendingState.pendingTag)){
                params.put("cpack",JsonUtils.toJson(PendingState.pendingExtra));
                params.put("upack", JsonUtils.toJson(PendingState.pendingObject));
            }



            mPingbackModule.sendExposurePingback(params);
        }

    }

    /**
     * The shared fields are passed as one Object together with the page type from RPageRegistry,
     * followed by the five strings in the order given.
     */
    public void sendPagePingBack(String pingbackRpage, String bstp, String s, String pbvalue, String t) {
        if(mPingbackModule != null){

            mPingbackModule.sendTypedPingback((Object) getCommonPingbackParam(mContext), RPageRegistry.rpageValue,
                    pingbackRpage, bstp, s, pbvalue, t);
        }

    }

    /**
     * Starts from the module's own common params and lays the caller's params over them, so the
     * caller's values win on a clash, the reverse of the time pingbacks. The caller's map is not
     * modified.
     */
    public void sendBabelPingBack(Map<String, String> params) {
        if(mPingbackModule != null){
            Map<String, String> commonPingbackParams = mPingbackModule.buildCommonParams(mContext);
            commonPingbackParams.putAll(params);
            mPingbackModule.sendEventPingback(commonPingbackParams);
        }


    }

    /**
     * Same shape as sendPagePingBack, using the block type and the block arguments.
     */
    public void sendBlockPingBack(String pingbackRpage, String blockValue, String rseat, String aid, String extraParams) {
        if(mPingbackModule != null){

            mPingbackModule.sendTypedPingback((Object) getCommonPingbackParam(mContext), RPageRegistry.blockValue,
                    pingbackRpage, blockValue, rseat, aid, extraParams);
        }

    }

    /**
     * Same shape as sendPagePingBack, using the click type and the click arguments.
     */
    public void sendClickPingBack(String pingbackRpage, String clickValue, String rseat, String aid, String extraParams) {
        if(mPingbackModule != null){

            mPingbackModule.sendTypedPingback((Object) getCommonPingbackParam(mContext), RPageRegistry.clickType,
                    pingbackRpage, clickValue, rseat, aid, extraParams);
        }
    }

    /**
     * Results go to the passed listener rather than the view; with a null listener the request
     * still runs and the result is dropped.
     */
    public void queryFunInteract(FunInteractListener iFunInteract) {

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        // Two interface codes are sent comma-separated in a single parameter.
        params.put("interfaceCode", "a3045481fb4f429c,8904773fb451e35a");
        // Only the result list of the response is passed downstream.
        AcgHttpUtil.callForData(mApiVideoServer.getFunInteract(params)).map(FunInteract::getResult)
                .compose(RxUtils.<List<FunInteract.ResultBean>>asyncTransformer())
                .subscribe(new Observer<List<FunInteract.ResultBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        funInteractDisposable = d;
                    }

                    @Override
                    public void onNext(List<FunInteract.ResultBean> value) {
                        if (iFunInteract != null) {
                            iFunInteract.onLoadSucceeded(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iFunInteract != null) {
                            iFunInteract.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
