/*
 * Connects BasePlayerAdapter to SystemPlayerCore: the constructor wraps the PlayerListener in a
 * MediaPlayerCallbackAdapter that receives the core's events, hands the listener's debug info to
 * the core as its event recorder, and registers the adapter with CoreReferenceMonitor. Control and
 * surface calls pass straight to the core; release stops the core, frees its player and
 * unregisters the adapter. Volume is set through setSurfaceSize and setScreenMode, which also keep
 * the muted flag.
 */
package com.iqiyi.video.qyplayersdk.core.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.core.MediaPlayerCallbackAdapter;
import com.iqiyi.video.qyplayersdk.core.SystemPlayerCore;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.player.monitor.CoreReferenceMonitor;

public class SystemPlayerAdapter extends BasePlayerAdapter
{

    private final SystemPlayerCore systemPlayerCore;

    private final Context context;
    private final MediaPlayerCallbackAdapter eventDispatcher;
    private final PlayerListener playerEnvironment;
    private final String playerId;

    /**
     * volatile so a write on one thread is visible to readers on others; written by setSurfaceSize
     * and setScreenMode.
     */
    public volatile boolean muted = false;


    public SystemPlayerAdapter(@NonNull Context context, @NonNull PlayerListener playerListener,
            String playerId)
    {
        super(context, playerListener);

        this.playerId = playerId;
        String prefix = "{Id:" + this.playerId + "} {QYSystemCore}";

        this.context = context;
        playerEnvironment = playerListener;

        eventDispatcher = new MediaPlayerCallbackAdapter(playerEnvironment);
        systemPlayerCore = new SystemPlayerCore(this.context, eventDispatcher,
                playerEnvironment.getDebugInfo());

        CoreReferenceMonitor.registerSysCore(this, context);
    }

    @Override
    public void detachSurface()
    {
        systemPlayerCore.detachSurface();
    }

    public String getPlayerId()
    {
        return playerId;
    }

    public boolean isPlayingSafe()
    {
        // An IllegalStateException from the core is swallowed and reported as not playing.
        try
        {
            return systemPlayerCore.isPlaying();
        } catch (IllegalStateException e)
        {
        }
        return false;
    }

    @Override
    public void onSurfaceChanged(Surface mSurface, int format, int width, int height)
    {
        systemPlayerCore.onSurfaceChanged(mSurface, format, width, height);
    }

    @Override
    public void setPlayerConfig(QYPlayerMovie movieInfo)
    {
        // Type 5 is never opened: the listener gets episode message 1 with an empty string and the
        // core is left untouched.
        if (movieInfo.getType() == 5)
        {
            playerEnvironment.onEpisodeMessage(1, "");
            return;
        }
        systemPlayerCore.openVideoSource(movieInfo);
    }

    @Override
    public long getCurrentPosition()
    {
        return systemPlayerCore.getPosition();
    }

    @Override
    public long getDuration()
    {
        return systemPlayerCore.getDuration();
    }

    @Override
    public void pause()
    {
        systemPlayerCore.pause();
    }

    @Override
    public void release()
    {
        // Stopping first returns the core's states to IDLE before its player is released.
        systemPlayerCore.stop();
        systemPlayerCore.releasePlayer();

        CoreReferenceMonitor.unregisterCore(null, this);
    }

    @Override
    public void seekTo(long msec)
    {
        // The cast keeps the low 32 bits, so offsets beyond Integer.MAX_VALUE milliseconds wrap.
        systemPlayerCore.seekTo((int) msec);
    }

    @Override
    public void start()
    {
        systemPlayerCore.start();
    }

    @Override
    public void stop()
    {
        systemPlayerCore.stop();
    }

    @Override
    public void surfaceCreated(Surface mSurface, int width, int height)
    {
        systemPlayerCore.surfaceCreated(mSurface, width, height);
    }

    @Override
    public void setSurfaceSize(int width, int height)
    {
        // Each value is read as a percent volume for one channel: width 50 and height 100 give 0.5
        // left and 1.0 right. The core drops the change when not prepared, yet muted is still
        // updated, and only 0 with 0 counts as muted.
        systemPlayerCore.setVolume(width / 100.0F, height / 100.0F);
        if (width == 0 && height == 0)
        {
            muted = true;
        } else
        {
            muted = false;
        }
    }

    @Override
    public void setScreenMode(int screenType)
    {
        // screen types 1, 2 and 3 play muted
        boolean needMute = screenType == 1
                || screenType == 2
                || screenType == 3;
        // Every other screen type restores full volume on both channels.
        if (needMute)
        {
            systemPlayerCore.setVolume(0.0f, 0.0f);
            muted = true;
        } else
        {
            systemPlayerCore.setVolume(1.0f, 1.0f);
            muted = false;
        }
    }



    // ======================= interface impl =======================


    @Override
    public void Zoom(int xAxis, String mode)
    {

    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void setScaleMode(int mScaleType)
    {

    }

    @Override
    public void setFullScreen(boolean fullScreen)
    {

    }

    @Override
    public void onSurfaceReady()
    {

    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight()
    {
        return null;
    }

    @Override
    public int getBufferLength()
    {
        return 0;
    }

    @Override
    public int getVideoHeight()
    {
        return 0;
    }

    @Override
    public void setFixedSize(int width, int height)
    {

    }

    @Override
    public void onResumeBuffering()
    {

    }

    @Override
    public void onActivityStop()
    {

    }

}
