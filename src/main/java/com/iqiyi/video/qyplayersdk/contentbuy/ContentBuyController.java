/*
 * Fetches and caches purchase information for the playing content, and when a trial viewing ends
 * decides whether to show a VIP tip or a live-not-started tip. requestBuyInfo either hands the
 * request to an interceptor or cancels any previous task, builds a new one and sends it through
 * PlayerRequestManager. The wrapping callback stores the parsed BuyInfo in mBuyInfo before passing
 * it on. onTrialWatchingEnd reuses that cached value or requests one, with an internal callback
 * that calls showBuyInfo. release clears the cache, drops the invoker and sets mCanceled so late
 * responses are ignored.
 */
package com.iqiyi.video.qyplayersdk.contentbuy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;

public class ContentBuyController implements IContentBuy {
    private IContentBuyInvoker mInvokerQYMediaPlayer;
    private IContentBuyInterceptor mContentBuyInterceptor;
    private IfaceGetContentBuyTask mRequestContentBuyTask;

    private BuyInfo mBuyInfo;
    /**
     * Set true by release and reset to false at the start of each request; both response callbacks
     * check it, so answers arriving after release are dropped.
     */
    private boolean mCanceled;

    public ContentBuyController(@NonNull IContentBuyInvoker invokerQYMediaPlayer,
                                IContentBuyInterceptor contentBuyInterceptor) {
        mInvokerQYMediaPlayer = invokerQYMediaPlayer;
        mContentBuyInterceptor = contentBuyInterceptor;

    }

    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callback) {
        // When the interceptor claims the request it does all the work, and the callback argument
        // is never invoked on this path.
        if (mContentBuyInterceptor != null && mContentBuyInterceptor.intercept()) {
            mContentBuyInterceptor.requestBuyInfo();
            DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", "; request buy info is intercepted.");
            return;
        }

        if (mInvokerQYMediaPlayer == null) {
            DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController",
                    "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }
        String buyVideoId = getBuyVideoId();
        // Cancelling the previous task keeps at most one request in flight; the field is then
        // replaced with the new task.
        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }

        // Stays -1 when there is no player info or album info.
        int channelId = -1;
        if (mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer.getNullablePlayerInfo() != null
                && mInvokerQYMediaPlayer.getNullablePlayerInfo().getAlbumInfo() != null) {
            channelId = mInvokerQYMediaPlayer.getNullablePlayerInfo().getAlbumInfo().getCid();
        }

        performRequestContentBuy(buyVideoId, callback, channelId);
    }

    // UGC and PPC live content is looked up by tvId, everything else by albumId
    private String getBuyVideoId() {
        // The invoker is dereferenced without a null check, so this must only be called after
        // requestBuyInfo has checked it.
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getNullablePlayerInfo();
        String liveType = PlayerInfoUtils.getLiveType(playerInfo);
        if ("UGC_TYPE".equals(liveType) || "PPC_TYPE".equals(liveType)) {
            return PlayerInfoUtils.getTvId(playerInfo);
        } else {
            return PlayerInfoUtils.getAlbumId(playerInfo);
        }
    }

    private void performRequestContentBuy(String videoId,
                                          final IPlayerRequestCallBack<BuyInfo> outCallback, int channelId) {
        mRequestContentBuyTask = new IfaceGetContentBuyTask();
        mRequestContentBuyTask.setChannleId(channelId);
        mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 3000);
        // Reset here so a new request made after an earlier cancellation still delivers its
        // result.
        mCanceled = false;

        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {

            @Override
            public void onSuccess(int requestCode, Object jsonStr) {
                // Responses after release, with no current task, or with a null or empty payload
                // produce no callback at all, neither success nor failure.
                if (mCanceled || mRequestContentBuyTask == null || jsonStr == null) {
                    return;
                }
                if (TextUtils.isEmpty((String) jsonStr)) {
                    return;
                }

                DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", "; request content buy success.");
                // The result is cached before it is forwarded, so getBuyInfo returns it and the
                // next onTrialWatchingEnd shows a tip without a new request.
                BuyInfo buyInfo = mRequestContentBuyTask.updateBuyInfo(jsonStr);
                mBuyInfo = buyInfo;
                if (outCallback != null) {
                    outCallback.onSuccess(requestCode, buyInfo);
                }
            }

            @Override
            public void onFail(int requestCode, Object jsonStr) {
                if (mCanceled) {
                    return;
                }

                DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController",
                        "; request content buy fail. reason =", jsonStr);
                if (outCallback != null) {
                    outCallback.onFail(requestCode, jsonStr);
                }
            }
        };

        if(mInvokerQYMediaPlayer == null) {
            DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController",
                    "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getNullablePlayerInfo();
        int channel = -1;
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            channel = playerInfo.getAlbumInfo().getCid();
        }
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext,
                mRequestContentBuyTask, callback, videoId, channel);
    }

    @Override
    public void onTrialWatchingEnd() {
        // With no cached info, the tip appears only after the response arrives (through
        // mContentBuyCallback); if the request fails, nothing is shown.
        if (mBuyInfo == null) {
            requestBuyInfo(mContentBuyCallback);
        } else {
            showBuyInfo();
        }
    }

    private void showBuyInfo() {
        int buyInfoType = -1;
        if (mBuyInfo != null && mBuyInfo.mBuyDataList != null &&
                !mBuyInfo.mBuyDataList.isEmpty()) {
            // Only the type of the first buy entry decides the tip; a missing or empty list leaves
            // -1.
            buyInfoType = mBuyInfo.mBuyDataList.get(0).type;
        }

        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getNullablePlayerInfo();
        if (playerInfo == null) {
            return;
        }
        EPGLiveData epgLiveData = playerInfo.getEPGLiveData();
        // For example, type 2 always gives the VIP tip; type 1 with EPG fail type
        // "eposideNotBegin" gives showLivingTip(4); type 1 with no EPG data gives the VIP tip.
        if (buyInfoType == 2 || epgLiveData == null ||
                !"eposideNotBegin".equals(epgLiveData.getFailType())) {
            mInvokerQYMediaPlayer.showVipTip(mBuyInfo);
        } else {
            mInvokerQYMediaPlayer.showLivingTip(4);
        }
    }

    @Override
    public BuyInfo getBuyInfo() {
        return mBuyInfo;
    }

    @Override
    public void clearBuyInfo() {
        // After clearing, the next onTrialWatchingEnd fetches fresh info instead of reusing the
        // old value.
        mBuyInfo = null;
    }

    @Override
    public void release() {
        clearBuyInfo();

        mInvokerQYMediaPlayer = null;
        // Because the invoker is now null, later requestBuyInfo calls return early, and the flag
        // stops responses already in flight.
        mCanceled = true;
    }

    /**
     * Used only by onTrialWatchingEnd, so a successful fetch leads straight to showing a tip;
     * failures are ignored.
     */
    private IPlayerRequestCallBack<BuyInfo> mContentBuyCallback =
            new IPlayerRequestCallBack<BuyInfo>() {

                @Override
                public void onSuccess(int requestCode, BuyInfo buyInfo) {
                    showBuyInfo();
                }

                @Override
                public void onFail(int requestCode, Object jsonStr) {}
            };

}
