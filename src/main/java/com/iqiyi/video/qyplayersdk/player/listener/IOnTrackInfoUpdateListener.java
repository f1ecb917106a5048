package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import org.teldetix.video.mode.PlayerRate;

/**
 * Changes of the video's tracks: bit rate, audio track, subtitles.
 */
public interface IOnTrackInfoUpdateListener {
    void onRateChange(boolean isSuccess, PlayerRate currentRate, PlayerRate goalRate);

    void onRateChangeFail(int errorCode, PlayerRate oldRate, PlayerRate goalRate);

    void onAudioTrackChange(boolean isSuccess, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack);

    void onAudioTrackChangeFail(int errorCode, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack);

    void onShowSubtitle(String id);

    void onShowSubtitle(String langName, int bidirDir);

    void onSubtitleChanged(Subtitle subtitle);

    void onSubtitleParserError();
}
