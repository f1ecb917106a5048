/*
 * Ties this player's audio focus to the activity lifecycle: it asks for music-stream focus on
 * every resume and gives it back on pause. onResume builds a focus listener that ignores focus
 * changes and requests focus through requestAudioFocus. onPause abandons focus unless
 * inputActivityWorking is set. The AudioManager reference is kept only while focus is held, and
 * abandoning clears it. Both paths do nothing at or below API level ECLAIR_MR1, where the audio
 * focus calls are not available.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;

import com.iqiyi.acg.videocomponent.iface.IBasePlayController;

public class AudioController extends BaseController {
    AudioManager mAudioManager;
    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    IBasePlayController mIPlayController;
    /**
     * Cleared on every resume; when true at pause, focus is kept instead of abandoned.
     */
    boolean inputActivityWorking;

    public AudioController(Context context, IBasePlayController iplay) {
        super(context, iplay);
        mIPlayController = iplay;
    }

    /**
     * Clearing mAudioManager after abandoning makes the next requestAudioFocus fetch the system
     * service again.
     */
    void abandonAudioFocus() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            return;
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioManager = null;
        }
    }

    /**
     * Must run before requestAudioFocus so that the request and the later abandon use the same
     * listener instance.
     */
    void initAudioListener() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
        requestAudioFocus();
    }

    void requestAudioFocus() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            return;
        }
        // If getSystemService throws, mAudioManager stays null and no request is made.
        if (mAudioManager == null) {
            try {
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
            }
        }
        if (mAudioManager != null) {
            // Asks for lasting focus on the music stream; the returned grant result is not
            // checked.
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }


    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        inputActivityWorking = false;
        initAudioListener();
    }

    @Override
    public void onPause(Activity activity) {
        if (!inputActivityWorking) {
            abandonAudioFocus();
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
