package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;

/**
 * What the system player ({@link QYSystemPlayer}) reports from Android's MediaPlayer.
 */
public interface IQYMediaPlayerCallBack {
    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    void onSeekComplete(MediaPlayer mp);

    boolean onError(MediaPlayer mp, int what, int extra);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    void onBufferingUpdate(MediaPlayer mp, int percent);
}
