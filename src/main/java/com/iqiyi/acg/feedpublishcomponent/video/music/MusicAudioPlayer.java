/*
 * Plays a MusesAudio from its URL through one app-wide MediaPlayer subclass instance. prepare
 * builds the player, Wi-Fi lock and focus helper when they are missing, resets the player and
 * starts asynchronous preparation. onPrepared then starts playback and applies the stored start
 * position. pause, resume, stop and seekTo act only in the player states they check through
 * getStatus, and each path that stops sound lets go of the Wi-Fi lock and gives up audio focus.
 * release drops the player, lock and focus helper, and the next prepare rebuilds them.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.FeatureSwitch;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.muses.resource.audio.MusesAudio;

import java.io.IOException;

public class MusicAudioPlayer
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private MusesMusicMediaPlayer mediaPlayer;
    private WifiManager.WifiLock wifiLock;
    private PcmListener audioFocusManager;
    /**
     * Start offset passed to seekTo once preparation finishes; every setDataSourceAndPrepare call
     * overwrites it, and zero means no seek.
     */
    private long pendingSeek;

    public static MusicAudioPlayer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static MusicAudioPlayer instance = new MusicAudioPlayer();
    }

    /**
     * A refused focus request is only logged, and playback and the Wi-Fi lock go ahead anyway.
     * createPlayer must have run first, since the focus helper, player and lock are used without
     * null checks.
     */
    private void startPlayback() {
        if (!audioFocusManager.requestAudioFocus()) {
            AcgLog2.warn("AudioPlayer", "获取音频焦点失败");
        }

        mediaPlayer.start();
        wifiLock.acquire();
    }

    public void prepare(MusesAudio audio, long seekTo, long trimStart, MusesMusicMediaPlayer.PlayerCallback playerCallback) {

        if (audio == null) {
            AcgLog2.warn("AudioPlayer", "没有可用资源");
            return;
        }

        // Covers the first call and any call after release, which nulls the player, lock and focus
        // helper together.
        if (mediaPlayer == null) {
            createPlayer();
        }

        // INITIALIZED counts as a preparation still in flight, so a second request is dropped
        // instead of resetting the player under it.
        if (getStatus() == MusesMusicMediaPlayer.Status.INITIALIZED) {
            AcgLog2.warn("AudioPlayer", "正在准备上一个资源，请稍候");
            return;
        }

        mediaPlayer.setCallback(playerCallback);
        // The lock from the previous track is let go before reset, and startPlayback takes it
        // again once the new source is prepared.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        mediaPlayer.reset();
        // Argument order: prepare's seekTo lands in the trimStart parameter and becomes
        // pendingSeek, while prepare's trimStart is passed as trimEnd.
        setDataSourceAndPrepare(audio.getAudioUrl(), seekTo, trimStart);
    }

    /**
     * A null player reports STOPPED, so the status-guarded methods do nothing before createPlayer
     * or after release.
     */
    public MusesMusicMediaPlayer.Status getStatus() {
        return mediaPlayer != null ? mediaPlayer.getStatus() : MusesMusicMediaPlayer.Status.STOPPED;
    }

    public void createPlayer() {
        mediaPlayer = new MusesMusicMediaPlayer();
        // The partial wake lock keeps the CPU running while audio plays with the screen off.
        mediaPlayer.setWakeMode(AppGlobals.appContext, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);

        // Acquired in startPlayback and released on pause, stop, completion, release and a new
        // prepare.
        wifiLock = ((WifiManager) AppGlobals.appContext.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

        audioFocusManager = new PcmListener(AppGlobals.appContext);
    }

    public void pause() {
        if (getStatus() == MusesMusicMediaPlayer.Status.STARTED) {
            mediaPlayer.pause();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }
        }
    }

    /**
     * Because release nulls the player and the lock together, this early return stops a repeated
     * call from dereferencing the null lock.
     */
    public void release() {
        if (mediaPlayer == null)
            return;
        AcgLog2.verbose("AudioPlayer", "release");
        mediaPlayer.release();
        mediaPlayer = null;

        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        wifiLock = null;
        audioFocusManager = null;
    }

    public void resume() {
        if (getStatus() == MusesMusicMediaPlayer.Status.PAUSED) {
            startPlayback();
        }
    }

    /**
     * Unlike pause, COMPLETED is accepted here too, so a finished track can still be stopped and
     * its focus abandoned.
     */
    public void stop() {
        if (getStatus() == MusesMusicMediaPlayer.Status.STARTED ||
                getStatus() == MusesMusicMediaPlayer.Status.PAUSED ||
                getStatus() == MusesMusicMediaPlayer.Status.COMPLETED) {
            mediaPlayer.stop();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The null check is needed because onError calls release, which clears the lock before
        // Android delivers completion.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AcgLog2.warn("AudioPlayer", "MediaPlayer onError what " + what + " extra " + extra);
        // Returning false lets Android also call onCompletion.
        release();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts before the seek, and seekTo acts only when getStatus reports STARTED,
        // PAUSED or COMPLETED.
        startPlayback();
        if (pendingSeek != 0) {
            seekTo(pendingSeek);
        }
    }


    /**
     * If setDataSource throws, the error is logged and prepareAsync never runs, so this request
     * gets no onPrepared and pendingSeek keeps its old value.
     */
    private void setDataSourceAndPrepare(String url, long trimStart, long trimEnd) {
        try {
            mediaPlayer.setDataSource(url);
            pendingSeek = trimStart;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            AcgLog2.warn("AudioPlayer", "该资源无法播放");
        }
    }

    public void seekTo(long position) {
        if (getStatus() == MusesMusicMediaPlayer.Status.STARTED ||
                getStatus() == MusesMusicMediaPlayer.Status.PAUSED ||
                getStatus() == MusesMusicMediaPlayer.Status.COMPLETED) {
            // With the switch on, the full long position goes through with SEEK_CLOSEST, which
            // seeks to the nearest frame rather than the nearest sync point.
            if (FeatureSwitch.supportsSeekMode()) {
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                // Without seek-mode support the position is cast to int and passed as
                // milliseconds.
                mediaPlayer.seekTo((int) position);
            }
        }
    }

    /**
     * Returns null before the first createPlayer and after release.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
