/*
 * Adapts Android MediaPlayer listener events into calls on a single IPlayCoreCallback fixed at
 * construction. Buffering-percentage updates are dropped. Movie start is raised from onPrepared
 * below API 17 and from the rendering-start info event on later versions, so each device takes
 * only one of the two paths.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;
import android.os.Build;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * Forwards system MediaPlayer callback events to an {@link IPlayCoreCallback}.
 */
public class QYSystemCoreCallBackImpl implements IQYMediaPlayerCallBack {

    private final IPlayCoreCallback mCoreCallBack;

    public QYSystemCoreCallBackImpl(@NonNull IPlayCoreCallback bigCoreCallBack) {
        this.mCoreCallBack = bigCoreCallBack;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mCoreCallBack.onPrepared();
        // We should manually raise onMovieStart event if device runs below API 17,
        // since onMovieStart event is sent by OnInfoListener from android 4.2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mCoreCallBack.onMovieStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCoreCallBack.onCompletion();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the buffering start, buffering end and rendering start codes are forwarded, and
        // every other code is ignored; returning false tells MediaPlayer the info was not handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mCoreCallBack.onBufferingUpdate(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mCoreCallBack.onBufferingUpdate(false);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mCoreCallBack.onMovieStart();
                }
                break;
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The position is read from the player when the seek finishes and is passed on as the new
        // position.
        mCoreCallBack.onSeekComplete(mp.getCurrentPosition());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Each error is sent twice: once as a legacy error, and once as a V2 error with what=1,
        // extra=-1004 giving details "1" and desc "-1004".
        mCoreCallBack.onError(PlayerError.createCustomError(what, "" + extra));

        PlayerErrorV2 errorV2 = PlayerErrorV2.createCustomError();
        errorV2.setDetails(String.valueOf(what));
        errorV2.setDesc(String.valueOf(extra));
        mCoreCallBack.onErrorV2(errorV2);

        // Under MediaPlayer's error contract, returning false makes the player also invoke its
        // completion listener.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mCoreCallBack.onVideoSizeChanged(width, height);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Not used.
    }

}
