/*
 * Preloads playback info for the next video on a worker thread. It asks the fetcher for the next
 * PlayData and gives up if a request is already running, the video already succeeded or its
 * download is finished. Otherwise it issues a vPlay request. A successful response that was not
 * canceled is merged with the PlayData into mPlayerInfo, a new sigt is made, and the info is
 * pushed to the data source.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.PlayerDataSource;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SigtUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;

final class SysCorePreLoad extends PreLoad {

    SysCorePreLoad(@NonNull PlayerDataSource invoker, IPassportAdapter passportAdapter) {
        super(invoker, passportAdapter);
    }

    @Override
    @WorkerThread
    void doPreload() {
        // mStarted stays true from requestVplaySys until either callback runs, so repeated
        // triggers do not overlap requests.
        if (mStarted) {
            return;
        }

        if (mIFetchVideoInfo == null) {
            return;
        }

        final PlayData nextPlayerData = mIFetchVideoInfo.getNextVideoInfo(13);
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, doPreload; fetch next video info is :" + nextPlayerData);
        }
        if (null == nextPlayerData) {
            return;
        }

        String videoAlbumId = nextPlayerData.getAlbumId();
        String videoTVId = nextPlayerData.getTvId();
        String videoH5Url = nextPlayerData.getH5Url();

        if (checkSuccessed(videoTVId)) {
            return;
        }

        if (isdownloadFinished(videoAlbumId, videoTVId)) {
            return;
        }

        requestVplaySys(videoAlbumId, videoTVId, videoH5Url, nextPlayerData);
    }

    private void requestVplaySys(String albumId, String tvId, String h5Url, final PlayData nextPlayerData) {
        mStarted = true;

        final VPlayHelper vPlayHelper = new VPlayHelper(4);
        final VPlayParam vPlayParam = new VPlayParam.Builder().albumId(albumId).tvId(tvId)
                .h5Url(h5Url).contentType("1,2,3")
                .needCommonParam(true).passportAdapter(mPassportAdapter).build();
        final IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse requestResponse) {
                // This is cleared before the cancel check, so a canceled request still lets a
                // later doPreload start again.
                mStarted = false;
                if (mCanceled) {
                    return;
                }
                if (null != requestResponse && null != mInvokerMediaPlayer) {
                    DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info success.");
                    // Both the response and the data source must be present. Otherwise the
                    // response is ignored and mPlayerInfo keeps its old value.
                    mPlayerInfo = PlayerInfoUtils.merge(requestResponse, nextPlayerData);
                    mSigt = SigtUtils.initSgti();
                    mInvokerMediaPlayer.setPlayerInfo(mPlayerInfo);
                }
            }

            @Override
            public void onFail(int code, Object objMsg) {
                DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info fail.");
                // A failure only clears the in-flight flag. Previously stored info and sigt are
                // left unchanged.
                mStarted = false;
            }
        };
        vPlayHelper.requestVPlay(PlayerGlobalStatus.playerGlobalContext, vPlayParam, callback);
    }

}
