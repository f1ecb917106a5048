/*
 * Declares the queries and commands a player core offers beyond basic playback. It covers movie,
 * session, watermark and title-tail data; audio tracks, subtitles and rates; state checks such as
 * live, ad, prepared, seeking and completed; and controls for speed, loop, mute, keyed parameters
 * and the view's surface and offsets. FullPlayerControl extends it together with PlayerControl, so
 * one object answers both sets of calls.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

public interface PlayerInfoProvider {

    boolean isLive();

    String getPlayerParam(int key, String defaultValue);

    void setUserInfo(MctoPlayerUserInfo info);

    void destroy();

    void clearCache();

    String getSessionId();

    MovieJsonEntity getMovieInfo();

    /** The movie JSON as the core gives it. */
    String getMovieJson();

    AudioTrackInfo getAudioTrackInfo();

    SubtitleInfo getSubtitleInfo();

    void changeAudioTrack(AudioTrack audioTrack);

    void changeSubtitle(Subtitle subtitle);

    List<PlayerRate> getRates();

    int getCurrentRateIndex();

    MctoPlayerVideostream getCurrentBitRate();

    AudioTrack getCurrentAudioTrack();

    boolean isAdPlaying();

    /** Whether the movie has audio tracks to play audio alone (the audio mode). */
    boolean hasAudioTracks();

    /** Whether the movie asks for HDCP (its "hdcp" above 0), so the output is limited. */
    boolean isHdcp();

    boolean isPreparedState();

    boolean isSeeking();

    boolean isCompleted();

    String getTitleTailJson();

    void stopLoad();

    void resume();

    void restart();

    void setSpeed(int speed);

    void setLoop(boolean loopEnabled, boolean immediate);

    /**
     * setMuted takes a plain flag, while setMuteWithIntercept below takes a mute type.
     */
    void setMuted(boolean enabled);

    /** Mute types 1, 2 and 3 mute, 0 plays the sound; the big core's mute interceptor may keep it muted. */
    void setMuteWithIntercept(int muteType);

    void setEnabled(boolean enabled);

    void capturePicture();

    void reset();

    Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();

    Object getWindow();

    void setFullScreenTopBottomMargin(Pair<Integer, Integer> margins);

    void setVideoViewOffset(Integer xOffset, Integer yOffset);

    /**
     * setParam writes by integer key, and the two getters getPlayerParam and getParamByKey each
     * take a key and a defaultValue.
     */
    void setParam(int key, String value);
    
    String getParamByKey(int key, String defaultValue);


    JSONArray getAudioTracksJson();

    String getMovieId();

    VideoWaterMarkInfo getWaterMarkInfo();

    TitleTailInfo getTitleTailInfo();

    AudioTrack findAudioTrack(int type, int bitstream);

    List<PlayerRate> getSupportedRates();

    List<PlayerRate> getRateList();

    long getCurrentTime();

    void bindConfig(QYPlayerMovie build);
}
