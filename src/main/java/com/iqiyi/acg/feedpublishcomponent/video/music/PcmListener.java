package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.content.Context;
import android.media.AudioManager;

/**
 * The music player's audio focus: asks the system for the music stream's focus before playback
 * and gives it back when playback stops.
 */
public class PcmListener implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;

    public PcmListener(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** True when the focus was granted; without an audio service there is nothing to ask. */
    public boolean requestAudioFocus() {
        return audioManager != null && audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
