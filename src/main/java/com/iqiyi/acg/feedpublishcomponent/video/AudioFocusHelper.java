/*
 * Requests and releases audio focus through the system AudioManager, and does nothing on API level
 * ECLAIR_MR1 or lower. acquireFocus builds a listener and then requests focus. abandonFocus hands
 * that same listener back and drops the cached manager. The next request therefore looks the
 * service up again from the stored context.
 */
package com.iqiyi.acg.feedpublishcomponent.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {
    private Context context;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager audioManager;
    public AudioFocusHelper(Context context) {
        this.context = context;
    }

    public void abandonFocus() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            return;
        }

        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this.focusListener);
            // Clearing the reference makes the next requestAudioFocus fetch the service from the
            // context again.
            this.audioManager = null;
        }

    }
    public void acquireFocus() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // Each call replaces the previous listener, so abandonFocus always releases with the
            // one from the latest acquire.
            this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };
        }
        this.requestAudioFocus();
    }

    void requestAudioFocus() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            return;
        }

        if (this.audioManager == null) {
            try {
                // A failure leaves the request skipped.
                this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
            }
        }

        if (this.audioManager != null) {
            this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
        }
    }
}
