package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * A player core's playback: build it, give it the movie, start, pause, seek, stop, release; its
 * position, duration, buffer and video; its size and volume, the bit rate, loading.
 * The cores (AbstractPlayerCore's subclasses and the wrapper that drives them) implement it.
 */
public interface IPlayerCoreBase {

    void buildPlayer(PlayerSetting setting, MctoPlayerUserInfo userInfo);

    void login(MctoPlayerUserInfo userInfo);

    void setVideoPath(QYPlayerMovie movie);

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    void release();

    void startLoad();

    void stopLoad();

    long getCurrentPosition();

    long getDuration();

    int getBufferLength();

    QYVideoInfo getVideoInfo();

    void setVolume(int leftVolume, int rightVolume);

    void setVideoSize(int width, int height, int orientation, int scaleType, boolean onSizeChanged);

    void videoSizeChanged(int width, int height);

    void changeRate(BigCoreBitRate bitRate);

    void changeVideoSpeed(int speed);

    void setNextMovieInfo(QYPlayerMovie movie);

    boolean startNextMovie();
}
