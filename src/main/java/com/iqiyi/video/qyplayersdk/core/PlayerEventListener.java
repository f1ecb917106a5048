package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;

/**
 * The system MediaPlayer's events as SystemPlayerCore hands them on (MediaPlayerCallbackAdapter
 * turns them into the player's callbacks).
 */
public interface PlayerEventListener extends MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {
}
