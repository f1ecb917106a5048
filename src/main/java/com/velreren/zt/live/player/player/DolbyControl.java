package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;

/** The player's audio tracks: the Dolby switch goes through them. */
public interface DolbyControl {
    AudioTrackInfo2 getAudioTrackInfo();

    void changeAudioTrack(AudioTrack2 track);
}
