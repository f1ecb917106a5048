/*
 * Adapts Android MediaPlayer callbacks to a PlayerListener, forwarding completion, errors,
 * buffering state, seek results, size changes and the start of playback. Movie start comes from
 * onInfo when the platform reports rendering start, and from onPrepared on platforms too old to
 * report it, so each API level sends one start signal.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;
import android.os.Build;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.PlayerListener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

public class MediaPlayerCallbackAdapter implements PlayerEventListener {
    private final PlayerListener player;

    public MediaPlayerCallbackAdapter(@NonNull PlayerListener player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        player.onCompletion();

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The error is reported twice, through the legacy and V2 paths, with what as details and extra
        // as the description.
        player.onError(PlayerError.createCustomError(what, extra + ""));
        PlayerErrorInfo error = PlayerErrorInfo.createUnknownError();
        error.setDetails(String.valueOf(what));
        error.setDesc(String.valueOf(extra));
        player.onErrorV2(error);
        // Returning false tells MediaPlayer the error was not handled, so Android goes on to call
        // the registered completion listener.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                // This guard pairs with the one in onPrepared, which sends onMovieStart below API
                // 17 instead. Together they keep the start from being reported twice on any
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    player.onDataEvent(7, "");
                    player.onMovieStart();
                    player.onDataEvent(26, "");
                }
                break;
            }

            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                player.onBufferingUpdate(true);
                break;
            }

            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                player.onBufferingUpdate(false);
                break;
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.onPrepared();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            player.onMovieStart();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        try {
            // getCurrentPosition throws IllegalStateException when the player is no longer in a
            // valid state. The seek result is then dropped and only the stack trace is printed.
            player.onSeekSuccess(mediaPlayer.getCurrentPosition());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        player.onVideoSizeChanged(width, height);
    }
}
