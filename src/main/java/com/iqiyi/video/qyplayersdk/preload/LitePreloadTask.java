package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerDataSource;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.util.SgtiUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;

/**
 * The preload of the system (lite) core, player type 4: the system player can not load a stream
 * ahead, so only the next video's full v-play info is fetched and handed to the data source.
 */
final class LitePreloadTask extends PreloadTask {

    LitePreloadTask(@NonNull PlayerDataSource dataSource,
                    IPassportAdapter passportAdapter, UriSource uriSource, String instanceId) {
        super(dataSource, passportAdapter, uriSource);
        this.instanceId = instanceId;
    }

    /**
     * Skips while a request is pending, without a provider or data source, and for no next
     * video, an interactive one or the one playing now.
     */
    @WorkerThread
    @Override
    void doPreload() {
        if (preloading) {
            return;
        }
        final NextVideoProvider provider = this.nextVideoProvider;
        if (provider == null || this.dataSource == null) {
            return;
        }
        final PlayData next = provider.getNextVideoInfo(13);
        PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "LitePreloadTask", ", doPreload; next video is :" + next);
        if (next == null || next.isInteractVideo() || isCurrentVideo(next.getTvId())) {
            return;
        }
        QYPlayerConfig config = provider.fetchNextVideoConfig();
        playerConfig = config == null ? QYPlayerConfig.DEFAULT : config;
        nextVideo = next;
        preloading = true;
        IVPlay vPlay = new VPlayHelper(4);
        VPlayParam param = PlayDataUtils.buildVPlayParam(next, "1,2,3", passportAdapter);
        vPlay.requestVPlay(PlayerGlobals.appContext, param, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                preloading = false;
                // A response that comes after a cancel is dropped.
                if (cancelled || response == null) {
                    return;
                }
                playerInfo = PlayerInfoUtils.merge(response, next);
                preloadToken = SgtiUtils.buildSgtiId();
                PlayerDataSource source = LitePreloadTask.this.dataSource;
                if (source != null) {
                    source.setPlayerInfo(playerInfo);
                }
            }

            @Override
            public void onFail(int code, Object msg) {
                preloading = false;
                PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "LitePreloadTask", ", request vPlay info fail, code:" + code);
            }
        }, uriSource, instanceId);
    }
}
