package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.model.LiveState;
import com.velreren.zt.live.player.model.PlayMode;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerState;

/**
 * The live player as its controls see it: its config, its position and the plain play actions.
 */
public interface LivePlayer {

    PlayerConfig getPlayerConfig();

    void setPlayerConfig(PlayerConfig playerConfig);

    void resume();

    void pause();

    void refresh();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    long getLiveCurrentTime();

    long getBufferLength();

    LiveState getLiveState();

    PlayerState getCurrentState();

    boolean isPanoramicVideo();

    int getSupportDolbyStatus();

    PlayMode getPlayMode();

    void switchPlayMode(PlayMode.Mode mode, boolean isOpen);
}
