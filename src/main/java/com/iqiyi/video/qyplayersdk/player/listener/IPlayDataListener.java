package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;

/**
 * The play data the core reports: a movie being prepared, the user data, the audio data.
 */
public interface IPlayDataListener {
    void onPrepareMovie(long startTime);

    void onPrepareMovieSync(long indexSize, String msg);

    void onGotCommonUserData(CommonUserData commonUserData);

    void onGetAudioData(int bitDepth, byte[] audioData, int dataLen, int audioChanels, int sampleRate, int audioFormat,
            double startTime, double endTime);
}
