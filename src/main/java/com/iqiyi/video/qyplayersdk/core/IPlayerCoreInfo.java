package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;

import org.json.JSONArray;
import org.teldetix.video.mode.PlayerRate;

import java.util.List;

/**
 * What a player core tells and takes besides playback: bit rates, audio tracks, subtitles, the
 * watermark, ads' length, the movie JSON, live data, mute, commands to the core, capture.
 */
public interface IPlayerCoreInfo {

    List<PlayerRate> getAllBitRates();

    BigCoreBitRate getCurrentBitRate();

    boolean isSupportDolbyForLive();

    List<PlayerRate> getLiveDolbyList();

    AudioTrackInfo getAudioTrackInfo();

    AudioTrack getCurrentAudioTrack();

    void changeAudioTrack(AudioTrack audioTrack);

    AudioTrack switchAudioMode(int audioMode);

    boolean isSupportAudioMode();

    SubtitleInfo getSubtitleInfo();

    void changeSubtitle(Subtitle subtitle);

    VideoWaterMarkInfo getWaterMarkInfo();

    int getAdsTimeLength();

    String getMovieJSON();

    JSONArray getOnlyYouData();

    long getEPGServerTime();

    boolean isHdcpLimit();

    int getScaleType();

    int getSurfaceWidth();

    int getSurfaceHeight();

    void setMute(int mute);

    void setMuteWithIntercept(int mute);

    void skipSlide(boolean skip);

    void setLiveMessage(int type, String message);

    String invokeQYPlayerCommand(int command, String json);

    String invokeQYPlayerAdCommand(int command, String json);

    void capturePicture();

    void useSameSurfaceTexture(boolean useSame);

    void clearSavePosition();

    void releaseCacheData();

    void releaseCoreCallback();

    void resetInterceptor();
}
