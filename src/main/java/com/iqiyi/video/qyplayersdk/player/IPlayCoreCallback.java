package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * What a player core (AbstractPlayerCore's big and system cores, the PlayerCoreWrapper that runs
 * them) tells QYMediaPlayer and asks of it: the core's life (init, data source, prepared, movie
 * start, completion, release), buffering, seeks, errors, episode messages, the video's size and
 * surface; the playing video's info, the task scheduler and the debug statistics.
 */
public interface IPlayCoreCallback {

    void onInitFinish();

    void onSetDataSourceFinish();

    void onPrepared();

    void onMovieStart();

    void onCompletion();

    void onReleaseFinish();

    void onBufferingUpdate(boolean buffering);

    void onSeekComplete(long position);

    void onError(PlayerError error);

    void onErrorV2(PlayerErrorV2 error);

    void onEpisodeMessage(int type, String message);

    void onVideoSizeChanged(int width, int height);

    void onSurfaceCreate();

    void onSurfaceChanged();

    void onSurfaceDestroy();

    PlayerInfo getNullablePlayerInfo();

    IScheduledAsyncTask getScheduledAsyncTask();

    IDebugInfoStatistics getNonNullDebugInfoStatistics();
}
