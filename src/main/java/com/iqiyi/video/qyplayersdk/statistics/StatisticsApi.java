package com.iqiyi.video.qyplayersdk.statistics;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.PlayStyleInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

import java.util.Map;

import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

/**
 * The player's statistics as the proxy and the controller feed them (StatisticsController): the
 * play's life (data ready, progress, pause, resume, end, errors), its vv parameters by id and by
 * name, the ad, bit rate, audio, subtitle, speed, size and network changes, the configs.
 */
public interface StatisticsApi {
    void onAdCallback(int callbackType, String value);

    void onSurfaceDestroy();

    void onVideoProgressChanged(long time);

    void pauseVideo();

    void release();

    void sendAdStartEvent();

    void sendEndEvent();

    String getVvValue(String key);

    void setVvValue(String key, String value);

    void onSpeedChanged(int speed);

    void reportIntField(int id, String value);

    void updateVvValue(String key, String value);

    int getPlayedTime();

    void resetStats();

    String getVvFieldById(int id);

    void onPlayDataReady(PlayData playData, boolean isLocal, String tag);

    PlayStyleInfo getVvInfo();

    void setVvString(String key, String value);

    String getVvFieldText(String key);

    void setFlag(boolean isAd);

    void sendKeyValue(String key, String value);

    boolean isReleased();

    void sendPlayResume();

    void onPlayerEvent(int what, String param);

    String getPlayId();

    String getVvString(String key);

    void putVvField(String key, String value);

    void sendPlayerInfoEvent(PlayerInfo playerInfo);

    void setNetworkFlag(boolean isLocal);

    void onStateChange(int equipment);

    void sendAdEvent(String adBabelStatistics);

    void reportPlayStats();

    void setLoadingFlag(boolean isLocal);

    void onBitRateChanged(PlayerRate currRate);

    void setPlayData(VvParamProvider provider);

    void onPlayerError(PlayerErrorInfo errorInfo);

    void onErrorCode(int type);

    void setControlListener(ControlListener listener);

    void onSubtitleChanged(Subtitle currSubtitle);

    void onAudioTrackChanged(AudioTrack track);

    void setPlayerParam(int type, String value);

    void sendPlayTimeCostQos(Map<String, String> params);

    void onStatisticsConfig(QYPlayerStatisticsConfig config);

    void onPlayerConfig(QYPlayerConfig config);

    void putVvKeyValue(String key, String value);

    void onNetworkStatus(NetworkStatus networkStatus);

    void onVideoSizeChanged(int width, int height, int videoType);

    void setPlayStyleInfo(PlayStyleInfo vvInfo);

    /** The video type the last size change reported (1 and 2 as onVideoSizeChanged takes them). */
    int getVideoType();

    /** VR rendering on or off (counts the VR play time). */
    void setVrMode(boolean isVr);

    /** The IQHimero mode on or off (counts its play time). */
    void setIqHimeroMode(boolean on);

    /** The surface came back: ends the time played without a picture. */
    void onSurfaceCreate();

    /** The page went to the background (false) or came back (true) while playing. */
    void onActivityForegroundChanged(boolean foreground);
}
