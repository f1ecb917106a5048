/*
 * Callbacks for playback events: stopped, resource changed (the audio may be null), progress given
 * as an int, and error.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import androidx.annotation.Nullable;

import com.iqiyi.muses.resource.audio.MusesAudio;

public interface PlaybackCallback {
    void onPlaybackStopped();

    void onResourceChanged(@Nullable MusesAudio musesAudio);

    void onProgressChanged2(int current);

    void onPlaybackError();
}
