package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.core.ReadyCheck;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * What the player's view side drives on the core besides playback (the adapter
 * PlayerCoreWrapper): whether it is ready, the control config, the movie to load or play, the
 * core option.
 */
public interface PlayerEvent2 extends ReadyCheck {
    void notifyConfigChanged(QYPlayerControlConfig config);

    void setVideoPath(QYPlayerMovie movieInfo);

    void loadMovie(QYPlayerMovie movieInfo);

    void setCoreOption(boolean enabled);
}
