package com.velreren.zt.live.room.utils;

import android.content.Context;
import android.media.AudioManager;

/** The room's hold on the audio focus for its video: asked once, given back when the room ends. */
public class AudioFocusHelper {

    private AudioManager.OnAudioFocusChangeListener listener;
    private boolean focusRequested;

    public boolean isFocusRequested() {
        return focusRequested;
    }

    public void requestFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = audioManager(context);
        if (audioManager == null) {
            return;
        }
        this.listener = listener;
        focusRequested = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus(Context context) {
        AudioManager audioManager = audioManager(context);
        if (audioManager != null && listener != null) {
            audioManager.abandonAudioFocus(listener);
        }
        listener = null;
        focusRequested = false;
    }

    private static AudioManager audioManager(Context context) {
        return context == null ? null
                : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
