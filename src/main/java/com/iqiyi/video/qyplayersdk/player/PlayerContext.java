package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderAndPanoramaInfo;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;

import org.teldetix.video.mode.PlayData;

/**
 * The current play as the statistics read it (StatisticsController, the vv, qos, traffic and
 * duration records); the controller hands it in (QYPlayerController's StatisticsCallbackImpl).
 */
public interface PlayerContext {
    PlayerInfo getPlayerInfo();

    PlayData getPlayData();

    BitRateInfo getBitRateInfo();

    QYVideoInfo getVideoInfo();

    MovieJsonEntity getMovieJsonEntity();

    AudioTrackInfo getAudioTrackInfo();

    AudioTrack getCurrentAudioTrack();

    Subtitle getSubtitle();

    BaseState getState();

    long getDuration();

    long getCurrentPosition();

    int getPlayerType();

    int getPlayingType();

    int getBufferType();

    boolean isSeekEnd();

    boolean isAudioMode();

    /** The render mode the page set (its render effect: 2 and 4 are VR). */
    RenderAndPanoramaInfo getVideoMode();

    boolean isPlayBackground();

    boolean isLocalEquipment();

    boolean isAutoRateSupported();

    int getHitCache();

    String getCoreVersion();

    String getRecordTag();

    boolean getExtraStatistics();

    boolean getBeginPlayExtra();

    QYPlayerConfig getPlayerConfig();

    QYPlayerStatisticsConfig getStatisticsConfig();

    QYPlayerStatisticsConfig getPlayStatisticsConfig();

    EventRecorder getEventRecorder();

    BigCorePingbackListener getBigCorePingbackListener();

    IPlayRecordTimeListener getPlayRecordTimeListener();

    IPassportAdapter getPassportAdapter();

    DeviceInfoProvider getDeviceInfoProvider();

    PlayerHandler getWorkHandler();

    PlayerHandler getPlayerHandler();

    /** Hands the play's buffered statistics on before the play's end is reported. */
    void flushData();
}
