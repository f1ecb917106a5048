package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.teldetix.video.mode.PlayerRate;

/**
 * Control surface of a player core: lifecycle from init through release, seeking, layout, volume
 * and rate. No units are fixed here for position, duration or buffer length.
 */
public interface PlayerControl {
    void init(Context context);

    void prepare(MediaInfo mediaInfo, MctoPlayerUserInfo userInfo);

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    void release();

    void setScreenMode(int screenMode);

    void setSurfaceSize(int width, int height);

    void configure(int width, int height, int left, int top, boolean paused, int ignored);

    void setVolume(int volume);

    /** A live room's message for the engine's live controller (type and text as the page sends them). */
    void setLiveMessage(int type, String message);

    /** Skips the opening titles and the closing credits, each on its own. */
    void skipTitleAndTail(boolean skipTitle, boolean skipTail);

    /** Starts the movie queued with setNextMovie; false when none could start. */
    boolean startNextMovie();

    void setPlayerConfig(QYPlayerMovie config);

    void setRate(PlayerRate rate);

    long getDuration();

    long getCurrentPosition();

    int getBufferLength();

    QYVideoInfo getVideoInfo();

    void videoSizeChanged(int width, int height, int videoIndex);
}
