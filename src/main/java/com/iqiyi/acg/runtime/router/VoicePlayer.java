/*
 * Contract for an audio player that exposes its own View: callers load audio by URL or bound id,
 * drive it with play, pause and progress updates, read seek and status, then release it.
 */
package com.iqiyi.acg.runtime.router;

import android.view.View;

public interface VoicePlayer {
    interface VoiceClickCallback {
        void onClick(boolean isPlaying);
    }

    void play();

    boolean playUrl(String url);

    boolean bindAudio(String id, String order);

    boolean updateProgress(String id, int seek, int duration);

    void pause();

    void release();

    int getSeek();

    int getStatus();

    View getView();

    void setCover(String coverUrl);

    void setExtraId(String extraId);

    void setOnVoiceClickCallback(VoiceClickCallback callback);
}
