/*
 * Fetches purchase information for the video loaded in a QYVideoView and hands it to a content-buy
 * listener, which shows either a VIP tip or a live "not begun" tip. The entry points are the error
 * callbacks, trial end and the unlock layers; each either reuses the cached mBuyInfo or starts a
 * request. A request goes to a plain content-buy task or to a cloud-ticket task, chosen from the
 * video info or movie entity, and a parsed success is stored in mBuyInfo before the shared
 * callback calls showBuyInfo. An active interceptor is stopped in place of a request, and
 * mCanceled makes late responses be dropped. Separately, a multi-device intercept request stores
 * VipMultipleData and can fall back to built-in defaults.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.contentbuy.IBuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.aux.TkCloudContentBuyTask;
import com.iqiyi.video.qyplayersdk.contentbuy.statistics.ContentBuyStatistics;
import com.iqiyi.video.qyplayersdk.playerapi.PlayerControl;
import com.iqiyi.video.qyplayersdk.playerapi.Prioritized;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayErrorCodeParser;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecore.utils.StringUtils;
import java.util.HashMap;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.request.RequestFacade;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.ContentBuyRequest;
import org.teldetix.video.playernetwork.httprequest.impl.VipMultipleInterceptTask;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.VipMarketButton;
import org.velreren.android.corejar.model.VipMultipleData;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/**
 * 用于获取付费购买信息
 */
public class BuyBizController implements IBuyBizController {
    private static final String TAG = "ContentBuyController";

    /**
     * Null means nothing is cached. It is set by a parsed success on either request path, or by a
     * BuyInfo carrying only networkError after a plain-request failure. It is cleared by
     * clearBuyInfo and release.
     */
    private BuyInfo mBuyInfo;
    private QYVideoView mQYVideoView;

    /**
     * Latest task of each kind, kept so a new request can cancel the previous one through
     * RequestFacade before issuing its own.
     */
    private ContentBuyRequest mRequestContentBuyTask;
    private TkCloudContentBuyTask mRequestTkCloudContentBuyTask;

    /**
     * Fetched lazily from the view while null. Whenever isActive() is true it is stopped instead
     * of starting a buy request or the VIP layer flow.
     */
    private PlayerControl mContentBuyInterceptor;//视频拦截器实例
    /**
     * Optional. Its priority goes to the cloud-ticket request as the next-trailer value, and 0 is
     * used when it is absent.
     */
    @Nullable
    private Prioritized mNextTkCloudTrailerFetcher;
    private IContentBuyListener mContentBuyListener;

    /**
     * Each perform method resets this to false just before issuing, so a cancel affects only
     * responses already in flight.
     */
    private boolean mCanceled;

    /**
     * Written only by the callbacks of requestVipMultiInterceptData. It becomes null after a
     * failure that has no default.
     */
    private VipMultipleData vipMultipleData;

    public BuyBizController(QYVideoView qyVideoView) {
        this.mQYVideoView = qyVideoView;
    }


    @Override
    public BuyInfo getBuyInfo() {
        return mBuyInfo;
    }

    /**
     * For live types UGC_TYPE and PPC_TYPE the video id is used. Every other type, including an
     * unrecognised one, uses the tv id.
     */
    private String getBuyVideoId() {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        String videoType = PlayerInfoUtils.getLiveType(playerInfo);
        String tvId;

        if (!"UGC_TYPE".equals(videoType) && !"PPC_TYPE".equals(videoType)) {
            tvId = PlayerInfoUtils.getTvId(playerInfo);
        } else {
            tvId = PlayerInfoUtils.getVideoId(playerInfo);
        }
        return tvId;
    }

    @Override
    public void cancelRequest() {
        // Only sets the flag and does not stop the network task. The response callbacks check the
        // flag and drop the result.
        mCanceled = true;
    }

    @Override
    public void clearBuyInfo() {
        mBuyInfo = null;
    }

    /**
     * 获取拦截初始化数据
     */
    private VipMultipleData getDefaultData(int isVipMultilLock) {
        // Only lock value 2 yields a fallback: a device-limit prompt with showType 3 and two
        // buttons. Value 1 only reports a failure statistic, and any other value returns null
        // silently. Callers treat null as a failure.
        if (isVipMultilLock == 2) {
            //初始化 返回
            VipMultipleData dto = new VipMultipleData();
            dto.title = "检测到您的账号当前正在播放的设备达到上限，可进行设备管理或切换账号继续观看";
            dto.showType = 3;
            VipMarketButton btn1 = new VipMarketButton();
            dto.button1 = btn1;

            btn1.text = "设备管理";
            btn1.type = "12";
            btn1.fc = "a8b1fd37da2cd952";

            VipMarketButton btn2 = new VipMarketButton();
            dto.button2 = btn2;
            btn2.text = "登录新账号";
            btn2.type = "16";
            btn2.fc = "a8b1fd37da2cd952";
            // The intercept key is built from the lock value, so value 2 reports "Intercept2".
            ContentBuyStatistics.reportIntercept("1", "Intercept" + isVipMultilLock, "ReqFail_UseDefault", "");
            return dto;
        } else if (isVipMultilLock == 1) {
            ContentBuyStatistics.reportIntercept("1", "Intercept" + isVipMultilLock, "ReqFail", "");
        }
        return null;
    }

    private int getHasNextTkCloudTrailer() {
        // Returns 0 when no fetcher is set.
        if (mNextTkCloudTrailerFetcher != null) return mNextTkCloudTrailerFetcher.getPriority();
        return 0;
    }

    public VipMultipleData getVipMultipleData() {
        return vipMultipleData;
    }

    /**
     * The callback of getting content buy info
     */
    private IPlayerRequestCallBack<AbsBuyInfo> mContentBuyCallback = new IPlayerRequestCallBack<AbsBuyInfo>() {
        // Shared by the internal entry points, and both outcomes call showBuyInfo. That shows
        // whatever mBuyInfo then holds: parsed data, a networkError-only BuyInfo after a plain
        // failure, or the earlier value, possibly null, after a cloud-ticket failure.
        @Override
        public void onFail(int reason, Object content) {
            showBuyInfo();
        }

        @Override
        public void onSuccess(int reason, AbsBuyInfo content) {
            showBuyInfo();
        }
    };

    private void onVipLayerShow(final PlayerInfo playerInfo, String errorCode) {
        // Returns silently when album or video info is missing, even though the error callbacks
        // still report the error as handled.
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
            return;
        }

        // An active interceptor takes precedence over every later branch: it is stopped and
        // nothing else happens.
        if (mContentBuyInterceptor == null) {
            mContentBuyInterceptor = mQYVideoView.getContentBuyInterceptor();
        }
        // 如果已经设置了购买拦截器,告诉拦截器,要发送购买了
        if (mContentBuyInterceptor != null && mContentBuyInterceptor.isActive()) {
            mContentBuyInterceptor.stop();
            return;
        }

        // Jump type 6 goes to the unlock path instead of ending the trial.
        int jumpType = PlayErrorCodeParser.parsePlayErrorCode(errorCode);
        if (jumpType == 6) {
            onUnlockErrorCallback();
            return;
        }

        // With album category -1, a VPlay request is sent first and the buy flow starts only once
        // it answers. It starts whether the request succeeds or fails, and the response itself is
        // not read.
        if (playerInfo.getAlbumInfo().getCid() == -1) {
            VPlayHelper vPlayHelper = new VPlayHelper(1);
            VPlayParam vPlayParam = PlayerInfoUtils.buildVPlayParam(playerInfo, "1,2,3", PlayerPassportUtils.getPassportAdapter());
            vPlayHelper.requestVPlay(PlayerGlobals.appContext, vPlayParam, new IVPlay.IVPlayCallback() {
                @Override
                public void onSuccess(VPlayResponse response) {
                    onTrialWatchingEnd();
                    // Playback stops right after onTrialWatchingEnd returns, which may only have
                    // started an asynchronous buy request.
                    mQYVideoView.stopPlayback(true);
                }

                @Override
                public void onFail(int code, Object result) {
                    onTrialWatchingEnd();
                    mQYVideoView.stopPlayback(true);
                }
            }, mQYVideoView.getVPlayInterceptor(), mQYVideoView.getInstanceId());
        } else {
            onTrialWatchingEnd();
            mQYVideoView.stopPlayback(true);
        }

    }

    @Override
    public void onUnlockErrorCallback() {
        // When feature switch 0 is on, this only logs; nothing is requested or shown.
        if (FeatureSwitchHelper.isEnabled(0)) {
            PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, " onUnlockErrorCallback. isDlanMode");
            return;
        }
        // Passes the video id as both the tv id and the video id, unlike requestBuyInfo, which
        // passes getBuyVideoId and a null video id.
        if (mBuyInfo == null) {
            String tvId = PlayerInfoUtils.getVideoId(mQYVideoView.getNullablePlayerInfo());
            requestBuyInfoWithVideoId(mContentBuyCallback, tvId, tvId, getHasNextTkCloudTrailer());
        } else {
            showBuyInfo();
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; onTrialWatchingEnd is called.");
        // A cached result is shown at once with no network call. Even a networkError-only BuyInfo
        // counts as cached, so no retry happens until it is cleared.
        if (mBuyInfo == null) {
            requestBuyInfo(mContentBuyCallback);
        } else {
            showBuyInfo();
        }
    }

    @Override
    public void onQimoUnlockLayerShow(String tvId) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; onQimoUnlockLayerShow is called, tvid = ", tvId);
        if (mBuyInfo == null) {
            // An empty or "0" id is replaced; for example, "0" becomes the id of the currently
            // loaded video.
            if (TextUtils.isEmpty(tvId) || tvId.equals("0")) {
                tvId = PlayerInfoUtils.getVideoId(mQYVideoView.getNullablePlayerInfo());
            }
            requestBuyInfoWithVideoId(mContentBuyCallback, tvId, tvId, getHasNextTkCloudTrailer());
        } else {
            showBuyInfo();
        }
    }

    @Override
    public void release() {
        // Clearing first and then setting the flag means a response still in flight is dropped, so
        // mBuyInfo stays null afterwards.
        clearBuyInfo();

        cancelRequest();
    }

    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> callback) {
        // The callback may be null, in which case the result only lands in mBuyInfo.
        String buyVideoId = getBuyVideoId();

        requestBuyInfoWithVideoId(callback, buyVideoId, null, getHasNextTkCloudTrailer());
    }

    @Override
    public void requestShowVipLayer(PlayerInfo playerInfo) {
        // With incomplete player info it falls back to requestBuyInfo, which reads the ids from
        // the view's current player info rather than from this argument.
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
            requestBuyInfo(mContentBuyCallback);
            return;
        }

        // Both kinds of in-flight request are cancelled so that a late response cannot overwrite
        // the result of the new one.
        if (mRequestContentBuyTask != null) {
            RequestFacade.cancelRequest(mRequestContentBuyTask);//取消请求
        }
        if (mRequestTkCloudContentBuyTask != null) {
            RequestFacade.cancelRequest(mRequestTkCloudContentBuyTask);
        }

        int cid = PlayerInfoUtils.getCategoryId(playerInfo);
        String sourceId = PlayerInfoUtils.getTvId(playerInfo);
        String tvId = PlayerInfoUtils.getVideoId(playerInfo);

        // The endpoint is chosen only by this player's cloud ticket type: -1 means the plain
        // request, and any other value means the cloud-ticket request keyed by video id. The movie
        // entity and the interceptor are not consulted here.
        if (playerInfo.getVideoInfo().getCloudTicketType() == -1) {
            performVideoRequestContentBuy(sourceId, mContentBuyCallback, cid, tvId);
        } else {
            performCloudTicketRequestContentBuy(mContentBuyCallback, tvId, getHasNextTkCloudTrailer());
        }
    }

    public void requestVipMultiInterceptData(Context context, final int isVipMultilLock, String albumId, String tvId, String channelId, final IPlayerRequestCallBack<VipMultipleData> requestCallBack) {
        // Overload that passes "0" as lang.
        requestVipMultiInterceptData(context, isVipMultilLock, albumId, tvId, channelId, "0", requestCallBack);
    }

    public void requestVipMultiInterceptData(Context context, final int isVipMultilLock, String albumId, String tvId, String channelId, String lang, final IPlayerRequestCallBack<VipMultipleData> requestCallBack) {
        DebugLog.i("VipPlayerTag", "requestVipMultiInterceptData");
        // The request gets 1 when the lock value is 2 and 0 otherwise, followed by the album, tv
        // and channel ids and lang.
        RequestFacade.executeRequestWithAdapter(context, new VipMultipleInterceptTask(), new IPlayerRequestCallBack<VipMultipleData>() {
            @Override
            public void onFail(int reason, Object content) {
                // A default is delivered through onSuccess, so the caller sees it as a success.
                // When there is no default, the stored data is cleared and the caller gets onFail
                // with null content.
                VipMultipleData vipMultipleData = getDefaultData(isVipMultilLock);
                if (vipMultipleData != null) {
                    BuyBizController.this.vipMultipleData = vipMultipleData;
                    BuyBizController.this.vipMultipleData.isVipMultilLock = isVipMultilLock;
                    if (null != requestCallBack) {
                        requestCallBack.onSuccess(reason, vipMultipleData);
                    }
                } else {
                    BuyBizController.this.vipMultipleData = null;
                    if (null != requestCallBack) {
                        requestCallBack.onFail(reason, null);
                    }
                }
            }

            @Override
            public void onSuccess(int reason, VipMultipleData vipMultipleData) {
                // The lock value is stamped on the stored object before the caller is notified.
                // The success statistic is reported after the callback, and a null payload is sent
                // to onFail, where defaults may still apply.
                if (vipMultipleData != null) {
                    BuyBizController.this.vipMultipleData = vipMultipleData;
                    BuyBizController.this.vipMultipleData.isVipMultilLock = isVipMultilLock;
                    if (null != requestCallBack) {
                        requestCallBack.onSuccess(reason, vipMultipleData);
                    }
                    ContentBuyStatistics.reportIntercept("1", "Intercept" + isVipMultilLock, "ReqOk_showtype" + BuyBizController.this.vipMultipleData.showType, "");
                } else {
                    onFail(reason, null);
                }
            }
        }, new VipMultipleInterceptTask.VipMultipleDataParser(), isVipMultilLock == 2 ? 1 : 0,
                albumId, tvId, channelId, lang);
    }

    /**
     * 显示付费面板前，根据异常的情况判断是否切换面板样式
     */
    private void showBuyInfo() {
        // Fetched lazily from the view; if it is still null, nothing is shown at all.
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }

        if (mContentBuyListener == null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; mContentBuyListener is null.");
            return;
        }

        // Taken from the type of the first buy-data entry, and -1 when there is no entry. Type 2
        // overrides the live "not begun" tip.
        int buyTipType = -1;
        if (mBuyInfo != null
                && mBuyInfo.mBuyDataList != null
                && !mBuyInfo.mBuyDataList.isEmpty()) {
            buyTipType = mBuyInfo.mBuyDataList.get(0).type;
        }

        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        // Nothing is shown without player info. When the EPG fail type is "eposideNotBegin" and
        // the first type is not 2, the live tip 4 is shown. Otherwise showVipTip receives
        // mBuyInfo, which may be null.
        if (playerInfo != null) {
            EPGLiveData epgLiveData = playerInfo.getEPGLiveData();
            if (buyTipType != 2 && epgLiveData != null
                    && "eposideNotBegin".equals(epgLiveData.getFailType())) {
                mContentBuyListener.showLivingTip(4);
            } else {
                mContentBuyListener.showVipTip(mBuyInfo);
            }
        }
    }

    /**
     * 根据视频id构建对象请求购买信息，存储到mBuyInfo.
     */
    private void requestBuyInfoWithVideoId(@Nullable final IPlayerRequestCallBack<AbsBuyInfo> callback, final String tvId, String videoId,
                                           final int hasNextTrial) {
        if (mQYVideoView == null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }

        if (mContentBuyInterceptor == null) {
            mContentBuyInterceptor = mQYVideoView.getContentBuyInterceptor();
        }

        // As in onVipLayerShow, an active interceptor is stopped instead of requesting. The
        // callback is never invoked, so nothing is shown.
        if (mContentBuyInterceptor != null && mContentBuyInterceptor.isActive()) {
            mContentBuyInterceptor.stop();
            PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; request buy info is intercepted.");
            return;
        }

        if (mRequestContentBuyTask != null) {
            RequestFacade.cancelRequest(mRequestContentBuyTask);
        }
        if (mRequestTkCloudContentBuyTask != null) {
            RequestFacade.cancelRequest(mRequestTkCloudContentBuyTask);
        }

        // Falls back to category -1 when there is no player or album info.
        int cid = mQYVideoView != null && mQYVideoView.getNullablePlayerInfo() != null
                && mQYVideoView.getNullablePlayerInfo().getAlbumInfo() != null
                ? mQYVideoView.getNullablePlayerInfo().getAlbumInfo().getCid() : -1;
        performRequestContentBuy(tvId, videoId, callback, cid, hasNextTrial);
    }

    /**
     * 根据信息构建对象请求购买信息
     *
     * @param cid 请求的栏目
     */
    private void performRequestContentBuy(String tvId, String videoId, final IPlayerRequestCallBack<AbsBuyInfo> callback,
                                          int cid, int hasNextTkCloudTrailer) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        // A null, empty or "0" video id is replaced by the loaded video's id; for example,
        // requestBuyInfo passes null, so the current video's id is used.
        if (playerInfo != null && (TextUtils.isEmpty(videoId) || "0".equals(videoId)) && playerInfo.getVideoInfo() != null) {
            videoId = playerInfo.getVideoInfo().getId();
        }
        String cloudTicketId = PlayerInfoUtils.getCloudTicketId(playerInfo);
        boolean isTkCloudFilm = playerInfo != null && playerInfo.getVideoInfo() != null &&
                playerInfo.getVideoInfo().isCloudTicketFilm();
        boolean hasTkCloudFilm = false;
        MovieJsonEntity mMovieJsonEntity = mQYVideoView.getMovieJsonEntity();
        if (mMovieJsonEntity != null && mMovieJsonEntity.getCloudTicket() != -1) {
            hasTkCloudFilm = true;
        }
        // The cloud-ticket path is taken when the video info marks a cloud ticket film, or when
        // the movie entity's cloud ticket is not -1. It uses the cloud ticket id if that is
        // non-empty, otherwise the resolved video id, and cid is not passed on.
        if (isTkCloudFilm || hasTkCloudFilm) {
            performCloudTicketRequestContentBuy(callback, TextUtils.isEmpty(cloudTicketId) ? videoId : cloudTicketId, hasNextTkCloudTrailer);
        } else {
            performVideoRequestContentBuy(tvId, callback, cid, videoId);
        }
    }

    private void performVideoRequestContentBuy(String tvId, final IPlayerRequestCallBack<AbsBuyInfo> callback,
                                               int cid, String videoId) {
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        // Extra parameters come from the listener. They stay null when there is no listener and
        // are passed on to the request as they are.
        HashMap contentBuyExtendParameter = null;
        if (mContentBuyListener != null) {
            contentBuyExtendParameter = mContentBuyListener.getContentBuyExtendParameter();
        }
        mRequestContentBuyTask = new ContentBuyRequest(contentBuyExtendParameter);
        mRequestContentBuyTask.setCategoryId(cid);
        // The request may retry up to 3 times, with a timeout value of 10000.
        mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        // Resetting just before issuing keeps an earlier cancel from dropping this response.
        mCanceled = false;
        // Start time, used for the elapsed duration in every statistics report below.
        final long startTime = System.currentTimeMillis();
        final String finalVideoId = videoId;
        final String finalTvId = tvId;
        IPlayerRequestCallBack<String> callBack = new IPlayerRequestCallBack<String>() {
            @Override
            public void onSuccess(int reason, String content) {
                // A cancelled, null or empty response is only reported, with both URL flags 0. The
                // callback is not called and mBuyInfo is left untouched, so the caller hears
                // nothing.
                if (mCanceled || mRequestContentBuyTask == null || content == null) {
                    ContentBuyStatistics.reportRequestResult(finalVideoId, "",
                            finalTvId, finalVideoId,
                            content,
                            "", (System.currentTimeMillis() - startTime), 0, 0);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ContentBuyStatistics.reportRequestResult(finalVideoId, "",
                            finalTvId, finalVideoId,
                            content,
                            "", (System.currentTimeMillis() - startTime), 0, 0);
                    return;
                }

                PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");
                // Cached before the callback so that showBuyInfo, reached through
                // mContentBuyCallback, sees the new data.
                mBuyInfo = mRequestContentBuyTask.parseBuyInfo(content);
                if (callback != null) {
                    callback.onSuccess(reason, mBuyInfo);
                }
                // The last two arguments are 1 when the parsed data has a non-empty cashierUrl or
                // verticalCashierUrl, and 0 otherwise.
                ContentBuyStatistics.reportRequestResult(finalVideoId, "",
                        finalTvId, finalVideoId,
                        content,
                        "",
                        (System.currentTimeMillis() - startTime),
                        mBuyInfo != null
                                && mBuyInfo.mQiyiComBuyData != null
                                && !TextUtils.isEmpty(mBuyInfo.mQiyiComBuyData.cashierUrl) ?
                                1 : 0,
                        mBuyInfo != null
                                && mBuyInfo.mQiyiComBuyData != null
                                && !TextUtils.isEmpty(mBuyInfo.mQiyiComBuyData.verticalCashierUrl) ?
                                1 : 0);
                // Runs after the callback, so the tip is already requested. It passes false, where
                // onVipLayerShow passes true.
                if (mQYVideoView != null) {
                    mQYVideoView.stopPlayback(false);
                }
            }

            @Override
            public void onFail(int reason, Object content) {
                // The failure is reported to statistics even when the request was cancelled,
                // because this happens before the flag check.
                ContentBuyStatistics.reportRequest(finalVideoId, "",
                        finalTvId, finalVideoId,
                        reason + "",
                        "", (System.currentTimeMillis() - startTime));
                if (mCanceled) return;
                // Reason 500 becomes networkError "500". Because mBuyInfo is now non-null, later
                // entry points show this object instead of requesting again.
                BuyInfo buyInfo = new BuyInfo();
                buyInfo.networkError = reason + "";
                mBuyInfo = buyInfo;
                PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy fail. reason =", reason);
                if (callback != null) {
                    callback.onFail(reason, content);
                }
            }
        };
        if (mQYVideoView == null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mQYVideoView = null.");
            return;
        }
        // Arguments are tv id, video id and category, in that order.
        RequestFacade.executeRequest(PlayerGlobals.appContext, mRequestContentBuyTask, callBack, tvId, videoId, cid);
    }

    private void performCloudTicketRequestContentBuy(final IPlayerRequestCallBack<AbsBuyInfo> callback, String videoId, int hasNextTkCloudTrailer) {
        // A new task is created on each call and replaces the handle that later cancels use.
        mRequestTkCloudContentBuyTask = new TkCloudContentBuyTask();
        mRequestTkCloudContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;
        IPlayerRequestCallBack<String> callBack = new IPlayerRequestCallBack<String>() {
            @Override
            public void onSuccess(int reason, String content) {
                // Unlike the plain content request, a cancelled response here reports nothing.
                // Failures never replace a cached mBuyInfo.
                if (mCanceled) return;
                // A null or empty success is turned into callback.onFail here, whereas the plain
                // path stays silent.
                if (mRequestTkCloudContentBuyTask == null || content == null || "".equals(content)) {
                    if (callback != null) callback.onFail(reason, content);
                    return;
                }

                PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; request TkCloud content buy success.");
                // Stored before the callback, so mContentBuyCallback shows the fresh data.
                mBuyInfo = mRequestTkCloudContentBuyTask.parseBuyInfo(content + "");
                if (callback != null) callback.onSuccess(reason, mBuyInfo);
            }

            @Override
            public void onFail(int reason, Object content) {
                if (mCanceled) return;
                PlayerLog.logInfoFormatted("PLAY_SDK_CONTENT_BUY", TAG, "; request TkCloud content buy fail. reason =", reason);
                if (callback != null) callback.onFail(reason, content);
            }
        };
        // Keyed by the chosen id, with the trailer priority passed as the extra value.
        RequestFacade.executeRequest(PlayerGlobals.appContext, mRequestTkCloudContentBuyTask, callBack, videoId, hasNextTkCloudTrailer);
    }

    @Override
    public void setContentBuyInterceptor(PlayerControl playerControl) {
        // Setting null makes the next check fetch the interceptor from the view again.
        mContentBuyInterceptor = playerControl;
    }

    @Override
    public void setContentBuyListener(IContentBuyListener contentBuyListener) {
        mContentBuyListener = contentBuyListener;
    }

    @Override
    public void setNextTkCloudTrailerFetcher(@Nullable Prioritized nextTkCloudTrailerFetcher) {
        mNextTkCloudTrailerFetcher = nextTkCloudTrailerFetcher;
    }

    @Override
    public boolean onErrorCallback(PlayerError error, boolean ignoreCheck) {
        // Returns false when there is no player info. It takes over an error only for jump type 1,
        // for jump type 2 when StringUtils.matches accepts the code against "3-3-Q00508", or for
        // jump type 6 unless ignoreCheck is set. For example, jump type 6 with ignoreCheck true
        // returns false.
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }

        String errorCode = error.getV2ErrorCode();
        int jumpType = PlayErrorCodeParser.parsePlayErrorCode(errorCode);

        PlayerLog.logInfoFormatted(TAG, "onErrorCallback. error: ", error, " jumpType is ", jumpType, "");
        boolean needPopupMember = jumpType == 1;
        boolean needPopupMemberForTkCloud = jumpType == 2
                && StringUtils.matches((CharSequence) errorCode, (CharSequence) "3-3-Q00508");
        boolean needPopupToLogin = jumpType == 6;

        if (!needPopupMember && !needPopupMemberForTkCloud && (!needPopupToLogin || ignoreCheck)) {
            return false;
        }

        // True is returned even if onVipLayerShow later stops early for missing album or video
        // info.
        onVipLayerShow(playerInfo, errorCode);
        return true;
    }

    @Override
    public boolean onErrorV2Callback(PlayerErrorInfo errorInfo, boolean ignoreCheck) {
        // Same decision as onErrorCallback, except the code comes from PlayerErrorInfo.getCode
        // rather than the v2 error code.
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }

        String errorCode = errorInfo.getCode();
        int jumpType = PlayErrorCodeParser.parsePlayErrorCode(errorCode);

        PlayerLog.logInfoFormatted(TAG, "onErrorV2Callback. error: ", errorInfo, " jumpType is ", jumpType, "");
        boolean needPopupMember = jumpType == 1;
        boolean needPopupMemberForTkCloud = jumpType == 2
                && StringUtils.matches((CharSequence) errorCode, (CharSequence) "3-3-Q00508");
        boolean needPopupToLogin = jumpType == 6;

        if (!needPopupMember && !needPopupMemberForTkCloud && (!needPopupToLogin || ignoreCheck)) {
            return false;
        }

        onVipLayerShow(playerInfo, errorCode);
        return true;
    }
}
