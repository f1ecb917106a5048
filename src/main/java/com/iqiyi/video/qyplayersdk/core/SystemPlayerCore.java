/*
 * Wraps an Android MediaPlayer behind two state fields: playState tracks what the player has
 * actually reached, while targetState records what the caller last asked for, so requests made
 * before preparation finishes are honoured later. openVideoSource stores the URI and start offset
 * and calls openVideo, which builds a fresh MediaPlayer, wires the listener fields and starts
 * asynchronous preparation. surfaceCreated also calls openVideo when no player exists yet. When
 * preparation completes, preparedListener applies any pending seek and starts playback if start
 * was requested. MediaPlayer callbacks go to the single PlayerEventListener given to the
 * constructor.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.events.Event2;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;
import java.io.IOException;
import java.util.HashMap;

public class SystemPlayerCore
{

    /**
     * State codes shared by playState and targetState; in ERROR, IDLE and PREPARING,
     * isInPlaybackState keeps the control methods away from the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETE = 5;
    private PlayerEventListener listener;
    /**
     * 媒体文件 Uri
     */
    private Uri videoUri;
    private HashMap<String, String> headers;
    private MediaPlayer mediaPlayer;

    /**
     * The state the MediaPlayer has actually reached; changed by openVideo, the listener fields
     * and the control methods.
     */
    private int playState = STATE_IDLE;
    /**
     * The state last requested; start and pause set it even when the player cannot act yet, and
     * preparedListener reads it to decide whether to start.
     */
    private int targetState = STATE_IDLE;

    /**
     * changed at {@link #seekTo(int)}, applied once the player is prepared
     */
    private int startPosition;
    private Surface surface;
    private final Context context;
    private final EventRecorder debugLogger;
    /**
     * Reports with a zero width or height are dropped, so the listener only sees non-zero
     * dimensions.
     */
    final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height) ->
    {
        if (null == mp)
            return;

        if (width != 0 && height != 0)
        {
            if (null != listener)
                listener.onVideoSizeChanged(mp, width, height);
        }
    };
    /**
     * Every info event is forwarded and then marked as handled by returning true.
     */
    final MediaPlayer.OnInfoListener infoListener = (mp, what, extra) ->
    {
        if (null != listener)
            listener.onInfo(mp, what, extra);

        return true;
    };
    /**
     * playState moves to PREPARED before the pending seek runs, so the seekTo call below passes
     * isInPlaybackState and reaches the player instead of storing the offset again. Example:
     * seekTo(30000) before preparation leaves startPosition at 30000; here it seeks to 30000 and
     * seekTo resets startPosition to 0.
     */
    final MediaPlayer.OnPreparedListener preparedListener =
            (MediaPlayer mp) ->
            {
                playState = STATE_PREPARED;

                if (null != listener)
                    listener.onPrepared(mp);

                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "QYSystemPlayer",
                        "; mPreparedListener width=", videoWidth, " height=", videoHeight);
                if (0 != startPosition)
                {
                    try
                    {
                        seekTo(startPosition);
                    } catch (IllegalStateException e)
                    {
                        if (PlayerLog.isDebug())
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Playback starts only if start was the last request; a pause made during
                // preparation leaves the player prepared but not playing.
                if (targetState == STATE_PLAYING)
                    start();
            };
    /**
     * Both states become COMPLETE, which still counts as a playback state, so start and seekTo can
     * act on the finished player.
     */
    private final MediaPlayer.OnCompletionListener completionListener =
            (mediaPlayer) ->
            {
                playState = STATE_COMPLETE;
                targetState = STATE_COMPLETE;
                if (null != listener)
                    listener.onCompletion(mediaPlayer);
            };
    /**
     * Both states become ERROR, which makes isInPlaybackState false so control calls stop touching
     * the player. Returning true tells MediaPlayer the error was handled, so it does not also call
     * the completion listener.
     */
    private final MediaPlayer.OnErrorListener errorListener =
            (mp, framework_err, impl_err) ->
            {
                playState = STATE_ERROR;
                targetState = STATE_ERROR;

                if (null != listener)
                    listener.onError(mp, framework_err, impl_err);
                return true;
            };
    private final MediaPlayer.OnBufferingUpdateListener bufferingListener =
            (MediaPlayer mp, int percent) ->
            {
                if (null != listener)
                    listener.onBufferingUpdate(mp, percent);
            };
    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener =
            (MediaPlayer mp) ->
            {
                if (null != listener)
                    listener.onSeekComplete(mp);
            };

    public SystemPlayerCore(@NonNull Context context, @NonNull PlayerEventListener listener,
            @NonNull EventRecorder debugLogger)
    {

        this.listener = listener;
        this.context = context;
        this.debugLogger = debugLogger;
    }

    /**
     * True only for PREPARED, PLAYING, PAUSED and COMPLETE with a player present; these are the
     * states in which the methods below call into MediaPlayer.
     */
    private boolean isInPlaybackState()
    {
        return (mediaPlayer != null && playState != STATE_ERROR && playState != STATE_IDLE &&
                playState != STATE_PREPARING);
    }

    private void openVideo()
    {

        // Without a URI there is nothing to open; surfaceCreated reaches this when the surface
        // arrives before openVideoSource, and the later openVideoSource call opens the video.
        if (videoUri == null)
        {
            debugLogger.recordEvent("coreWaitForSurface");
            return;
        }

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        resetPlayer(false);
        try
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // Headers are passed only when the map has entries and the platform has the overload
            // that takes them.
            if (!StringUtils.isEmptyMap(headers) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaPlayer.setDataSource(context, videoUri, headers);
            else
                mediaPlayer.setDataSource(context, videoUri);

            // A surface stored earlier is attached now; otherwise surfaceCreated attaches it when
            // it arrives.
            if (surface != null)
                mediaPlayer.setSurface(surface);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            debugLogger.recordEvent("coreBeginPlay");
            // prepareAsync returns at once; preparedListener moves playState to PREPARED when
            // loading finishes.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            playState = STATE_PREPARING;
        }
        catch (IllegalStateException | IOException | SecurityException ex)
        {
            // A failure during setup marks both states ERROR and reports MEDIA_ERROR_UNKNOWN with
            // extra 0 through errorListener, so the listener sees it like a player error; the
            // player passed along may be only partly configured.
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "QYSystemPlayer", "; Unable to open content: " + videoUri, ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Exception ex)
        {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "QYSystemPlayer", "; Unable to open content: " + videoUri, ex);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void detachSurface()
    {

        // The stored surface is cleared first, so a later openVideo will not attach it, even when
        // the player call below is skipped or throws.
        this.surface = null;
        try
        {
            if (mediaPlayer == null || playState == STATE_IDLE)
            {
                return;
            }

            mediaPlayer.setSurface(null);
        } catch (IllegalArgumentException | IllegalStateException e)
        {
            e.printStackTrace();
        }

    }

    public void pause()
    {

        // The player is paused only if it is really playing; targetState becomes PAUSED in every
        // case, so a pause made during preparation stops preparedListener from starting playback.
        if (isInPlaybackState())
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                playState = STATE_PAUSED;
            }
        targetState = STATE_PAUSED;
    }

    public void releasePlayer()
    {

        // Frees and drops the player without touching playState or targetState.
        if (null != mediaPlayer)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void start()
    {

        // Outside a playback state only the request is recorded, and preparedListener starts
        // playback once preparation finishes.
        if (isInPlaybackState())
        {
            mediaPlayer.start();
            playState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void stop()
    {
        // Both states return to IDLE but the MediaPlayer object is kept; afterwards
        // isInPlaybackState is false, so control calls only record targets until openVideo
        // replaces the player. Nothing happens when no player exists.
        if (null != mediaPlayer)
        {

            try
            {
                if (isInPlaybackState())
                {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            playState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public boolean isPlaying()
    {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void onSurfaceChanged(Surface mSurface, int format, int width, int height)
    {

        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "QYSystemPlayer",
                "; onSurfaceChanged:  width=", width, " height=", height, " format=", format);
    }

    public long getDuration()
    {

        // Stays 0 when no prepared player exists or the player throws IllegalStateException;
        // otherwise it is MediaPlayer's duration in milliseconds.
        long duration = 0;
        try
        {
            if (isInPlaybackState())
            {
                duration = mediaPlayer.getDuration();
            }
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        return duration;
    }

    public void surfaceCreated(Surface mSurface, int width, int height)
    {
        debugLogger.recordEnd("surfaceCreate");
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "QYSystemPlayer",
                "; onSurfaceChanged:  width=", width, " height=", height);
        this.surface = mSurface;
        // With no player yet, this is where a video whose URI is already set gets opened; with a
        // player, the new surface replaces the old one only if it is valid.
        if (null == mediaPlayer)
        {

            openVideo();

        } else
        {
            if (mediaPlayer != null && mSurface.isValid())
            {

                try
                {
                    mediaPlayer.setSurface(mSurface);
                } catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置videoPath等播放值
     */
    public void openVideoSource(QYPlayerMovie movieInfo)
    {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "QYSystemPlayer", "; videoPath=", movieInfo.toString());

        String videoPath = movieInfo.getAddr();
        // An empty address reports an unknown error through errorListener, passing the current
        // player, which may be null, and leaves the URI and start offset unchanged.
        if (TextUtils.isEmpty(videoPath))
        {
            if (errorListener != null)
            {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        videoUri = Uri.parse(videoPath);
        // The start time is narrowed to int milliseconds and kept so preparedListener seeks there
        // after preparation.
        startPosition = (int) movieInfo.getStartime();
        Event2 event = new Event2("prepareMovie");
        event.putExtra("addr", videoPath);
        event.putExtra("startTime", "" + startPosition);
        debugLogger.recordEvent(event);
        openVideo();
    }

    public void setVolume(float f, float f2)
    {
        // Before the player is prepared the volume change is dropped, not stored.
        if (isInPlaybackState())
            mediaPlayer.setVolume(f, f2);
    }

    /**
     * Tears down the current player and returns to IDLE; targetState is cleared only when
     * can_recover is true, which lets openVideo keep a pending start or pause.
     */
    private void resetPlayer(boolean can_recover)
    {
        if (null != mediaPlayer)
        {
            mediaPlayer.setSurface(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = STATE_IDLE;
            if (can_recover)
                targetState = STATE_IDLE;
        }
    }

    public long getPosition()
    {
        int position;
        // Returns 0 unless a prepared player reports its position; an IllegalStateException also
        // yields 0.
        if (null != mediaPlayer && isInPlaybackState())
        {

            try
            {
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
                return 0;
            }
            return position;

        }
        return 0;
    }

    public void seekTo(int msec)
    {
        // In a playback state the seek goes straight to the player and any pending offset is
        // cleared; otherwise the offset waits in startPosition for preparedListener.
        if (isInPlaybackState())
        {
            mediaPlayer.seekTo(msec);
            startPosition = 0;
        } else
        {
            startPosition = msec;
        }
    }

}
