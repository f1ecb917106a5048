/*
 * Preloads the next video's playback data. doPreload takes the next item from local episodes when
 * the network is off or the current album's available status is not 1, and otherwise asks the
 * fetcher; it skips a tvId that is already loaded. It then takes one of two paths. The async path
 * gives the invoker local play data at once and merges network details later, while the sync path
 * gives the invoker nothing until the network response arrives. Both paths share the base-class
 * fields mStarted, mCanceled, mPlayerInfo, mSigt and mPlayerConfig, and every network request goes
 * through requestVplay.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDataSource;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SigtUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;

final class BigCorePreLoad extends PreLoad {
    private static final String TAG = "BigCorePreLoad";

    public BigCorePreLoad(@NonNull PlayerDataSource invoker, IPassportAdapter passport) {
        super(invoker, passport);
    }

    @WorkerThread
    @Override
    void doPreload() {
        // mStarted is set before a request is issued and cleared in its callbacks, so a call made
        // while a request is in flight returns without starting another.
        if (mStarted) {
            return;
        }
        if(mIFetchVideoInfo == null) {
            return;
        }
        QYPlayerConfig playerConfig = mIFetchVideoInfo.fetchNextVideoConfig();

        PlayData nextData = null;
        boolean isNetworkOn = (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext)
                != NetworkStatus.OFF);

        PlayerInfo currentPlayerInfo = mInvokerMediaPlayer.getPlayerInfo();
        // Defaults to 1, so missing player or album info counts as available and takes the network
        // path when online.
        int availableStatus = 1;
        if (currentPlayerInfo != null) {
            PlayerAlbumInfo currentAlbumInfo = currentPlayerInfo.getAlbumInfo();
            if (currentAlbumInfo != null) {
                availableStatus = currentAlbumInfo.getAvailableStatus();
            }
        }
        if (!isNetworkOn ||
                availableStatus != 1) {
            String currentAid = null;
            String currentTvId = null;
            if (currentPlayerInfo != null) {
                currentAid = PlayerInfoUtils.getAlbumId(currentPlayerInfo);
                currentTvId = PlayerInfoUtils.getTvId(currentPlayerInfo);
                // With no current player info, the local branch leaves nextData null and the
                // method returns below.
                nextData = mIFetchVideoInfo.retrieveNextLocalEpisodeVideo(currentAid, currentTvId);
            }
        } else {
            nextData = mIFetchVideoInfo.getNextVideoInfo(13);
        }
        DebugLog.i("PLAY_SDK_PRELOAD", TAG,", doPreload; fetch next video info is :" + nextData);
        if (nextData == null) {
            return;
        }
        String aid = nextData.getAlbumId();
        String tvId = nextData.getTvId();
        String nextH5Url = nextData.getH5Url();
        // If the cached mPlayerInfo already holds this tvId, the earlier preload is reused and no
        // request is made.
        if(checkSuccessed(tvId)) {
            return;
        }

        int ctype = nextData.getCtype();
        boolean isdownloadFinished = isdownloadFinished(aid, tvId);
        if(isdownloadFinished) {
            // A finished download replaces the play data with its local version before the address
            // type is read, so the branch below sees the updated type.
            nextData = PlayDataUtils.checkDownloadAndUpdate(nextData);
        }
        int addressType = nextData.getPlayAddressType();
        // Any one of these conditions selects the async path; for example, addressType 4 goes
        // async even when isAsyncPreload would return false.
        if(addressType == 6 ||
                addressType == 4 ||
                isdownloadFinished
                || isAsyncPreload(aid, tvId, ctype)) {
            asyncPreload(aid, tvId, nextH5Url, nextData, playerConfig,
                    true,null);
        } else {
            syncPreload(aid, tvId, nextH5Url, nextData, playerConfig);
        }
    }

    private void syncPreload(String aid, String tvId, String h5, final PlayData nextLocalData, QYPlayerConfig playerConfig) {
        // Unlike asyncPreload, this path gives the invoker nothing until the response arrives, and
        // mStarted is set before the invoker is checked.
        mStarted = true;
        mPlayerConfig = playerConfig == null ? QYPlayerConfig.DEFAULT : playerConfig;
        requestVplay(aid, tvId, h5, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                mStarted = false;
                // A canceled preload drops the response without touching mPlayerInfo or the
                // invoker.
                if (mCanceled) {
                    return;
                }
                if (response != null) {
                    if(mInvokerMediaPlayer == null) {
                        return;
                    }
                    DebugLog.i("PLAY_SDK_PRELOAD", TAG, ", sync Preload; request vPlay all info success.");
                    mPlayerInfo = PlayerInfoUtils.merge(response, nextLocalData);
                    // A new sigt is created only on success, paired with the merged player info.
                    mSigt = SigtUtils.initSgti();
                    mInvokerMediaPlayer.setPlayerInfo(mPlayerInfo);
                    // Play data is updated only when the response carries both album info and
                    // video info; otherwise the invoker keeps its current play data.
                    if(response.getPlayerAlbumInfo() != null && response.getPlayerVideoInfo() != null) {
                        PlayData nextVideoData = PlayDataUtils.updateFromVPlayResponse(response, nextLocalData);
                        mInvokerMediaPlayer.setPlayData(nextVideoData);
                    }
                }
            }

            @Override
            public void onFail(int code, Object result) {
                mStarted = false;
                DebugLog.i("PLAY_SDK_PRELOAD", TAG, ", request vPlay all info fail.");
            }
        });
    }

    private void asyncPreload(String aid, String tvId, String h5, final PlayData nextLocalData, QYPlayerConfig playerConfig,
                              boolean isRequestNet, final IVPlay.IVPlayCallback playCallback) {
        // The invoker is copied into a local variable once, so the callback keeps using it even if
        // release() later clears the field.
        final PlayerDataSource invoker = mInvokerMediaPlayer;
        if(invoker == null) {
            return;
        }
        mPlayerConfig = playerConfig == null ? QYPlayerConfig.DEFAULT : playerConfig;
        mStarted = true;
        // Player info built from local data is stored at once, so getPlayerInfo and checkSuccessed
        // see this tvId before the network answers.
        mPlayerInfo = PlayerInfoUtils.createFrom(nextLocalData);
        mSigt = SigtUtils.initSgti();
        invoker.setPlayData(nextLocalData);
        // When isRequestNet is false, only the local data is handed to the invoker and no request
        // is made.
        if(isRequestNet) {
            requestVplay(aid, tvId, h5, new IVPlay.IVPlayCallback() {
                @Override
                public void onSuccess(VPlayResponse response) {
                    mStarted = false;
                    // Even when the preload is canceled, the caller's callback still gets the
                    // response; only the merge into the invoker is skipped.
                    if (mCanceled) {
                        if(playCallback != null) {
                            playCallback.onSuccess(response);
                        }
                        return;
                    }
                    if (response != null && invoker != null) {
                        DebugLog.i("PLAY_SDK_PRELOAD", TAG, ", async Preload; request vPlay all info success.");
                        mPlayerInfo = PlayerInfoUtils.merge(response, nextLocalData);
                        invoker.setPlayerInfo(mPlayerInfo);
                    }
                    if(playCallback != null) {
                        playCallback.onSuccess(response);
                    }
                }

                @Override
                public void onFail(int code, Object result) {
                    mStarted = false;
                    DebugLog.i("PLAY_SDK_PRELOAD", TAG, ", request vPlay all info fail.");
                    if(playCallback != null) {
                        playCallback.onFail(code, result);
                    }
                }
            });
        }
    }

    @Override
    public void doPreload(PlayData nextData, IVPlay.IVPlayCallback playCallback) {
        DebugLog.i("PLAY_SDK_PRELOAD", TAG,", doPreload; fetch next video info is :" + nextData);
        if (nextData == null) {
            return;
        }
        QYPlayerConfig playerConfig = null;
        if(mIFetchVideoInfo != null) {
            playerConfig = mIFetchVideoInfo.fetchNextVideoConfig();
        }
        String aid = nextData.getAlbumId();
        String tvId = nextData.getTvId();
        String nextH5Url = nextData.getH5Url();

        int ctype = nextData.getCtype();
        boolean isdownloadFinished = isdownloadFinished(aid, tvId);
        if(isdownloadFinished) {
            nextData = PlayDataUtils.checkDownloadAndUpdate(nextData);
        }
        int addressType = nextData.getPlayAddressType();
        if(addressType == 6 ||
                addressType == 4 ||
                isdownloadFinished
                || isAsyncPreload(aid, tvId, ctype)) {
            // A network request is made only when a callback is supplied; with none, the invoker
            // receives only the local data.
            asyncPreload(aid, tvId, nextH5Url, nextData, playerConfig,
                    playCallback != null, playCallback);
        }
    }

    /**
     * True only when ctype is not -1 and both aid and tvId are non-empty and not "0"; for example,
     * aid "123" with tvId "0" gives false.
     */
    private boolean isAsyncPreload(String aid, String tvId, int ctype) {
        boolean isAsyncPreload = false;
        if(ctype == -1) {
            return false;
        } else {
            //albumid和tvid都有效时走异步预加载
            isAsyncPreload =  (!TextUtils.isEmpty(aid) && !"0".equals(aid) &&
                    !TextUtils.isEmpty(tvId) && !"0".equals(tvId));
        }
        return isAsyncPreload;
    }

    private void requestVplay(String aid, String tvId, String h5, final IVPlay.IVPlayCallback playCallback) {
        // A new helper is built for each request, and its result reaches playCallback, which both
        // preload paths use to clear mStarted.
        IVPlay vplay = new VPlayHelper(1);
        VPlayParam param = new VPlayParam.Builder()
                .albumId(aid)
                .tvId(tvId)
                .h5Url(h5)
                .contentType("1,2,3")
                .needCommonParam(true)
                .passportAdapter(mPassportAdapter)
                .build();
        vplay.requestVPlay(PlayerGlobalStatus.playerGlobalContext, param, playCallback);
    }
}
