package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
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
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * The current play as the controller holds it, read by the statistics (StatisticsController).
 */
class StatisticsCallbackImpl implements PlayerContext {
    private final QYPlayerController controller;
    private PlayerHandler handler;

    StatisticsCallbackImpl(QYPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return controller.getPlayerInfo();
    }

    @Override
    public PlayData getPlayData() {
        return controller.getPlayData();
    }

    @Override
    public BitRateInfo getBitRateInfo() {
        return controller.getBitRateInfo();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return controller.getVideoInfo();
    }

    @Override
    public MovieJsonEntity getMovieJsonEntity() {
        return controller.getMovieJsonEntity();
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return controller.getNullableAudioTrackInfo();
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return controller.getCurrentAudioTrack();
    }

    @Override
    public Subtitle getSubtitle() {
        return controller.getCurrentSubtitle();
    }

    @Override
    public BaseState getState() {
        return controller.getCurrentState();
    }

    @Override
    public long getDuration() {
        return controller.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    /** The core type (the vv's player core). */
    @Override
    public int getPlayerType() {
        return controller.getCoreType();
    }

    /** What plays now (the state's video type: ad or main video). */
    @Override
    public int getPlayingType() {
        return controller.getCurrentVideoType();
    }

    /** Why the system core plays, if it does (the vv and qos codec value's third part). */
    @Override
    public int getBufferType() {
        return DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason;
    }

    /** No seek is running. */
    @Override
    public boolean isSeekEnd() {
        return !controller.isPlayerBusy();
    }

    /** Only the audio plays (the current track's "only_play_audio"). */
    @Override
    public boolean isAudioMode() {
        return AudioTrackUtils.getOnlyPlayAudioMode(controller.getCurrentAudioTrack()) == 1;
    }

    @Override
    public RenderAndPanoramaInfo getVideoMode() {
        return controller.getRenderAndPanoramaInfo();
    }

    @Override
    public boolean isPlayBackground() {
        return controller.isPlayBackground();
    }

    /** Equipment type 1, as the proxy reports an audio-only play (field 79). */
    @Override
    public boolean isLocalEquipment() {
        return isAudioMode();
    }

    @Override
    public boolean isAutoRateSupported() {
        return controller.isSupportAutoRate();
    }

    @Override
    public int getHitCache() {
        return controller.getHitsCount();
    }

    /** The engine's version; "" for the system core. */
    @Override
    public String getCoreVersion() {
        return DLController.getInstance().checkIsSystemCore() ? "" : PumaPlayer.GetMctoPlayerVersion();
    }

    @Override
    public String getRecordTag() {
        PlayData playData = controller.getPlayData();
        return playData != null ? playData.getTag() : "";
    }

    /** The play reached its end (the end event's "finished"). */
    @Override
    public boolean getExtraStatistics() {
        return controller.getCurrentState().isOnEnd();
    }

    /** Opening and ending are skipped (the begin event's skip flag). */
    @Override
    public boolean getBeginPlayExtra() {
        QYPlayerConfig config = controller.getPlayerConfig();
        return config != null && config.getControlConfig().isAutoSkipTitleAndTrailer();
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return controller.getPlayerConfig();
    }

    @Override
    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return controller.getStatisticsConfig();
    }

    @Override
    public QYPlayerStatisticsConfig getPlayStatisticsConfig() {
        return controller.getStatisticsConfig();
    }

    @Override
    public EventRecorder getEventRecorder() {
        return controller.getDebugRecorder();
    }

    @Override
    public BigCorePingbackListener getBigCorePingbackListener() {
        return controller.getBigCorePingbackListener();
    }

    @Override
    public IPlayRecordTimeListener getPlayRecordTimeListener() {
        return controller.getPlayRecordTimeListener();
    }

    @Override
    public IPassportAdapter getPassportAdapter() {
        return controller.getPassportAdapter();
    }

    @Override
    public DeviceInfoProvider getDeviceInfoProvider() {
        return new DeviceInfoHelper();
    }

    @Override
    public PlayerHandler getWorkHandler() {
        if (handler == null) {
            handler = controller.createPlayerInterceptor();
        }
        return handler;
    }

    @Override
    public PlayerHandler getPlayerHandler() {
        return getWorkHandler();
    }

    /** Saves the play record before the play's end is reported. */
    @Override
    public void flushData() {
        controller.saveRc();
    }
}
