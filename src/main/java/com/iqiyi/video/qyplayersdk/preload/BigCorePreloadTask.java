/*
 * Finds and prepares the next video ahead of time. doPreload picks the next PlayData from the
 * provider, trying online on Wi-Fi and a local episode otherwise, and drops interactive videos and
 * the video already held. Without a tvId, preloadWithConfig waits for the VPlay response before
 * building any PlayerInfo. With a tvId, preloadInternal builds PlayerInfo, a token and the data
 * source's PlayData at once and may refine them from VPlay. The shared preloading flag keeps one
 * request in flight, and the cancelled flag lets callbacks drop stale responses.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerDataSource;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.util.SgtiUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.net.NetworkHelper2;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

/**
 * PreloadManager uses this task for every player type except 4.
 */
final class BigCorePreloadTask extends PreloadTask {

    BigCorePreloadTask(@NonNull PlayerDataSource dataSource,
                              IPassportAdapter passportAdapter, UriSource uriSource, String instanceId) {
        super(dataSource, passportAdapter, uriSource);
        this.instanceId = instanceId;
    }

    /**
     * Nothing useful can be built locally without a tvId, so the PlayerInfo and token are produced
     * only inside the success callback.
     */
    private void preloadWithConfig(PlayData nextVideo, QYPlayerConfig config) {
        preloading = true;
        playerConfig = (config == null ? QYPlayerConfig.DEFAULT : config);
        requestVPlayInfo(nextVideo, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse vPlayResponse) {
                preloading = false;
                // A task cancelled while the request was in flight drops the response; preloading
                // has already been cleared so a later doPreload can run.
                if (cancelled) {
                    return;
                }
                if (vPlayResponse != null && dataSource != null) {
                    if (PlayerLog.isDebug()) {
                        DebugInfoManager.getInstance(instanceId).setTvId(vPlayResponse.getResponseData());
                    }
                    PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", sync Preload; request vPlay all info success.");
                    // The info is first built from the response alone and published; when both
                    // album and video info came back, it is replaced by a merge with the PlayData
                    // updated from the response.
                    playerInfo = PlayerInfoUtils.createPlayerInfoFromResponse(vPlayResponse, nextVideo);
                    preloadToken = SgtiUtils.buildSgtiId();
                    dataSource.setPlayerInfo(playerInfo);
                    if (vPlayResponse.getPlayerAlbumInfo() != null
                            && vPlayResponse.getPlayerVideoInfo() != null) {
                        PlayerInfo playerInfo = PlayerInfoUtils.merge(vPlayResponse,
                                PlayDataUtils.updateFromVPlayResponse(vPlayResponse, nextVideo));
                        dataSource.setPlayerInfo(playerInfo);
                    }
                }
            }

            @Override
            public void onFail(int code, Object error) {
                preloading = false;
                PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", request vPlay all info fail.");
                if (PlayerLog.isDebug()) {
                    DebugInfoManager.getInstance(instanceId).setTvId("fail code:" + code);
                }
            }
        });
    }

    @WorkerThread
    @Override
    void doPreload() {
        // One request at a time: a VPlay request started here or in preloadInternal is still
        // waiting for its callback.
        if (preloading) {
            return;
        }
        final NextVideoProvider nextVideoProvider = this.nextVideoProvider;
        if (nextVideoProvider == null) {
            return;
        }

        final PlayerDataSource dataSource = this.dataSource;
        if (dataSource == null) {
            return;
        }

        final QYPlayerConfig playerConfig = nextVideoProvider.fetchNextVideoConfig();
        boolean isWifi = !NetworkHelper2.isNotWifiConnected(QyContext.getAppContext());
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        // Defaults to 1 so a current video without album info does not block the online lookup.
        int availableStatus = 1;
        PlayerAlbumInfo albumInfo;
        if (playerInfo != null && (albumInfo = playerInfo.getAlbumInfo()) != null) {
            availableStatus = albumInfo.getAvailableStatus();
        }
        PlayData nextVideo = null;
        // On Wi-Fi with status 1 the provider chooses the next video, and entries whose extra map
        // has dataType "1" go through applyRcPolicy. Otherwise only a local episode after the
        // current album and tvId is tried, and nothing is tried without a current PlayerInfo.
        if (isWifi && availableStatus == 1) {
            nextVideo = nextVideoProvider.getNextVideoInfo(13);
            if (nextVideo != null
                    && nextVideo.getExtraMap() != null
                    && TextUtils.equals("1", nextVideo.getExtraMap().get("dataType"))) {
                nextVideo = applyRcPolicy(nextVideo);
            }
        } else if (playerInfo != null) {
            nextVideo = nextVideoProvider.retrieveNextLocalEpisodeVideo(PlayerInfoUtils.getAlbumId(playerInfo), PlayerInfoUtils.getTvId(playerInfo));
        }
        PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", doPreload; fetch next video info is :" + nextVideo);
        if (nextVideo == null || nextVideo.isInteractVideo()) {
            return;
        }
        String nextAlbumId = nextVideo.getAlbumId();
        String nextTvId = nextVideo.getTvId();
        // Skipped when it matches the tvId of the PlayerInfo this task already holds.
        if (isCurrentVideo(nextTvId)) {
            return;
        }
        // When the download cache has an entry for these ids, the PlayData is refreshed through
        // checkDownloadAndUpdate.
        boolean sameAlbum = isSameAlbum(nextAlbumId, nextTvId);
        if (sameAlbum) {
            nextVideo = PlayDataUtils.checkDownloadAndUpdate(nextVideo);
        }
        this.nextVideo = nextVideo;
        if (TextUtils.isEmpty(nextTvId)) {
            preloadWithConfig(nextVideo, playerConfig);
        } else {
            preloadInternal(nextVideo, playerConfig, true, null);
        }
    }

    /**
     * Builds PlayerInfo straight from the PlayData, issues a new token and publishes the PlayData
     * before any network call, so the getters answer at once. preloadNextInfo decides whether
     * VPlay is then asked for full info, and callback, which may be null, receives the result.
     */
    private void preloadInternal(PlayData nextVideo, QYPlayerConfig config, boolean preloadNextInfo, final IVPlay.IVPlayCallback callback) {
        PlayerDataSource dataSource = this.dataSource;
        if (dataSource == null) {
            return;
        }
        playerConfig = config == null ? QYPlayerConfig.DEFAULT : config;
        preloading = true;
        playerInfo = PlayerInfoUtils.createPlayerInfo(nextVideo);
        preloadToken = SgtiUtils.buildSgtiId();
        dataSource.setPlayData(nextVideo);

        if (preloadNextInfo) {
            requestVPlayInfo(nextVideo, new IVPlay.IVPlayCallback() {
                @Override
                public void onSuccess(VPlayResponse vPlayResponse) {
                    preloading = false;
                    // This branch needs both cancelled and a callback; with no callback the
                    // response is applied below as usual. Here the data source is left untouched,
                    // and the task's PlayerInfo is rebuilt only when the response's video id
                    // differs from the data source's current one.
                    if (cancelled && callback != null) {
                        String responseTvId = "";
                        if (vPlayResponse != null) {
                            PlayerVideoInfo videoInfo = vPlayResponse.getPlayerVideoInfo();
                            if (videoInfo != null) {
                                responseTvId = videoInfo.getId();
                            }
                        }

                        String currentTvId = "";
                        PlayerDataSource currentDataSource = BigCorePreloadTask.this.dataSource;
                        if (null != currentDataSource) {
                            PlayerInfo currentPlayerInfo = currentDataSource.getPlayerInfo();
                            if (currentPlayerInfo != null) {
                                PlayerVideoInfo videoInfo = currentPlayerInfo.getVideoInfo();
                                if (videoInfo != null) {
                                    currentTvId = videoInfo.getId();
                                }
                            }
                        }

                        if (!TextUtils.equals(responseTvId, currentTvId)) {
                            playerInfo = PlayerInfoUtils.createPlayerInfoFromResponse(vPlayResponse, nextVideo);
                        }
                        callback.onSuccess(vPlayResponse);
                        return;
                    }
                    // dataSource is the local captured on entry, so clearing the field later does
                    // not stop this update.
                    if (vPlayResponse != null && dataSource != null) {
                        if (PlayerLog.isDebug()) {
                            DebugInfoManager.getInstance(instanceId).setTvId(vPlayResponse.getResponseData());
                        }
                        PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", async Preload; request vPlay all info success.");
                        playerInfo = PlayerInfoUtils.createPlayerInfoFromResponse(vPlayResponse, nextVideo);
                        dataSource.setPlayerInfo(playerInfo);
                    }
                    if (callback != null) {
                        callback.onSuccess(vPlayResponse);
                    }
                }

                @Override
                public void onFail(int code, Object error) {
                    preloading = false;
                    PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", request vPlay all info fail.");
                    if (PlayerLog.isDebug()) {
                        DebugInfoManager.getInstance(instanceId).setTvId("fail. code:" + code);
                    }
                    if (callback != null) {
                        callback.onFail(code, error);
                    }
                }
            });
        }
    }

    @Override
    public void preload(PlayData nextVideo, QYPlayerConfig config, final IVPlay.IVPlayCallback callback) {
        PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", doPreload; fetch next video info is :" + nextVideo);
        if (nextVideo == null) {
            return;
        }
        // A null config falls back to the provider's next-video config and stays null without a
        // provider; preloadInternal then substitutes QYPlayerConfig.DEFAULT.
        if (config == null) {
            NextVideoProvider nextVideoProvider = this.nextVideoProvider;
            if (nextVideoProvider != null) {
                config = nextVideoProvider.fetchNextVideoConfig();
            }
        }
        final String nextAlbumId = nextVideo.getAlbumId();
        final String nextTvId = nextVideo.getTvId();
        int ctype = nextVideo.getCtype();
        boolean sameAlbum = isSameAlbum(nextAlbumId, nextTvId);
        if (sameAlbum) {
            nextVideo = PlayDataUtils.checkDownloadAndUpdate(nextVideo);
        }
        this.nextVideo = nextVideo;

        // Preloads for address type 6 or 4, for a video in the download cache, or when the ids
        // pass isPreloadable. VPlay is asked only when a callback was given; without one only the
        // local PlayerInfo, token and PlayData are set.
        int addressType = nextVideo.getPlayAddressType();
        if (addressType == 6 || addressType == 4
                || sameAlbum || isPreloadable(nextAlbumId, nextTvId, ctype)) {
            preloadInternal(nextVideo, config, callback != null, callback);
        }
    }

    /**
     * Rejects ctype -1 and any empty or "0" id; for example albumId "0" fails whatever the tvId.
     */
    private boolean isPreloadable(String albumId, String tvId, int ctype) {
        if (ctype == -1) {
            return false;
        }
        if (TextUtils.isEmpty(albumId) || "0".equals(albumId)
                || TextUtils.isEmpty(tvId) || "0".equals(tvId)) {
            return false;
        }
        return true;
    }

    /**
     * 通过VPlay接口请求视频信息
     */
    private void requestVPlayInfo(PlayData nextVideo, IVPlay.IVPlayCallback callback) {
        // A new VPlayHelper is made for each request; the passport adapter comes from
        // PlayerPassportUtils, and the request carries this task's URI source and instance id.
        IVPlay vPlay = new VPlayHelper(1);
        VPlayParam vPlayParam = PlayDataUtils.buildVPlayParam(nextVideo, "1,2,3", PlayerPassportUtils.getPassportAdapter());
        vPlay.requestVPlay(PlayerGlobals.appContext, vPlayParam, callback, uriSource, instanceId);
    }
}
