/*
 * Declares the operations a video player model exposes: playback control, episode and code-rate
 * switching, subtitles, audio tracks, Dolby trial state, mask layers, purchase info and panel
 * flags. A presenter, a VideoViewListener and a mask-layer listener are wired in through setters.
 * The QYVideoView is both set and read through this interface.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * Extending IActivityLifeCycle means every implementer must also provide the five activity
 * lifecycle callbacks alongside the player methods below.
 */
public interface IVideoPlayerModel extends IActivityLifeCycle {
    long getBufferLength();
    void doChangeCodeRate(int codeRate);
    BitRateInfo getCurrentCodeRates();

    void changePlaybackSpeed(int playbackSpeed);

    void changePlaySize(int key);

    boolean isPlaying();

    void pause();

    long getCurrentPosition();

    long getDuration();

    void doChangeEpisode(EpisodeModel episodeModel);

    void start();

    /**
     * Seek takes an int named msec while getCurrentPosition and getDuration return long, so a
     * value taken from those must be narrowed to int before it is passed here.
     */
    void seekTo(int msec);

    void stopPlayback();

    /**
     * 播放视频
     *
     * @param playData
     */
    void doPlay(PlayData playData);

    /**
     * 播放视频
     *
     * @param playData
     * @param config
     */
    void doPlay(PlayData playData, QYPlayerConfig config);

    void destroyVideoPlayer();

    PlayerInfo getCurrentPlayerInfo();

    void setPresenter(IVideoPlayerContract$Presenter presenter);

    void setVideoViewListener(VideoViewListener videoViewListener);

    boolean isSendBarrageShow();

    void setQYVideoView(QYVideoView qyVideoView);

    QYVideoView getQYVideoView();

    /**
     * Subtitle list and current choice as one SubtitleInfo; changeSubtitle below takes one of its
     * Subtitle entries to switch to.
     */
    SubtitleInfo getSubtitleInfo();

    void changeSubtitle(Subtitle subtitle);

    long getCurrentBitStreamVideoSize();

    void onConfigurationChanged(int vvWidth, int vvHeight, int orientation);

    void onScale(int screenOrientation, float currentScale);

    IState getCurrentState();

    AudioTrackInfo getAudioTrackInfo();
    /**
     * 获取原音或者杜比音轨（模式切换）
     * @param isOrigin 想要获取的轨道信息是原音还是杜比音轨
     */
    AudioTrack getOneAudioTrack(boolean isOrigin);

    void changeAudioTrack(AudioTrack audioTrack);

    void skipSlide(boolean skip);

    /**
     * Dolby trial state: an end time for trial watching and whether trial watching is active;
     * isDolbyTryEnd and isDolbyTryEndChanging further down report on the trial's end.
     */
    long getDolbyTrialWatchingEndTime();

    boolean isInTrialWatchingState();
    /**
     * 切换音轨
     * @param audioTrack 目标音轨
     */
    void switchAudioStream(AudioTrack audioTrack);

    /**
     * 请求内容购买信息
     * @param callBack 回调
     */
    void requestContentBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack);

    boolean isSkipSlide();

    String getCurrentVideoTitle();

    IPanelPieceBean.AbsBottomTipsTrySee getTrySeeBean();

    /**
     * Mask layers are addressed by an int layerType, shared with showPlayerMaskLayer below.
     */
    void addCustomViewOnMaskLayer(int layerType, View customView, RelativeLayout.LayoutParams rllp);

    void setVideoViewAnchor(RelativeLayout playView);

    void showPlayerMaskLayer(int layerType, ViewGroup mTvGuessLayout, boolean focus);

    int getPlaybackSpeed();

    int getPlaySize();

    void setMaskLayerComponentListener(IMaskLayerComponentListener iMaskLayerComponentListener);

    void updateBarrageConfig(int barrageConfig);

    BuyInfo getBuyInfo();

    boolean isDolbyTryEnd();

    boolean isDolbyTryEndChanging();

    boolean speedHasChanged();

    /**
     * Getter and setter pair for whether a right-side panel is marked as shown.
     */
    boolean isHasRightPanelShow();

    void setHasRightPanelShow(boolean hasRightPanelShow);

    /**
     * The parameter is named isSkipSlide, although the method's name pairs it with
     * speedHasChanged.
     */
    void setSpeedHasChanged(boolean isSkipSlide);
}
