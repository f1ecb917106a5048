/*
 * Obtains audio focus for music playback: initAudioListener builds a focus listener that ignores
 * every change and then requests focus, while the AudioManager is looked up lazily and reused on
 * later requests. Both steps do nothing on API level ECLAIR_MR1 or lower.
 */
package com.iqiyi.acg.feedpublishcomponent.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioController {

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private Context mContext;

    public AudioController(Context context) {
        mContext = context;
    }

    public void initAudioListener() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
        requestAudioFocus();
    }


    void requestAudioFocus() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
            return;
        // Lookup failures are swallowed and leave the manager null, so the request is skipped and
        // the lookup is tried again on the next call.
        if (mAudioManager == null) {
            try {
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
            }
        }
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
