/*
 * Plays a single media URI through Android's MediaPlayer onto a Surface, tracking both the
 * player's actual state and the state the caller last asked for. A player is only opened once both
 * a URI (from setVideoPath) and a surface (from onSurfaceCreated) are known, so whichever of the
 * two arrives second triggers openVideo. openVideo builds a fresh MediaPlayer, wires its listeners
 * and prepares it asynchronously. Calls to start or seekTo made before preparation finishes are
 * stored in mTargetState and mSeekWhenPrepared, and the prepared listener replays them. Player
 * events are forwarded to the IQYMediaPlayerCallBack, and the error and completion listeners also
 * overwrite both state fields.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.DebugEvent;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import org.velreren.basecore.utils.StringUtils;
import java.util.HashMap;

import com.iqiyi.pushsdk.log.DebugLog;

public class QYSystemPlayer {

    private final Context mContext;
    private IQYMediaPlayerCallBack mPlayerCallBack;

    private Uri mUri;
    private int mSeekWhenPrepared;  // recording the seek position while preparing
    private Surface mSurface;
    private HashMap<String, String> mHeader;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * mCurrentState follows what the MediaPlayer has actually reached, while mTargetState keeps
     * the caller's last request, so a start() issued during preparation still takes effect in
     * onPrepared.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    public QYSystemPlayer(@NonNull Context context, @NonNull IQYMediaPlayerCallBack callBack, @NonNull IDebugInfoStatistics statistics) {
        mPlayerCallBack = callBack;
        mContext = context;
        mStatistics = statistics;
    }

    /**
     * Only logs; the player's surface is not changed here, so a new surface has to come through
     * onSurfaceCreated.
     */
    public void onSurfaceChanged(Surface surface, int format, int width, int height) {
        DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; onSurfaceChanged:  width=", width, " height=", height, " format=", format);
    }

    public void onSurfaceDestroy() {
        try {
            // The surface is left alone in the idle state, which stopPlayback sets and which holds
            // before openVideo marks the player as preparing.
            if (mMediaPlayer != null && mCurrentState != STATE_IDLE) {
                mMediaPlayer.setSurface(null);
            }
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public void onSurfaceCreated(Surface surface, int width, int height) {
        DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; onSurfaceChanged:  width=", width, " height=", height);
        // The surface is kept even when no player exists yet, so that a later setVideoPath can
        // open playback with it.
        mSurface = surface;
        // With no player yet, openVideo is tried; it returns early if the URI has not been set.
        if (mMediaPlayer == null) {
            openVideo();
        } else if (mMediaPlayer != null && surface.isValid()) {
            mMediaPlayer.setSurface(surface);
        }
    }

    private MediaPlayer mMediaPlayer;
    private IDebugInfoStatistics mStatistics;

    public void setVideoPath(QYPlayerMovie movie) {
        DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; videoPath=", movie.toString());
        mUri = Uri.parse(movie.getAddr());
        // The start time is truncated to int and stored as a pending seek, which onPrepared
        // replays; zero means no seek.
        mSeekWhenPrepared = (int) movie.getStartime();
        mStatistics.onEvent(new DebugEvent(6));
        // Opens at once if a surface already exists; otherwise openVideo returns early and
        // onSurfaceCreated retries it later.
        openVideo();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            try {
                // stop() can throw IllegalStateException when the player is in a state that does
                // not allow it, so the exception is caught and the states are still reset.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // With both states idle, isInPlaybackState is false, so later volume, seek and query
            // calls do not reach the stopped player.
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Frees and drops the player but leaves mCurrentState and mTargetState unchanged.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /******************* 设置音量 **************************/
    public void setVolume(float leftVolume, float rightVolume) {
        // Volume is only applied in a playback state; a call made before preparation is dropped,
        // not saved.
        if (isInPlaybackState()) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    private void openVideo() {
        if (mUri == null || mSurface == null) {
            // not ready for playback just yet, will try again later
            mStatistics.onEvent(new DebugEvent(11));
            return;
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            // Headers are passed only when the map is non-empty and the API level is at least 14;
            // otherwise the source is set without headers.
            if (!StringUtils.isEmptyMap(mHeader) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer.setDataSource(mContext, mUri, mHeader);
            } else {
                mMediaPlayer.setDataSource(mContext, mUri);
            }
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mStatistics.onEvent(new DebugEvent(10));
            // prepareAsync returns immediately, and mPreparedListener finishes the setup once the
            // source is ready.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            DebugLog.d("PLAY_SDK_CORE", "QYSystemPlayer", "; Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * @param cleartargetstate if set true, target state will be cleaned as well, else target state is kept
     */
    private void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp == null) {
                return;
            }
            // The callback only receives non-zero sizes; a report with a zero width or height is
            // ignored.
            if (width != 0 && height != 0) {
                if (mPlayerCallBack != null) {
                    mPlayerCallBack.onVideoSizeChanged(mp, width, height);
                }
            }
        }
    };

    final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onInfo(mp, what, extra);
            }
            // Returning true tells MediaPlayer the info event has been handled.
            return true;
        }
    };

    final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // The state is set to prepared before the callback runs, so start or seekTo called
            // from the callback act on the player at once.
            mCurrentState = STATE_PREPARED;
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onPrepared(mp);
            }
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            DebugLog.i("PLAY_SDK_CORE", "QYSystemPlayer", "; mPreparedListener width=", width, " height=", height);
            // mSeekWhenPrepared may be changed after seekTo() call
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // Auto-starts only if start() was requested while the player was still preparing.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Moving the target state off playing as well keeps it in step with the finished
            // player.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onCompletion(mp);
            }
        }
    };
    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onError(mp, framework_err, impl_err);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };
    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onBufferingUpdate(mp, percent);
            }
        }
    };
    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onSeekComplete(mp);
            }
        }
    };

    /******************* 开始播放 **************************/
    public void start() {
        // Before preparation this only records the target, and onPrepared starts the player later.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /*********************************** 暂停 **************************/
    public void pause() {
        if (isInPlaybackState()) {
            // The player is paused only while actually playing. The target still becomes paused in
            // any case, so a pending auto-start in onPrepared is cancelled.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }


    /*********************************** 查询总时长 **************************/
    public long getDuration() {
        // Returns 0 when the player is not in a playback state or throws IllegalStateException;
        // otherwise MediaPlayer's int milliseconds are widened to long.
        if (isInPlaybackState()) {
            try {
                return mMediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /*********************************** 查询当前播放时间**************************/
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /*********************************** 跳转播放**************************/
    public void seekTo(int toTime) {
        // In a playback state the seek runs now and clears any pending value; otherwise only the
        // latest position is kept, so seekTo(10000) followed by seekTo(20000) before preparation
        // seeks to 20000 once.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(toTime);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = toTime;
        }
    }

    /*********************************** 播放状态查询**************************/
    private boolean isInPlaybackState() {
        // True only for the prepared, playing, paused and playback-completed states with a player
        // present.
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

}
