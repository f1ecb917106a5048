/*
 * A MediaPlayer subclass that tracks a coarse Status and adds a PlayerCallback for start and
 * completion. Each override sets its Status only after the super call returns, so a call that
 * throws leaves the status unchanged. The constructor registers this object as the platform
 * completion listener, and setOnCompletionListener stores an outside listener that onCompletion
 * forwards to. The status update and both listeners therefore all see completion.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.media.MediaPlayer;

import java.io.IOException;

public class MusesMusicMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {
    public enum Status {
        IDLE,
        INITIALIZED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED
    }

    public interface PlayerCallback {
        void onStart();
        void onCompletion();
    }

    private Status status = Status.IDLE;
    private PlayerCallback callback;
    private OnCompletionListener completionListener;
    public MusesMusicMediaPlayer() {
        // Uses super directly, because the overridden setter below only stores an outside
        // listener.
        super.setOnCompletionListener(this);
    }

    public Status getStatus() {
        return status;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        status = Status.COMPLETED;
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }

        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        status = Status.PAUSED;
    }

    @Override
    public void reset() {
        super.reset();
        status = Status.IDLE;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        status = Status.INITIALIZED;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void start() {
        super.start();
        status = Status.STARTED;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        status = Status.STOPPED;
    }

}
