package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import java.util.List;
import org.json.JSONArray;
import org.teldetix.video.mode.PlayerRate;

/**
 * A player core as QYMediaPlayer drives it: AbstractPlayerCore (the big core, the system core)
 * and PlayerCoreWrapper (which runs one on its own thread and view) implement it.
 * Playback: build it, give it the movie, start, pause, seek, stop, release; its position,
 * duration, buffer and video; its size and volume, the bit rate, loading. Besides: bit rates,
 * audio tracks, subtitles, the watermark, ads' length, the movie JSON, live data, mute, commands
 * to the core, capture.
 */
public interface IPlayerCore {
    void buildPlayer(PlayerSetting setting, MctoPlayerUserInfo userInfo);

    void login(MctoPlayerUserInfo userInfo);

    void setVideoPath(QYPlayerMovie movie);

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    void release();

    void startLoad();

    void stopLoad();

    long getCurrentPosition();

    long getDuration();

    int getBufferLength();

    QYVideoInfo getVideoInfo();

    void setVolume(int leftVolume, int rightVolume);

    void setVideoSize(int width, int height, int orientation, int scaleType, boolean onSizeChanged);

    void videoSizeChanged(int width, int height);

    void changeRate(BigCoreBitRate bitRate);

    void changeVideoSpeed(int speed);

    void setNextMovieInfo(QYPlayerMovie movie);

    boolean startNextMovie();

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
