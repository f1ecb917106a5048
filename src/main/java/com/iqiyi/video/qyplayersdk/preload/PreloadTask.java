/*
 * Holds the state and helpers that every preload task shares. That covers the data source it
 * publishes to, the next-video provider, the chosen PlayData with its PlayerInfo, config and
 * token, and the preloading and cancelled flags. Subclasses implement doPreload, which
 * PreloadScheduler runs, and may override preload, which PreloadManager calls. The getters return
 * the last preloaded values, and release clears the data source, provider and preloaded values.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.DownloadCacheHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerDataSource;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * preload task
 */
abstract class PreloadTask {

    protected final IPassportAdapter passportAdapter;
    protected PlayerDataSource dataSource;
    protected NextVideoProvider nextVideoProvider;
    protected PlayData nextVideo;
    protected PlayerInfo playerInfo;
    /**
     * BigCorePreloadTask also substitutes DEFAULT whenever it is given a null config.
     */
    protected QYPlayerConfig playerConfig = QYPlayerConfig.DEFAULT;
    /**
     * True while a VPlay request is outstanding; BigCorePreloadTask's doPreload returns early
     * while it is set.
     */
    protected boolean preloading;
    protected String preloadToken;
    protected UriSource uriSource;
    protected PlayerRecordAdapter recordAdapter;
    protected String instanceId;
    /**
     * Set by markCancelled and cleared by the scheduler and manager just before a new preload;
     * callbacks read it to drop a stale response.
     */
    protected boolean cancelled;

    PreloadTask(@NonNull PlayerDataSource dataSource, IPassportAdapter passportAdapter, UriSource uriSource) {
        this.dataSource = dataSource;
        this.passportAdapter = passportAdapter;
        this.uriSource = uriSource;
    }

    @WorkerThread
    abstract void doPreload();

    /**
     * 检查是否缓存条目
     */
    protected boolean isSameAlbum(String albumId, String tvId) {
        // Callers treat true as a reason to refresh the PlayData from the download cache.
        return DownloadCacheHelper.hasCacheEntry(albumId, tvId);
    }

    /**
     * 判断是否是当前播放视频
     */
    protected boolean isCurrentVideo(String nextTvId) {
        // An empty id never matches; otherwise it is compared with the tvId of this task's own
        // preloaded PlayerInfo, not the data source's.
        if (!TextUtils.isEmpty(nextTvId)) {
            return TextUtils.equals(nextTvId, PlayerInfoUtils.getTvId(playerInfo));
        }
        return false;
    }

    public PlayData applyRcPolicy(PlayData nextVideo) {
        if (nextVideo == null) {
            return nextVideo;
        }
        // Policy 2 keeps the PlayData as it is, and policy 0 or 1 merges in the RC record built by
        // PlayerRecordAdapter. Any other value also returns it unchanged, and the adapter is
        // created on first use.
        int rcCheckPolicy = nextVideo.getRCCheckPolicy();
        if (recordAdapter == null) {
            recordAdapter = new PlayerRecordAdapter();
        }
        if (rcCheckPolicy == 2) {
            return nextVideo;
        } else if (rcCheckPolicy == 1
                || rcCheckPolicy == 0) {
            RC jsonObject = recordAdapter.buildRecord(nextVideo);
            nextVideo = PlayDataUtils.updateFromRc(nextVideo, jsonObject);
        }
        return nextVideo;
    }

    /**
     * 清除播放信息
     */
    public void clearPlayerInfo() {
        playerInfo = null;
    }

    public void clearPreloadToken() {
        // 清除预加载的信息
        preloadToken = null;
    }

    public String getPreloadToken() {
        return preloadToken;
    }

    /**
     * Asks the provider each time instead of reading nextVideo, and returns empty when no provider
     * is set.
     */
    public String getNextTvId() {
        NextVideoProvider nextVideoProvider = this.nextVideoProvider;
        String nextTvId = "";
        if (nextVideoProvider != null) {
            nextTvId = nextVideoProvider.fetchNextTvId();
        }
        return nextTvId;
    }

    public PlayData getNextVideo() {
        return nextVideo;
    }

    public QYPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void release() {
        dataSource = null;
        nextVideoProvider = null;
        nextVideo = null;
        playerInfo = null;
        preloadToken = null;
    }

    public void setVideoSource(NextVideoProvider nextVideoProvider) {
        this.nextVideoProvider = nextVideoProvider;
    }

    public void markCancelled() {
        cancelled = true;
    }

    public void setPreloadListener(UriSource uriSource) {
        this.uriSource = uriSource;
    }

    /**
     * Does nothing by default; BigCorePreloadTask overrides it.
     */
    public void preload(PlayData nextVideo, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {
    }
}
