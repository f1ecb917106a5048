/*
 * Acts as a front for preloading. It builds a LitePreloadTask for player type 4 and a
 * BigCorePreloadTask otherwise, wraps it in a PreloadScheduler on the player handler, and forwards
 * API calls to the current task. Playback progress passed to checkPreloadCondition decides whether
 * the task runs now, is posted for later or is cancelled. switchTaskType swaps the task when the
 * player type changes and keeps the scheduler on the same task. After release the getters return
 * null, or an empty tvId.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerDataSource;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.mode.PlayData;

/**
 * Owns one PreloadTask, chosen by player type, and the scheduler that runs it on the player
 * handler. The player's {@link PreloadApi}.
 */
public final class PreloadManager implements PreloadApi {
    /**
     * Replaced by switchTaskType and nulled by release, so every call checks it first.
     */
    private PreloadTask task;
    private final PreloadScheduler scheduler;
    private PreloadCondition preloadCondition;
    private QYPlayerControlConfig controlConfig;

    public PreloadManager(int playerType, @NonNull PlayerDataSource dataSource, PlayerHandler handler,
                          IPassportAdapter passportAdapter, UriSource bigCoreUriSource, UriSource liteUriSource, String instanceId) {
        if (4 == playerType) {
            task = new LitePreloadTask(dataSource, passportAdapter, liteUriSource, instanceId);
        } else {
            task = new BigCorePreloadTask(dataSource, passportAdapter, bigCoreUriSource, instanceId);
        }
        scheduler = new PreloadScheduler(task, handler);
    }

    @Override
    public void cancelPreload() {
        scheduler.cancelPending();
    }

    private void restartPreload() {
        scheduler.reschedule();
    }

    /**
     * The preload time is scaled by 1000 to match the positions. With duration 600000, position
     * 500000 and a preload time of 30, leftTime is 100000: any pending run is cancelled and a new
     * one is posted 70000 later. At position 580000 only 20000 remains, so the preload runs at
     * once on this thread. In the last 3000 nothing changes, and a missing or disabled condition
     * cancels.
     */
    public void checkPreloadCondition(long currentPosition, long duration) {
        if (duration <= 0) {
            return;
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_PRELOAD", "{PreLoadManager}",
                ", check preload condition; currentPosition = ", StringUtils.stringForTime(currentPosition),
                ", duration = ", StringUtils.stringForTime(duration));
        if (null != preloadCondition && preloadCondition.isEnabled()) {
            long leftTime = duration - currentPosition;
            if (leftTime <= 3000) {
                return;
            }
            long triggerPoint = preloadCondition.getPreloadTime() * 1000L;
            if (leftTime < triggerPoint) {
                restartPreload();
            } else {
                cancelPreload();
                scheduler.postPreload(leftTime - triggerPoint);
            }
        } else {
            cancelPreload();
        }
    }

    @Override
    public String getPreloadToken() {
        if (task != null) {
            return task.getPreloadToken();
        }
        return null;
    }

    @Override
    public String getNextTvId() {
        if (task != null) {
            return task.getNextTvId();
        }
        return "";
    }

    @Override
    public PlayData getNextVideo() {
        return task != null ? task.getNextVideo() : null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (task != null) {
            return task.getPlayerInfo();
        }
        return null;
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        if (task != null) {
            return task.getPlayerConfig();
        }
        return null;
    }

    public void stopPreload() {
        cancelPreload();
    }

    @Override
    public void release() {
        // The scheduler goes first so that no pending run fires while the task is being cleared.
        scheduler.release();
        if (task != null) {
            task.release();
        }
        task = null;
        preloadCondition = null;
    }

    @Override
    public void preload(PlayData nextVideo, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {
        // Drops any scheduled run, which marks the task cancelled, then clears the flag so this
        // explicit preload and its callback go ahead.
        cancelPreload();
        if (null != task) {
            task.cancelled = false;
            // Without a config of its own, the next video plays with the player's control config.
            if (config == null && controlConfig != null) {
                config = new QYPlayerConfig.Builder().controlConfig(controlConfig).build();
            }
            task.preload(nextVideo, config, callback);
        }
    }

    @Override
    public void clearPreloadToken() {
        if (task != null) {
            task.clearPreloadToken();
        }
    }

    /** The control config a preload without a config of its own plays the next video with. */
    @Override
    public void setControlConfig(QYPlayerControlConfig controlConfig) {
        this.controlConfig = controlConfig;
    }

    @Override
    public void updatePreloadListener(UriSource uriSource) {
        if (task != null) {
            task.setPreloadListener(uriSource);
        }
    }

    @Override
    public void markCancelled() {
        // Clears only what was preloaded; a VPlay request already in flight is not stopped and may
        // set the PlayerInfo again.
        if (task != null) {
            task.clearPlayerInfo();
            task.clearPreloadToken();
        }
    }

    @Override
    public void setPreloadCondition(PreloadCondition preloadCondition) {
        this.preloadCondition = preloadCondition;
    }

    @Override
    public void setVideoSource(NextVideoProvider nextVideoProvider) {
        if (task != null) {
            task.setVideoSource(nextVideoProvider);
        }
    }

    @Override
    public void setPreloadListener(UriSource uriSource) {
        if (task != null) {
            task.setPreloadListener(uriSource);
        }
    }

    /**
     * The new task carries over the old task's data source, passport adapter, URI source, instance
     * id and provider. Its preloaded video, PlayerInfo, config and token start empty, and the
     * scheduler marks the old task cancelled. A task that already matches the type is kept.
     */
    public void switchTaskType(int playerType) {
        if (task == null || scheduler == null) {
            return;
        }
        PreloadTask newTask = null;
        if (playerType == 4 && task instanceof BigCorePreloadTask) {
            newTask = new LitePreloadTask(task.dataSource, task.passportAdapter, task.uriSource, task.instanceId);
        } else if (playerType != 4 && task instanceof LitePreloadTask) {
            newTask = new BigCorePreloadTask(task.dataSource, task.passportAdapter, task.uriSource, task.instanceId);
        }
        // the current task already matches the player type
        if (newTask == null) {
            return;
        }
        newTask.setVideoSource(task.nextVideoProvider);
        task = newTask;
        scheduler.setTask(newTask);
    }
}
