/*
 * Drives one video player page by lazily creating a player container and a set of sub-controllers
 * (data, mask, danmaku, recommendation, screenshot, interaction, share). Each sub-controller is
 * kept in componentList, which receives the activity lifecycle, configuration and activity-result
 * calls. Player events arrive through playerListener and episodeChangeListener and update the
 * mask, the PlaybackController singleton, pingbacks and saved play history. Almost every way of
 * starting playback (intent, history reply, episode or album change, rate change, VIP change) ends
 * in onPlayStop. onPlayStop rebuilds playData from albumId, currentEpisode, playPosition and
 * currentRate, then hands it to doPlay. Shared flags such as movieStarted, vipRestricted,
 * userPaused, playbackSuspended and ignoreNextResume coordinate these paths, and an
 * OrientationEventListener rotates the screen once a movie has started.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.net.NetworkTypeUtils;
import com.facebook.common.activitylistener.ActivityListener;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videocomponent.activity.GifCutActivity;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.iface.ProgressListener;
import com.iqiyi.acg.videocomponent.iface.VideoControlCallback;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.acg.videocomponent.iface.VideoStateCallback;
import com.iqiyi.acg.videocomponent.iface.ViewHost;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.utils.PlaybackController;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;
import com.iqiyi.acg.videoview.panel.viewcomponent.GestureEvent;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.RightPanelBarrageView;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.ComicVideoListener;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.AbsBuyInfo;

/**
 * Abstract base for player pages. Subclasses can override isLoopPlay, onPlayerError and
 * onPlayerErrorV2, and may set panelView. parseIntent casts the context to Activity, so the
 * constructor needs an Activity context.
 */
public abstract class BasePlayerController extends BaseVideoController implements VideoPlayerView, NetworkStatusReceiver.NetworkStateListener, VideoControlCallback, PanelLifecycle, ViewHost, VideoStateCallback, PlaybackController.ProgressListener, IPlayerComponentClickListener {
    /**
     * Album id read from the intent's QIPU_ID extra. It is replaced when shouldSwitchAlbum moves
     * to another album and by switchAlbum.
     */
    public String albumId;
    /** The feed video playing (the community half-screen page sets it before playing a feed). */
    public String videoId;
    protected PlayData playData;
    protected VideoDetailBean videoDetail;
    protected VideoDetailView activityCallback;
    protected ViewGroup containerView;
    protected View panelView;
    protected ClickablePanelController interactionController;
    protected List<BaseVideoController> componentList = new ArrayList<>();
    RecommendVideoController recommendController;
    BaseDataController dataController;
    /**
     * Episode now playing. buildPlayData takes its entity id as tvId, and reportPlayProgress fills
     * it with a synthetic order-1 episode when it is missing.
     */
    EpisodeModel currentEpisode;
    ScreenshotController screenshotController;
    /**
     * Movie length in milliseconds, captured in onMovieStart. onEvent divides it by 1000 for the
     * "ttm" statistic.
     */
    long totalDuration;
    /**
     * Time of the first qualifying buffering event in onBufferingUpdate; 0 means no buffering
     * window is open.
     */
    long bufferStartTime;
    List<RecommendVideoBean> recommendVideos;
    protected BadaPlayerContainer playerContainer;
    OrientationEventListener orientationListener;
    private MaskController maskController;
    private DanmakuController barrageController;
    protected List<EpisodeModel> episodes = new ArrayList<>();
    public String tvId;
    /**
     * Set again by changeEpisode. While it is true, the next onViewDestroyed only clears it and
     * does not reach the interaction controller.
     */
    boolean firstEpisodePending = true;

    /**
     * Playback position in milliseconds. It is fed by onProgressChanged, history and changeRate,
     * and becomes the playTime of the next PlayData. showResumeTipIfNeeded divides it by 60000 to
     * get minutes.
     */
    protected int playPosition;

    /**
     * Passed into QYPlayerDownloadConfig by buildPlayerConfig; changeRate sets it from its
     * firstTry argument.
     */
    private boolean checkDownload = true;

    /**
     * Set by showVipTip and changeEpisode. While it is true, onMovieStart pauses the player and
     * getCurrentPosition reports 0 in the playing states. onPlayStop and onVipStateChanged clear
     * it.
     */
    protected boolean vipRestricted;
    protected boolean vipState;
    /**
     * Rate chosen through changeRate. While it is null, the bit rate, frame rate, HDR, bit-rate
     * level and audio track getters fall back to saved or player defaults.
     */
    private PlayerRate currentRate;


    /**
     * Last orientation seen by onConfigurationChanged. isDownloading() is true when it equals
     * ORIENTATION_LANDSCAPE.
     */
    protected int screenMode = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Last Surface rotation accepted by the orientation listener, or forced by onFullScreenClick.
     * A reading is acted on only when it differs from this value.
     */
    protected int rotation = 0;

    /**
     * Start position taken from the intent's SEEK extra or from a history reply. onHistoryUpdated
     * applies it once and then resets it to 0.
     */
    private int seekTarget = 0;

    /**
     * True when the last play/pause toggle from the panel was a pause. showResumeTipIfNeeded
     * consumes it to suppress the resume toast once.
     */
    protected boolean userPaused;
    protected boolean panelVisible;
    protected boolean activityResumed;
    protected boolean seeking;
    /**
     * Set by onPaused when the pause did not come from the user. onBufferingUpdate reads it so
     * that the buffering right after such a pause is not counted, and then always clears it.
     */
    protected boolean pausedBySystem;
    /**
     * Set by onFullScreenClick. The orientation listener then swallows one ROTATION_0 reading
     * instead of rotating back to portrait.
     */
    protected boolean rotatePending;
    /**
     * Orientation lock toggled by component code 32768. While it is set, the listener ignores
     * ROTATION_0 and handleBackInLandscape consumes back presses.
     */
    protected boolean orientationDisabled;

    /**
     * Receives the player's callbacks. bindPlayerListeners registers it with the container.
     */
    private PlayerDefaultListener playerListener = new PlayerDefaultListener() {
        @Override
        public void onPrepared() {
            AcgLog2.warn(pageClassName, "onPrepared");
            // On a mobile network the player is paused right after preparing (unless playerFlag is
            // set), so that the user chooses to spend data.
            if (!NetworkTypeUtils.isMobileNetwork(context) || VideoComponent.playerFlag) {
                return;
            }
            pausePlayer();
        }

        @Override
        public void onPaused() {
            // A pause runs onVideoStart, saves history and starts the PlaybackController.
            // onPlaying and onMovieStart do the reverse with onVideoStop and pause, so the
            // controller's running state mirrors the player being paused.
            updateMaskState(movieStarted);
            if (userPaused) {
                AcgLog2.warn(pageClassName, "onPaused by user click\n");
            } else {
                AcgLog2.warn(pageClassName, "onPaused\n");
                pausedBySystem = true;
            }
            onVideoStart();
            reportPlayProgress();
            PlaybackController.getInstance().start();
        }

        @Override
        public void showVipTip(AbsBuyInfo buyInfo) {
            AcgLog2.warn(pageClassName, "showVipTip=" + buyInfo);
            // Runs the full onPaused bookkeeping first. It then shows mask 5 when the trial data
            // has a positive end time, otherwise mask 4.
            onPaused();
            vipRestricted = !isFunVip();

            if (getTrialWatchingData2() != null && getTrialWatchingData2().trysee_endtime > 0) {
                setMaskStatus(5);
            } else {
                setMaskStatus(4);
            }
        }

        @Override
        public void onMovieStart(String movieId) {
            AcgLog2.warn(pageClassName, "onMovieStart");
            // Captured before the vipRestricted check, so the duration is known even when the
            // start is immediately paused.
            totalDuration = getDuration();
            if (vipRestricted) {
                pausePlayer();
                return;
            }
            movieStarted = true;
            updateMaskState(true);
            // The same condition as onPrepared. On a non-mobile network, or with playerFlag set,
            // the controls are shown and the PlaybackController is loaded. Its key is albumId, or
            // the tvId when albumId is empty. The orientation listener is enabled 50 ms later, and
            // only if the activity is not finishing. On mobile, the mask only receives the
            // bitstream size.
            if (!NetworkTypeUtils.isMobileNetwork(context) || VideoComponent.playerFlag) {
                setFullScreen(true);
                onVideoStop();
                if (playData != null) {
                    PlaybackController.getInstance().load(TextUtils.isEmpty(albumId) ? playData.getTvId() : albumId, playData.getTvId());
                }
                PlaybackController.getInstance().pause();
                MainThreadHandler.getInstance().postDelayed(() -> {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        enableOrientationListener();
                    }
                }, 50);
            } else {
                getMaskController().setCurrentEpisodeVideoLength(getVideoSize());
            }
        }

        @Override
        public void onPlaying() {
            AcgLog2.warn(pageClassName, "onPlaying\n");
            updateMaskState(movieStarted);
            // Any mask other than -1 means a mask is up, so playback is paused again instead of
            // running beneath it.
            if (getMaskController().getMaskStatus() != -1) {
                pausePlayer();
            } else {
                onVideoStop();
                PlaybackController.getInstance().pause();
            }
        }

        @Override
        public void onSeekBegin() {
            AcgLog2.warn(pageClassName, "onSeekBegin");
            seeking = true;
        }

        @Override
        public void onSeekComplete() {
            AcgLog2.warn(pageClassName, "onSeekComplete");
            seeking = false;
            // The seek pingback is sent only while the player type is 3, and the danmaku is moved
            // to the new position after every seek.
            if (isPlaying2()) {
                sendClickPingBack(pageName, "hdvv0102",
                        "v_bar");
            }

            if (getBarrageController() != null) {
                getBarrageController().seekDanmaku(getCurrentPosition());
            }
        }

        @Override
        public void onCompletion() {
            AcgLog2.warn(pageClassName, "play finish,auto play next episode");
            // History is saved before playPosition is zeroed, so the finished episode keeps its
            // position and the next one starts from 0.
            reportPlayProgress();
            playPosition = 0;
            playNextEpisode();
        }

        @Override
        public void onError(PlayerError error) {
            AcgLog2.warn(pageClassName, "onError=" + error);
            // Both error callbacks pause first and then choose between the offline mask 2 and an
            // error mask built from the error's codes.
            pausePlayer();
            // Error code 900400 takes the same branch as having no network.
            if (NetworkTypeUtils.isNetworkUnavailable(context) || (error != null && error.getErrorCode() == 900400)) {
                getMaskController().setMaskStatus(2);
                AcgLog2.warn(pageClassName, "net off line!");

            } else {
                if (error != null) {
                    // With a null error, no error mask is set, but the player log is still sent
                    // through logNet.
                    getMaskController().setErrorMask(error.getErrorCode(), error.getServerCode());
                    AcgLog2.warn(pageClassName, "errorCode:" + error.getErrorCode() + "\terrorMsg:" + error.getDesc());
                }
                AcgLog2.logNet(pageClassName, QYVideoView.getPlayerLog());
            }

            // Subclass hook. It runs after the mask is chosen, for every error, including a null
            // one.
            onPlayerError(error);
        }

        @Override
        public void onErrorV2(PlayerErrorInfo errorInfo) {
            AcgLog2.warn(pageClassName, "onErrorV2=" + errorInfo);
            pausePlayer();
            // Here the code is matched as the string "900400", and only when errorInfo.isRetryable() is
            // true.
            if (NetworkTypeUtils.isNetworkUnavailable(context) || (errorInfo != null && errorInfo.isRetryable() && TextUtils.equals(errorInfo.getDetails(), "900400"))) {
                getMaskController().setMaskStatus(2);
                AcgLog2.warn(pageClassName, "net off line!");

            } else {
                if (errorInfo != null) {
                    // The V2 error mask is built from the business value and the code, not from
                    // the numeric error and server codes.
                    getMaskController().setErrorMask(errorInfo.getBusiness(), errorInfo.getCode());
                    AcgLog2.warn(pageClassName, "errorCode:" + errorInfo.getBusiness() + "\terrorMsg:" + errorInfo.getDesc());
                }
                AcgLog2.logNet(pageClassName, QYVideoView.getPlayerLog());
            }

            onPlayerErrorV2(errorInfo);
        }

        @Override
        public void onRateChange(boolean isSave, PlayerRate oldRate, PlayerRate newRate) {
            AcgLog2.warn(pageClassName, "onRateChange=" + isSave + ", " + oldRate + ", " + newRate);
            // Only changes made without saving, and with a known rate, send a pingback. For
            // example, rate 16 gives block "tpdef_720", while an unlisted rate leaves the block
            // empty and sends nothing.
            if (!isSave && newRate != null) {
                String block = "";
                if (newRate.getRate() == 128) {
                    block = "tpdef_128";
                } else if (newRate.getRate() == 4) {
                    block = "tpdef_360";
                } else if (newRate.getRate() == 8) {
                    block = "tpdef_480";
                } else if (newRate.getRate() == 16) {
                    block = "tpdef_720";
                } else if (newRate.getRate() == 512) {
                    block = "tpdef_1080";
                } else if (newRate.getRate() == 522) {
                    block = "tpdef_108050";
                } else if (newRate.getRate() == 1024) {
                    block = "tpdef_2k";
                } else if (newRate.getRate() == 2048) {
                    block = "tpdef_4k";
                }
                if (!TextUtils.isEmpty(block)) {
                    sendClickPingBack(pageName, "3400203",
                            block);
                }
            }
            // A saved change becomes the default rate in the local config, which is created when
            // none exists. getBitRate falls back to this default while currentRate is null.
            if (isSave) {
                UserVideoLocalConfigModel configModel = VideoLocalConfigManager.getInstance().getConfig();
                if (configModel == null) {
                    configModel = new UserVideoLocalConfigModel();
                }
                configModel.setDefaultRate(newRate.getRate());
                VideoLocalConfigManager.getInstance().setConfig(configModel);
            }
        }

        @Override
        public void onProgressChanged(long time) {
            AcgLog2.warn(pageClassName, "onProgressChanged=" + time);
            // The position is forwarded to the hosting context when it implements
            // ProgressListener, then truncated to int for playPosition.
            if (context instanceof ProgressListener) {
                ((ProgressListener) context).onProgressChanged(time);
            }

            playPosition = (int) time;
        }

        @Override
        public void onTrialWatchingEnd() {
            // 试看结束
            AcgLog2.warn(pageClassName, "onTrialWatchingEnd");
            // Same mask as showVipTip uses when a trial end time is present.
            setMaskStatus(5);
        }

        @Override
        public void onTrialWatchingStart(TrialWatchingData data) {
            // 有试看
            AcgLog2.warn(pageClassName, "onTrialWatchingStart");
        }

        @Override
        public void fetchCurrentPlayDetailFail(int code, String msg) {
            AcgLog2.warn(pageClassName, "fetchCurrentPlayDetailFail=" + code + ", " + msg);
            // A failed detail fetch runs the pause bookkeeping and shows mask 0.
            onPaused();
            setMaskStatus(0);
        }

        @Override
        public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
            AcgLog2.warn(pageClassName, "fetchCurrentPlayDetailSuccess=" + playerInfo);
            if (playerInfo == null) {
                return;
            }
            // On mobile networks the mask is refreshed with the bitstream size of the fetched
            // stream; a null playerInfo changes nothing.
            if (NetworkTypeUtils.isMobileNetwork(context)) {
                getMaskController().setCurrentEpisodeVideoLength(getBitStreamVideoSize());
            }
        }

    };

    /**
     * isComicEnabled reports whether danmaku is active, and is false until the danmaku controller
     * exists. onEpisodeChanged sends a pingback when the player type is not 0 and then delegates
     * to changeEpisode.
     */
    protected ComicVideoListener episodeChangeListener = new ComicVideoListener() {
        @Override
        public boolean isComicEnabled() {
            if (barrageController == null) {
                return false;
            }
            return barrageController.isBarrageActive();
        }

        @Override
        public void onEpisodeChanged(EpisodeModel episode) {
            AcgLog2.warn(pageClassName, "onChangeEpisode=" + episode);
            if (getPlayerType() != 0) {
                sendClickPingBack(pageName,
                        "3400401", "set_ani");
            }
            changeEpisode(episode);
        }
    };


    /**
     * Registered enabled. handleBackInLandscape disables it when it does not consume a press, and
     * nothing in this class enables it again.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            handleBackPress();
        }
    };

    /**
     * The data controller is created first, by the vipState line, so it is the first entry in
     * componentList. The intent is read before the container view is stored.
     */
    public BasePlayerController(Context context, ViewGroup root) {
        super(context, null);
        if (context instanceof FragmentActivity) {
            ((FragmentActivity)context).getOnBackPressedDispatcher().addCallback(backPressedCallback);
        }
        if (context instanceof VideoDetailView) {
            this.activityCallback = (VideoDetailView) context;
        }
        vipState = getDataController().isFunVip() || getDataController().isQyVipUser();
        parseIntent();
        this.containerView = root;
        // Registers this controller with the PlaybackController singleton. EventBus is registered
        // only when it is not already registered, because EventBus rejects a second registration
        // of the same subscriber.
        PlaybackController.getInstance().setListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Does nothing without a current episode. When the container already reports playing, it only
     * clears the mask to -1. Without playData it starts from scratch through onPlayStop. In state
     * type -1 it rebuilds playData at playPosition and calls doPlay; in any other state it just
     * calls start().
     */
    private void playOrResume() {
        if (!hasEpisode()) {
            return;
        }
        if (isVipVideo()) {
            setMaskStatus(-1);
            return;
        }
        if (getPlayerContainer() == null || playData == null) {
            onPlayStop();
        } else if (getPlayerContainer().getCurrentState().getStateType() == -1) {
            playData = new PlayData.Builder().copyFrom(playData).playTime(playPosition).build();
            getPlayerContainer().doPlay(playData, buildPlayerConfig());
        } else {
            getPlayerContainer().start();
        }
    }

    /**
     * Needs the detail and a non-empty list. It marks as playing only the episode whose entity id
     * equals playData's tvId, and skips null entries. For a single non-preview episode, it copies
     * the detail's download permission onto currentEpisode.
     */
    private void updateEpisodePlayState() {
        if (videoDetail == null) {
            return;
        }
        if (episodes == null || episodes.isEmpty()) {
            return;
        }
        for (EpisodeModel current : episodes) {
            if (current == null) {
                continue;
            }
            if (playData != null && TextUtils.equals(current.getEntity_id(), playData.getTvId())) {
                current.setPlay(true);
            } else {
                current.setPlay(false);
            }
        }

        if (episodes.size() == 1 && !episodes.get(0).isPreview()) {
            EpisodeModel episodeModel = currentEpisode;
            if (episodeModel != null) {
                episodeModel.setDownloadAllowed(videoDetail.isDownloadAllowed());
            }
        }
    }

    /**
     * Driven by EventBus codes 47 and 48. The page is told through onControlUpdate action 4, and
     * the recommendation landscape view is released on every change.
     */
    private void setPanelVisible(boolean visible) {
        panelVisible = visible;
        onControlUpdate(4L, visible);

        if (getRecommendController() != null) {
            getRecommendController().releaseLandView();
        }
    }

    /**
     * tvId is kept only when the episode id ends in "00"; for example "12300" is passed on, while
     * "12301" or a null episode gives "". Rate fields come from currentRate or the getters'
     * defaults, and the statistics fromType is 116.
     */
    private void buildPlayData() {
        playData = new PlayData.Builder()
                .albumId(albumId)
                .tvId(currentEpisode != null && endsWithZeroZero(currentEpisode.getEntity_id()) ?
                        currentEpisode.getEntity_id() : "")
                .playTime(playPosition)
                .ctype(0)
                .bitRate(getBitRate())
                .frameRate(getFrameRate())
                .hdrType(getHdrType())
                .br(getBitRateLevel())
                .audioType(getAudioTrackType())
                .playerStatistics(new PlayerStatistics.Builder()
                        .fromType(116)
                        .build())
                .currentSpeed(getCurrentSpeed())
                .build();
    }

    /**
     * Uses currentRate's audio track type when a rate was chosen. Otherwise it asks the player for
     * its current track, returning 0 when the view, the track info or the track is missing.
     */
    private int getAudioTrackType() {
        if (currentRate == null) {
            if (getPlayerContainer() == null || getPlayerContainer().getQYVideoView() == null) {
                return 0;
            }
            AudioTrackInfo audioTrackInfo = getPlayerContainer().getQYVideoView().getNullableAudioTrackInfo();
            if (audioTrackInfo == null) {
                return 0;
            }
            AudioTrack audioTrack = audioTrackInfo.getCurrentAudioTrack();
            if (audioTrack == null) {
                return 0;
            }
            return audioTrack.getType();
        } else {
            return currentRate.getAudioTrackType();
        }
    }

    /**
     * Falls back to 100 when there is no view, and passes 100 as the default to the player's saved
     * bit rate.
     */
    private int getBitRateLevel() {
        if (currentRate == null) {
            if (getPlayerContainer() == null || getPlayerContainer().getQYVideoView() == null) {
                return 100;
            }
            return getPlayerContainer().getQYVideoView().getSavedBitRate(100);
        } else {
            return currentRate.getBitrateLevel();
        }
    }

    /**
     * Without a chosen rate, the frame rate is 25 and the HDR type is -1.
     */
    private int getFrameRate() {
        return currentRate == null ? 25 : currentRate.getFrameRate();
    }

    private int getHdrType() {
        return currentRate == null ? -1 : currentRate.getHdrType();
    }

    /**
     * Created only from onActivityResult for result code 10002. It is added to componentList
     * before the forwarding loop, so it receives that same result.
     */
    private VideoShareController resultController;
    private VideoShareController getResultController() {
        if (resultController == null) {
            resultController = new VideoShareController(context, this);
            componentList.add(resultController);
        }
        return resultController;
    }

    /**
     * Checked in order: an open right panel is hidden, a locked orientation swallows the press,
     * landscape is rotated to portrait, and an interactive page shows the full-screen panel. Only
     * when none applies is the callback disabled and false returned, so the press can reach other
     * handlers.
     */
    private boolean handleBackInLandscape() {
        if (isRightPanelShowing()) {
            hideRightPanel2(true);
            return true;
        } else if (orientationDisabled) {
            return true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationUtils.setScreenOrientation(context, Surface.ROTATION_0);
            return true;
        } else if (activityCallback != null && activityCallback.isInteractive()) {
            showFullScreenPanel();
            return true;
        }
        backPressedCallback.setEnabled(false);
        return false;
    }

    /**
     * Reads the system accelerometer rotation setting. Any value other than 1, or a missing
     * setting, counts as auto-rotate off.
     */
    private boolean isAutoRotateOff() {
        boolean isOff = true;
        try {
            isOff = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) != 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isOff;
    }

    /**
     * When the press is not consumed, it is dispatched again. Because handleBackInLandscape has
     * just disabled this callback, the second dispatch goes to the next callback or the activity
     * default instead of returning here.
     */
    private void handleBackPress() {
        if (getPlayerType() != 0) {
            sendClickPingBack(pageName, "3400401", "tplayquit");
        }
        if (handleBackInLandscape()) {
            return;
        }
        if (context instanceof FragmentActivity) {
            ((FragmentActivity)context).getOnBackPressedDispatcher().onBackPressed();
        }
    }



    /**
     * Returns 100 while there is no presenter.
     */
    public int getCurrentSpeed() {
        if (getPlayerContainer() != null && getPlayerContainer().getPresenter() != null) {
            return getPlayerContainer().getPresenter().getPlaybackSpeed();
        }
        return 100;
    }

    public TrialWatchingData getTrialWatchingData2() {
        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null) {
            return getPlayerContainer().getQYVideoView().getTrialWatchingData();
        }
        return null;
    }


    /**
     * Uses currentRate when one was chosen, otherwise the saved default rate.
     */
    public int getBitRate() {
        if (currentRate != null) {
            return currentRate.getRate();
        }
        return VideoLocalConfigManager.getInstance().getDefaultRate2();
    }

    /**
     * Central start path. It resets the mask, rebuilds playData from the current fields, clears
     * vipRestricted, stops the running playback and calls doPlay with a fresh config. Callers set
     * playPosition, currentEpisode, albumId or currentRate before calling it.
     */
    @Override
    public void onPlayStop() {
        updateMaskState(false);
        buildPlayData();

        if (playData == null) {
            return;
        }
        vipRestricted = false;
        AcgLog2.warn(pageClassName, "isLogin:" + UserInfoModule.isLogin() + "   isFun:" + isFunVip() + "   isVip:" + UserInfoModule.isVipValid());
        AcgLog2.warn(pageClassName, "   title:" + playData.getTitle() + "    alubmId:" + playData.getAlbumId() + "   tvId:" + playData.getTvId());

        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null) {
            getPlayerContainer().getQYVideoView().stopPlayback(false);
        }

        if (getPlayerContainer() != null) {
            getPlayerContainer().doPlay(playData, buildPlayerConfig());
        }
    }



    /**
     * Created on first access, so any getter call creates the container; onDestroy uses the field
     * directly and does not create one.
     */
    @Override
    public BadaPlayerContainer getPlayerContainer() {
        if (playerContainer == null) {
            playerContainer = new BadaPlayerContainer(context);
        }
        return playerContainer;
    }

    @Override
    public PlayData getPlayData() {
        return playData;
    }

    /**
     * True when any available rate compares greater than the current one. onBufferingUpdate uses
     * it to decide whether to show the tip; any missing rate info gives false.
     */
    boolean hasHigherBitRate() {
        if (getPlayerContainer() == null || getPlayerContainer().getQYVideoView() == null) {
            return false;
        }
        PlayerInfo playerInfo = getPlayerContainer().getQYVideoView().getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        if (playerInfo.getBitRateInfo() == null ||
                playerInfo.getBitRateInfo().getCurrentBitRate() == null ||
                playerInfo.getBitRateInfo().getAllBitRates() == null) {
            return false;
        }
        for (PlayerRate rate : playerInfo.getBitRateInfo().getAllBitRates()) {
            if (rate != null && rate.compareTo(playerInfo.getBitRateInfo().getCurrentBitRate()) > 0) {
                return true;
            }
        }
        return false;
    }


    public void collapseRightPanel() {
        hideRightPanel2(false);
    }

    /**
     * The container must exist before binding, because bindPlayerListeners reads the field and
     * returns when it is null.
     */
    protected void initPlayer() {
        getPlayerContainer();
        bindPlayerListeners();
    }

    @Override
    public void onViewCreated() {
        if (getInteractionController() != null) {
            getInteractionController().onViewCreated();
        }
    }


    /**
     * Wires the player listener, the episode listener, network and component callbacks on the
     * presenter, and component clicks, all back to this controller.
     */
    protected void bindPlayerListeners() {
        if (playerContainer == null) {
            return;
        }
        playerContainer.addPlayerListener(playerListener);
        playerContainer.setComicVideoListener(episodeChangeListener);
        playerContainer.getPresenter().setNetworkListener((NetworkStatusReceiver.NetworkStateListener) this);
        playerContainer.getPresenter().setComponentCallback((VideoStateCallback) this);

        playerContainer.setPlayerComponentClickListener(this);
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }


    /**
     * When there is no current episode, or it has no id, a fresh episode is returned with albumId
     * as its entity id. The current episode's download flag is copied when that episode exists.
     */
    @Override
    public EpisodeModel getEpisode() {
        if (currentEpisode == null || TextUtils.isEmpty(currentEpisode.getEntity_id())) {
            EpisodeModel episode = new EpisodeModel();
            episode.setEntity_id(albumId);
            if (currentEpisode != null) {
                episode.setDownloadAllowed(currentEpisode.isDownloadAllowed());
            }
            return episode;
        } else {
            return currentEpisode;
        }
    }

    public boolean isRightPanelShowing() {
        if (getPlayerContainer() == null) {
            return false;
        }
        return getPlayerContainer().isRightPanelShow();
    }

    @Override
    public boolean isFullScreen() {
        return movieStarted;
    }

    boolean isPlayingOrPaused() {
        return getPlayerType() == 3 || getPlayerType() == 2;
    }

    boolean isPlaying2() {
        return getPlayerType() == 3;
    }

    /** Episodes of the loaded detail (0 before it loads). */
    public int getEpisodeCount() {
        return episodes == null ? 0 : episodes.size();
    }

    /** Whether the player is playing now (player type 3), as the vertical pages ask. */
    public boolean isPlaying() {
        return isPlaying2();
    }

    protected boolean hasEpisode() {
        return currentEpisode != null;
    }

    /**
     * Only player state types 13 and 14 count here. getCurrentPosition, release and the click
     * handlers rely on this check.
     */
    protected boolean isPlayingState() {
        boolean isPlaying = false;
        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null) {
            IState state = getPlayerContainer().getQYVideoView().getCurrentState();
            if (state == null) {
                return false;
            }
            if (state.getStateType() == 13 || state.getStateType() == 14) {
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    public boolean isMonthlyVip() {
        return getDataController().isQyVipUser();
    }

    protected void shareContent() {
        if (activityCallback != null) {
            activityCallback.onShareClick(null);
        }
    }

    /**
     * Passes false, which also clears playbackSuspended, so a later resumePlaybackIfNeeded can
     * restart. Only pausePlayerManually(true) blocks resuming.
     */
    public void pausePlayer() {
        pausePlayerManually(false);
    }

    /**
     * Finds the current episode by id and picks the following entry. For episodes A, B, C with B
     * current, it picks C. With C current, or an id not in the list, it passes null with isLast
     * true, and the page decides what to do.
     */
    protected void playNextEpisode() {
        EpisodeModel nextEpisode = null;
        if (CollectionUtils.isNotEmpty((Collection) episodes)) {
            String currentId = currentEpisode != null ? currentEpisode.getEntity_id() : "";
            int size = episodes.size();
            for (int i = 0; i < size; i++) {
                EpisodeModel model = episodes.get(i);
                if (model == null) {
                    continue;
                }
                if (TextUtils.equals(currentId, model.getEntity_id())) {
                    if (i + 1 < size) {
                        nextEpisode = episodes.get(i + 1);
                        break;
                    }
                }
            }
        }
        boolean isLast = nextEpisode == null;
        getActivityCallback().onEpisodeSelected(nextEpisode, isLast);
    }

    /**
     * Shows mask 3, empties the episode list and queries the detail and collection state for
     * albumId again.
     */
    public void resetPlayback() {
        movieStarted = false;
        setMaskStatus(3);
        episodes.clear();
        getDataController().queryVideoDetail2(albumId);
        getDataController().queryCollectionState2(albumId);
    }

    /**
     * Does nothing without an albumId.
     */
    public void clearHistory() {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        getDataController().queryVideoHistory2(albumId);
    }

    @Override
    public boolean isPlayerReady() {
        return userPaused;
    }

    /**
     * The position is zeroed before reset, so the album reloaded by resetPlayback starts from the
     * beginning.
     */
    public void stopAndReset() {
        playPosition = 0;
        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null) {
            getPlayerContainer().getQYVideoView().stopPlayback(false);
        }
        resetPlayback();
    }

    @Override
    public boolean isBuffering() {
        return vipRestricted;
    }

    @Override
    public void setPlayRate(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean isDownloading() {
        return screenMode == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The flag is recorded even when nothing is playing, and it decides whether
     * resumePlaybackIfNeeded may restart later.
     */
    public void pausePlayerManually(boolean pause) {
        playbackSuspended = pause;
        if (getPlayerContainer() == null) {
            return;
        }
        if (getPlayerContainer().isPlaying()) {
            getPlayerContainer().pause();
        }
    }

    /**
     * Returns -1 when there is no danmaku controller.
     */
    public int stopBarrage() {
        if (getBarrageController() != null) {
            return getBarrageController().getBarrageState2();
        }
        return -1;
    }

    /**
     * True when the tvId in playData matches an episode that has another episode after it. It is
     * false before the detail loads.
     */
    @Override
    public boolean isPaused() {
        if (videoDetail == null) {
            return false;
        }
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeModel current = episodes.get(i);
            if (playData.getTvId().equals(current.getEntity_id()) && i + 1 < episodes.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the page reports an episode playing, full screen is left through the page. Otherwise
     * rotation is forced to ROTATION_270, and rotatePending keeps the listener from snapping back
     * on the next upright reading.
     */
    protected void onFullScreenClick() {
        if (activityCallback != null && activityCallback.isPlayingEpisode()) {
            exitFullScreen();
        } else {
            if (activityCallback != null && activityCallback.isInteractive()) {
                showFullScreenPanel();
            }
            rotatePending = true;
            rotation = Surface.ROTATION_270;
            OrientationUtils.setScreenOrientation(context, Surface.ROTATION_270);
        }
    }

    /**
     * Skipped while playback was suspended through pausePlayerManually(true).
     */
    public void resumePlaybackIfNeeded() {
        if (playbackSuspended) {
            return;
        }
        playOrResume();
    }

    @Override
    public int getPlayMode() {
        return screenMode;
    }

    /**
     * In state types 13 and 14 it reports totalDuration (0 when restricted) rather than the
     * player's position. In other states it asks the container, and it returns 0 without one.
     */
    @Override
    public long getCurrentPosition() {
        if (isPlayingState()) {
            return !vipRestricted ? totalDuration : 0L;
        }
        if (getPlayerContainer() != null) {
            return getPlayerContainer().getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null) {
            return getPlayerContainer().getQYVideoView().getDuration();
        }
        return 0L;
    }

    @Override
    public int getMaskStatus() {
        return getMaskController() == null ? -1 : getMaskController().getMaskStatus();
    }

    @Override
    public String getTag() {
        return pageClassName;
    }

    @Override
    public long getVideoSize() {
        return getBitStreamVideoSize();
    }


    /**
     * Clears the manual suspension before playing, unlike resumePlaybackIfNeeded.
     */
    public void restartPlayback() {
        playbackSuspended = false;
        if (getPlayerContainer() == null) {
            return;
        }
        playOrResume();
    }

    @Override
    public boolean isFunVip() {
        return getDataController().isFunVip();
    }

    @Override
    public boolean isLogin() {
        return getDataController().isLogin();
    }

    @Override
    public boolean isVideoVertical() {
        if (activityCallback == null) {
            return false;
        }
        return activityCallback.isVideoVertical();
    }

    /**
     * Shows the controls and collapses the right panel. It then reuses the cached list, or queries
     * recommendations when none is cached; queryRecommendVideoSuccess fills the cache.
     */
    public void refreshRecommendations() {
        if (getRecommendController() != null) {
            setFullScreen(true);
            collapseRightPanel();
            if (recommendVideos == null) {
                getDataController().queryRecommendVideo2(albumId);
            } else {
                getRecommendController().setVideoList(recommendVideos);
            }
        }
    }

    private boolean playbackSuspended;

    /**
     * The listener is built once and re-enabled on later calls. Readings are ignored while the
     * page is interactive, and each angle is first snapped by getOrientationFromAngle.
     */
    void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int angle) {
                    if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        //do nothing
                    } else if (activityCallback == null || !activityCallback.isInteractive()) {
                        // An angle outside the snapping windows, such as 45, comes back unchanged
                        // and matches no case, so rotation keeps its old value.
                        int orientation = getOrientationFromAngle(angle);
                        if (rotation != orientation) {
                            switch (orientation) {
                                // An upright reading is recorded but does not rotate when
                                // auto-rotate is off, the right panel is open or the orientation
                                // is locked. A pending full-screen rotation consumes exactly one
                                // upright reading.
                                case Surface.ROTATION_0:
                                    rotation = orientation;
                                    if (isAutoRotateOff() || isRightPanelShowing()) {
                                        return;
                                    }
                                    if (orientationDisabled) {
                                        return;
                                    }
                                    if (rotatePending) {
                                        rotatePending = !rotatePending;
                                    } else {
                                        OrientationUtils.setScreenOrientation(context, orientation);
                                    }
                                    break;
                                case Surface.ROTATION_90:
                                    rotation = orientation;
                                    if (isAutoRotateOff()) {
                                        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                                            return;
                                        }
                                    }
                                    // Sideways readings rotate the screen unless the page reports
                                    // an episode playing, and they clear rotatePending.
                                    if (activityCallback != null && activityCallback.isPlayingEpisode()) {
                                        return;
                                    }
                                    OrientationUtils.setScreenOrientation(context, orientation);
                                    rotatePending = false;
                                    break;
                                // Upside-down readings are only recorded.
                                case Surface.ROTATION_180:
                                    rotation = orientation;
                                    break;
                                case Surface.ROTATION_270:
                                    rotation = orientation;
                                    if (isAutoRotateOff()) {
                                        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                                            return;
                                        }
                                    }
                                    if (activityCallback != null && activityCallback.isPlayingEpisode()) {
                                        return;
                                    }
                                    OrientationUtils.setScreenOrientation(context, orientation);
                                    rotatePending = false;
                                    break;
                            }
                        }
                    }
                }
            };
        }
        orientationListener.enable();
    }

    /**
     * Built with the container's barrage view, added to componentList, and given its own player
     * listener on the container.
     */
    public DanmakuController getBarrageController() {
        if (barrageController == null && getPlayerContainer() != null) {
            barrageController = new DanmakuController(context, this, getPlayerContainer().getBarrageContainer());
            componentList.add(barrageController);
            getPlayerContainer().addPlayerListener(barrageController.createPlayerListener());
        }
        return barrageController;
    }

    /**
     * Built with whatever panelView holds when first requested.
     */
    protected ScreenshotController getScreenshotController() {
        if (screenshotController == null) {
            screenshotController = new ScreenshotController(context, this, getPanelView());
            componentList.add(screenshotController);
        }
        return screenshotController;
    }

    /**
     * Both purchase entries collapse the right panel before handing off to the data controller.
     */
    public void onDownloadClick() {
        collapseRightPanel();
        getDataController().toBuyFunVip2();
    }

    public View getPanelView() {
        return panelView;
    }

    public void onCacheClick() {
        collapseRightPanel();
        getDataController().toBuyFunVipTS502();
    }


    /**
     * Receives this controller in two roles.
     */
    protected ClickablePanelController getInteractionController() {
        if (interactionController == null) {
            interactionController = new ClickablePanelController(context, this, this);
            componentList.add(interactionController);
        }
        return interactionController;
    }

    /**
     * A user pause consumes userPaused instead of showing a toast. Otherwise whole minutes are
     * shown while online: 150000 ms gives 2 minutes, and 59000 ms gives 0, so no toast appears.
     */
    void showResumeTipIfNeeded() {
        if (userPaused) {
            userPaused = false;
        } else {
            if (playPosition > 0) {
                int minutes = playPosition / 60000;
                if (minutes > 0) {
                    if (!NetworkTypeUtils.isNetworkUnavailable(context)) {
                        ToastHelper.showToast(context, "上次观看至" + minutes + "分钟，正在续播");
                    }
                }
            }
        }
    }

    /**
     * Returns 0 while there is no container.
     */
    protected long getBitStreamVideoSize() {
        if (getPlayerContainer() != null) {
            return getPlayerContainer().getCurrentBitStreamVideoSize();
        }
        return 0;
    }


    /**
     * The container is notified before each component in componentList; the other lifecycle
     * methods keep this order too.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityCreate();
        }
        for (ActivityListener listener : componentList) {
            listener.onActivityCreate(activity);
        }
    }

    /**
     * Only player type 0 is handled. A buffering event counts when a movie has started, no seek or
     * system pause is in progress and the tip state is not 2. The first event opens a window; a
     * second within 60 s, in landscape with a higher rate available, stores tip state 1 and shows
     * the controls.
     */
    @Override
    public void onBufferingUpdate(boolean buffering) {
        if (getPlayerType() != 0) {
            return;
        }
        if (buffering && movieStarted && !seeking && !pausedBySystem && VideoLocalConfigManager.getInstance().getChangeRateTipShowedState2() != 2) {
            seeking = false;
            pausedBySystem = false;
            // Example: buffering at 0 s opens the window, and buffering at 40 s in landscape shows
            // the tip and closes it. Buffering at 90 s instead restarts the window from that
            // moment.
            if (bufferStartTime > 0) {
                if (System.currentTimeMillis() - bufferStartTime <= 60 * 1000
                        && screenMode == Configuration.ORIENTATION_LANDSCAPE && hasHigherBitRate()) {
                    bufferStartTime = 0;
                    UserVideoLocalConfigModel configModel = VideoLocalConfigManager.getInstance().getConfig();
                    if (configModel == null) {
                        configModel = new UserVideoLocalConfigModel();
                    }
                    configModel.setChangeRateTipShowedState(1);
                    VideoLocalConfigManager.getInstance().setConfig(configModel);
                    setFullScreen(true);
                } else {
                    bufferStartTime = System.currentTimeMillis();
                }
            } else {
                bufferStartTime = System.currentTimeMillis();
            }
        }
        pausedBySystem = false;
    }

    /**
     * Persists barrage settings, destroys the container only if it exists, releases the
     * PlaybackController, stops orientation events, forwards to each component and unregisters
     * from EventBus.
     */
    @Override
    public void onDestroy(Activity activity) {
        BarrageConfigManager.getInstance().persistConfig(context);
        if (playerContainer != null) {
            playerContainer.onActivityDestroy();
        }

        PlaybackController.getInstance().release();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        for (ActivityListener listener : componentList) {
            listener.onDestroy(activity);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. Codes 47 and 48 show and hide the panel, and codes 20 and 21
     * follow or unfollow the name held in a NameHolder payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder holder) {
        if (holder == null) {
            return;
        }
        switch (holder.code) {
            case 47:
                setPanelVisible(true);
                break;
            case 48:
                setPanelVisible(false);
                break;
            case 20:
                if (holder.payload instanceof NameHolder) {
                    onUpdateFollowStatus(((NameHolder)holder.payload).getName(), true);
                }
                break;
            case 21:
                if (holder.payload instanceof NameHolder) {
                    onUpdateFollowStatus(((NameHolder)holder.payload).getName(), false);
                }
            default:
                break;
        }
    }

    /**
     * Orientation events stop only once a movie has started. While ignoreNextResume is set, the
     * pause is not forwarded and the player is not paused; history is saved in every case.
     */
    @Override
    public void onPause(Activity activity) {
        if (movieStarted && orientationListener != null) {
            orientationListener.disable();
        }
        if (!ignoreNextResume) {
            activityResumed = false;
            if (getPlayerContainer() != null) {
                getPlayerContainer().onActivityPause();
                getPlayerContainer().pause();
            }
            for (ActivityListener listener : componentList) {
                listener.onPause(activity);
            }
        }
        reportPlayProgress();
    }

    /**
     * Codes built by ComponentSpec distinguish portrait from landscape buttons, while 32, 65536,
     * 16384 and 32768 are compared as raw values.
     */
    @Override
    public void onPlayerComponentClicked(long code, Object data) {
        if (code == ComponentSpec.makePortraitComponentSpec(1L)) {
            handleBackPress();
        } else if (code == ComponentSpec.makePortraitComponentSpec(131072L)) {
            shareContent();
            sendClickPingBack("player", "3400201", "tpalyshare");
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(131072L)) {
            sendClickPingBack("player", "3400202", "tpalyshare");
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(8589934592L)) {
            getScreenshotController().startCapture();
            sendClickPingBack("player", "3400202", "tplayshot");
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(17179869184L)) {
            sendClickPingBack("player",
                    "3400202", "tplaygif");
            // A paid episode for a user without fun VIP goes to login instead of GIF capture.
            if (isNeedPay(getEpisode())) {
                UserInfoModule.loginWithToken(context, "9ab9e799ec1eb756");
                return;
            }
            // The start is moved back so that 5 s fit before the end. A position of 58 s in a 60 s
            // video gives 55 s, and a 3 s video gives a negative start, which shows the
            // not-supported toast.
            long cutTime = getCurrentPosition();
            long duration = getDuration();
            if (cutTime + 5000L > duration) {
                cutTime = duration - 5000L;
            }
            if (cutTime < 0) {
                ToastHelper.showToast(context, "此视频不支持截取~");
            } else {
                sendClickPingBack("player", "","scrshot");

                Intent intent = new Intent(context, GifCutActivity.class);
                // QIPU_ID receives albumId, while ENTITY_ID receives getAlbumId(), which prefers
                // the current episode id.
                intent.putExtra("QIPU_ID", albumId);
                intent.putExtra("ENTITY_ID", getAlbumId());
                intent.putExtra("CUT_START_TIME", cutTime);
                intent.putExtra("VIDEO_DURATION", getDuration());
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        } else if (code == ComponentSpec.makePortraitComponentSpec(67108864L)) {
            if (activityCallback != null) {
                activityCallback.onMoreClick();
            }
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(1024L)
                || code == ComponentSpec.makePortraitComponentSpec(1024L)) {
            // Only logged-in users are stopped by the offline toast. The toggle receives
            // panelVisible as its second argument.
            if (UserInfoModule.isLogin() && !NetUtils.isNetworkAvailable(context)) {
                ToastHelper.showToast(context, "网络未连接");
                return;
            }
            getDataController().toggleCollection(albumId, panelVisible);
        } else if (code == ComponentSpec.makePortraitComponentSpec(33554432L)) {
            onFullScreenClick();
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(268435456L)) {
            playNextEpisode();
        } else if (code == 32L) {
            if (data instanceof GestureEvent) {
                // A gesture sets userPaused from whether the container reports playing at that
                // moment.
                userPaused = isVipVideo();
                if (!userPaused && isPlayingState()) {
                    updateMaskState(false);
                }
            }
        } else if (code == ComponentSpec.makePortraitComponentSpec(2L)
                || code == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            if (!(data instanceof Boolean)) {
                return;
            }
            // A Boolean true means playing, so userPaused is its inverse. A resume while in a
            // playing state refreshes the mask with movieStarted false.
            userPaused = ((Boolean) data) == true ? false : true;
            if (!userPaused && isPlayingState()) {
                updateMaskState(false);
            }
        } else if (code == 65536L) {
            if (isDownloading()) {
                sendClickPingBack(pageName, "3400201", "tpselect");
            } else {
                sendClickPingBack(pageName, "3400401", "moreset_ani");
            }
        } else if (code == 16384L) {
            // The payload is the switch's previous state, so it is inverted. Danmaku resumes when
            // the switch ends up on, and is hidden only when content display is enabled.
            BarrageConfigManager.getInstance().setSwitchEnabled(!(Boolean)data);
            if (getBarrageController() != null) {
                if (BarrageConfigManager.getInstance().loadDefaultConfig().isSwitchEnabled()) {
                    getBarrageController().resumeDanmaku();
                } else if (ControlConfigManager.getInstance().isDanmuContentDisplayEnabled()) {
                    getBarrageController().hideDanmaku();
                }
            }
            sendClickPingBack(pageName, "3400301",
                    BarrageConfigManager.getInstance().loadDefaultConfig().isSwitchEnabled() ? "br_on" : "br_off");
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(2147483648L)) {
            sendClickPingBack(pageName, "3400301", "br_edit");
            if (!isLogin()) {
                toLogin();
            } else if (getBarrageController() != null) {
                getBarrageController().setBarrageState(0);
            }
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(1073741824L)) {
            sendClickPingBack(pageName, "3400301", "br_set");
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {
            sendClickPingBack(pageName, "3400201", "tpdefinition");
        } else if (code == 32768L) {
            // Ignored until the orientation listener exists, which is only after a movie has
            // started, so an earlier lock is not recorded.
            if (data == null || orientationListener == null) {
                return;
            }
            orientationDisabled = (boolean) data;
            if (orientationDisabled) {
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
        } else if (code == ComponentSpec.makeLandscapeComponentSpec(4294967296L)) {
            String block = "shftspd";
            sendClickPingBack(pageName, "3400201", block);
        }
    }

    /**
     * Orientation events resume once a movie has started. A pending ignoreNextResume is consumed
     * here and skips player resume, the VIP check and forwarding once.
     */
    @Override
    public void onResume(Activity activity) {
        if (movieStarted && orientationListener != null) {
            orientationListener.enable();
        }
        if (ignoreNextResume) {
            ignoreNextResume = false;
            return;
        }
        activityResumed = true;
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityResume();
            resumePlaybackIfNeeded();
        }
        // Sending the combined VIP state lets onVipStateChanged restart playback when the user
        // became VIP while away.
        onVipStateChanged(isFunVip() || isMonthlyVip());
        for (ActivityListener listener : componentList) {
            listener.onResume(activity);
        }
    }


    /**
     * Only a change from non-VIP to VIP clears the restriction, resets the presenter and restarts
     * playback through onPlayStop; vipState is updated on every call.
     */
    void onVipStateChanged(boolean status) {
        if (status && !vipState) {
            vipRestricted = false;
            updateMaskState(movieStarted);
            if (getPlayerContainer() != null && getPlayerContainer().getPresenter() != null) {
                getPlayerContainer().getPresenter().resetPlayState();
                getPlayerContainer().getPresenter().refreshPanels();
            }
            onPlayStop();
        }
        vipState = status;
    }

    @Override
    public void onStart(Activity activity) {
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityStart();
        }
        for (ActivityListener listener : componentList) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityStop();
        }
        for (ActivityListener listener : componentList) {
            listener.onStop(activity);
        }
    }

    /**
     * Applies only to the current detail's uploader. The page gets action 1024 with the new state,
     * and only a follow shows a toast.
     */
    @Override
    public void onUpdateFollowStatus(String followId, boolean status) {
        if (videoDetail == null || !TextUtils.equals(videoDetail.uploaderId, followId)) {
            return;
        }
        videoDetail.followStatus = status;
        onControlUpdate(1024L, status);

        if (status) {
            ToastHelper.showToastRes(context, R.string.community_feed_follow_success);
        }
    }

    /**
     * First created by the constructor, so it is the earliest entry in componentList.
     */
    BaseDataController getDataController() {
        if (dataController == null) {
            dataController = new BaseDataController(context, this);
            componentList.add(dataController);
        }
        return dataController;
    }

    protected VideoDetailView getActivityCallback() {
        return activityCallback;
    }

    /**
     * The list is cached for refreshRecommendations and cleared by clearRecommendations; the
     * controls are hidden while it shows.
     */
    @Override
    public void queryRecommendVideoSuccess(List<RecommendVideoBean> list) {
        recommendVideos = list;
        if (getRecommendController() != null) {
            setFullScreen(false);
            getRecommendController().setVideoList(recommendVideos);
        }
    }

    /**
     * The mask changes only before a movie has started: 0 with a network, 2 without. The page is
     * told in either case.
     */
    @Override
    public void queryVideoDetailError(String msg) {
        if (!movieStarted) {
            if (NetUtils.isNetworkAvailable(context)) {
                setMaskStatus(0);
            } else {
                setMaskStatus(2);
            }
        }
        if (activityCallback != null) {
            activityCallback.queryVideoDetailError(msg);
        }
    }

    @Override
    public void queryVideoDetailSuccess(VideoDetailBean videoDetailBean) {
        videoDetail = videoDetailBean;
        if (videoDetail != null) {
            // The episode list is replaced by the detail's list, which getEpisodeCount treats as 0
            // when it is null.
            episodes = videoDetail.getEpisodes();
        }
        if (activityCallback != null) {
            activityCallback.queryVideoDetailSuccess(videoDetail);
        }
    }

    /**
     * Despite the name, it prefers the current episode id, then playData's tvId, and only then
     * albumId.
     */
    @Override
    public String getAlbumId() {
        if (currentEpisode != null && !TextUtils.isEmpty(currentEpisode.getEntity_id())) {
            return currentEpisode.getEntity_id();
        }
        if (playData != null && !TextUtils.isEmpty(playData.getTvId())) {
            return playData.getTvId();
        }
        return albumId;
    }

    @Override
    public boolean isVipVideo() {
        // True exactly when the container reports playing; changeEpisode, release and playOrResume
        // branch on it.
        if (getPlayerContainer() == null) {
            return false;
        }
        return getPlayerContainer().isPlaying();
    }

    @Override
    public void refreshPlayer() {
        if (getPlayerContainer() != null) {
            getPlayerContainer().topBackEvent();
        }
    }

    @Override
    public void sendClickPingBack(String rpage, String block, String rseat) {
        // Pingbacks carry both albumId and the episode-first id from getAlbumId().
        getDataController().sendClickPingBack2(rpage, block, rseat, albumId, getAlbumId());
    }

    public void setMaskStatus(int status) {
        getMaskController().setMaskStatus(status);
    }

    @Override
    public VideoDetailBean getVideoDetail() {
        return videoDetail;
    }

    public void toLogin() {
        collapseRightPanel();
        if (isDownloading()) {
            setFullScreen(false);
        }
        getDataController().toLogin();
    }

    /**
     * An entity id ending in "01", or equal to the album id, is discarded. When no entity id
     * remains but an album exists, the history callback fills tvId and seekTarget from the stored
     * chapter and index.
     */
    protected void parseIntent() {
        Intent intent = ((Activity) context).getIntent();
        if (intent == null) {
            return;
        }
        albumId = IntentExtras.getStringExtra(intent, "QIPU_ID");
        tvId = IntentExtras.getStringExtra(intent, "ENTITY_ID");

        if (!TextUtils.isEmpty(tvId) && (tvId.endsWith("01") || TextUtils.equals(tvId, albumId))) {
            tvId = "";
        }

        seekTarget = IntentExtras.getIntExtra(intent, "SEEK", 0);
        if (TextUtils.isEmpty(tvId) && !TextUtils.isEmpty(albumId)) {
            getDataController().queryVideoHistoryWithCallback(albumId, (id, model) -> {
                if (model != null) {
                    tvId = model.currentChapterId;
                    seekTarget = model.readImageIndex;
                }
            });
        }
    }

    /**
     * buildPlayData keeps an episode id as tvId only when this returns true.
     */
    private boolean endsWithZeroZero(String entity) {
        return entity.endsWith("00");
    }


    /**
     * The mask names the changed setting; sendBarragePingBack maps it to the pingback.
     */
    @Override
    public void updateBarrageConfig(int mask) {
        if (getBarrageController()!= null) {
            getBarrageController().updateBarrageConfig(mask);
        }
        sendBarragePingBack(mask);
    }

    /**
     * The interaction controller hears about the start only while the activity is resumed.
     */
    @Override
    public void onVideoStart() {
        if (activityCallback != null) {
            activityCallback.onVideoStart();
        }
        if (activityResumed && getInteractionController() != null) {
            getInteractionController().onVideoStart();
        }
    }

    protected MaskController getMaskController() {
        if (maskController == null) {
            maskController = new MaskController(context, this);
            componentList.add(maskController);
        }
        return maskController;
    }


    /**
     * Skip-titles comes from the local config, looping from isLoopPlay (false unless overridden)
     * and download checking from checkDownload.
     */
    protected QYPlayerConfig buildPlayerConfig() {
        QYPlayerConfig.Builder configBuilder = new QYPlayerConfig.Builder();
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .isAutoSkipTitleAndTrailer(VideoLocalConfigManager.getInstance().isSkipTitles())
                .loopPlay(isLoopPlay())
                .build();
        configBuilder.controlConfig(controlConfig);
        QYPlayerDownloadConfig downloadConfig = new QYPlayerDownloadConfig.Builder().isCheckDownload(checkDownload).build();
        configBuilder.downloadConfig(downloadConfig);
        return configBuilder.build();
    }

    protected boolean isLoopPlay() {
        return false;
    }


    protected RecommendVideoController getRecommendController() {
        if (recommendController == null && getPlayerContainer() != null) {
            recommendController = new RecommendVideoController(context, this, getPlayerContainer().getRecommendVideoContainer());
            componentList.add(recommendController);
        }
        return recommendController;
    }

    /**
     * The first call after firstEpisodePending is set only clears it; later calls reach the
     * interaction controller.
     */
    @Override
    public void onViewDestroyed() {
        if (firstEpisodePending) {
            firstEpisodePending = false;
        } else {
            if (getInteractionController() != null) {
                getInteractionController().onViewDestroyed();
            }
        }

    }

    /**
     * Hides the first frame, shows the resume tip, notifies the page and the interaction
     * controller, and drops cached recommendations.
     */
    @Override
    public void onVideoStop() {
        if (getPlayerContainer() == null){
            return;
        }
        getPlayerContainer().hideFirstFrame();
        showResumeTipIfNeeded();

        if (activityCallback != null) {
            activityCallback.onVideoStop();
        }
        if (getInteractionController() != null) {
            getInteractionController().onVideoStop();
        }
        clearRecommendations();
    }


    /**
     * Returns true, so the caller adopts the episode, when there is no episode, detail or tab,
     * when the tab type is 0, or when the tab's album is the current one. An episode from another
     * album switches albumId and tvId and reloads through stopAndReset, returning false.
     */
    private boolean shouldSwitchAlbum(EpisodeModel next) {
        if (next == null) {
            return true;
        }
        if (videoDetail == null) {
            return true;
        }
        String episodeId = next.getEntity_id();
        VideoDetailBean.CollectionTabBean tab = videoDetail.findTabByEntityId(episodeId);

        if (tab == null) {
            return true;
        }
        if (tab.getType() == 0) {
            return true;
        }
        String albumId = tab.getAlbumId();
        if (TextUtils.equals(this.albumId, albumId)) {
            //下集属于同一专辑
            return true;
        } else {
            //下集属于其他专辑
            this.tvId = episodeId;
            this.albumId = albumId;
            stopAndReset();
            return false;
        }
    }

    /**
     * The parameter shadows the field, so callers choose which started state the mask sees.
     */
    private void updateMaskState(boolean movieStarted) {
        getMaskController().updateMaskStatus(movieStarted);
    }

    /**
     * Views are removed only when a list was cached.
     */
    protected void clearRecommendations() {
        if (recommendVideos != null) {
            recommendVideos.clear();
            recommendVideos = null;
            if (getRecommendController() != null) {
                getRecommendController().removeViews();
            }
        }
    }


    /**
     * When the history chapter matches the current episode, the larger of history and seekTarget
     * wins. For example, a history of 30000 with seekTarget 45000 gives 45000. Another chapter
     * gives seekTarget alone, and seekTarget is then reset so it applies once.
     */
    @Override
    public void onHistoryUpdated(String tvId, AcgHistoryItemData historyModel) {
        String currentChapter = "";
        int readIndex = 0;
        if (historyModel != null) {
            currentChapter = historyModel.currentChapterId;
            readIndex = historyModel.readImageIndex;
        }
        if (currentEpisode != null && TextUtils.equals(currentChapter, currentEpisode.getEntity_id())) {
            playPosition = Math.max(readIndex, seekTarget);
        } else {
            playPosition = seekTarget;
        }
        onPlayStop();
        seekTarget = 0;
    }

    public void collectVideo(String albumId) {
        getDataController().queryCollectionState2(albumId);
    }

    @Override
    public void setFullScreen(boolean showOrHideControl){
        if (getPlayerContainer() != null){
            getPlayerContainer().showOrHideControl(showOrHideControl);
        }
    }

    protected void showFullScreenPanel() {
        if (activityCallback != null) {
            activityCallback.onEpisodesReady();
        }
    }

    @Override
    public void onEpisodeClick(String pageName, String blockName, String rSeat) {
        getDataController().sendBlockPingBack2(pageName, blockName, rSeat, albumId, getAlbumId());
    }

    boolean isNeedPay(EpisodeModel episode) {
        return episode != null && !episode.isIs_free() && !isFunVip();
    }

    /**
     * The current screenMode goes to the player with the new size.
     */
    public void onVideoSizeChanged(int width, int height){
        if (getPlayerContainer() != null){
            getPlayerContainer().doChangeVideoSize(width, height, screenMode, 0);
        }
    }

    public void setIgnoreNextResume(boolean ignoreNextResume) {
        this.ignoreNextResume = ignoreNextResume;
    }

    /**
     * Set by setIgnoreNextResume; onPause skips its work while it is set, and onResume clears it.
     */
    protected boolean ignoreNextResume;

    /**
     * Each mask value selects one barrage setting to report. Font sizes map to "br_size01" through
     * "br_size05", so SIZE_BIG gives "br_size03", and an unmatched size sends "br_size0". Colour
     * and area send suffix 2 when on and 1 when off.
     */
    void sendBarragePingBack(int mask) {
        String block = pageName;
        if (mask == 49151) {
            sendClickPingBack(block, "3400301", "br_reset");
        } else if (mask == 2) {
            int fontSize = BarrageConfigManager.getInstance().loadDefaultConfig().getFontSize();
            String fontSizeStr = "br_size0";
            if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_MIN.size) {
                fontSizeStr += 1;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size) {
                fontSizeStr += 2;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIG.size) {
                fontSizeStr += 3;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIGGER.size) {
                fontSizeStr += 4;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.size) {
                fontSizeStr += 5;
            }

            sendClickPingBack(block, "3400301", fontSizeStr);
        } else if (mask == 1) {
            sendClickPingBack(block, "3400301", "opa_" + BarrageConfigManager.getInstance().loadDefaultConfig().getTransparency());
        } else if (mask == 4) {
            sendClickPingBack(block, "3400301", "speed" + BarrageConfigManager.getInstance().loadDefaultConfig().getSpeed());
        } else if (mask == 8) {
            sendClickPingBack(block, "3400301", "density_" + BarrageConfigManager.getInstance().loadDefaultConfig().getQuantity());
        } else if (mask == 32) {
            sendClickPingBack(block, "3400301", "br_colortext0"
                    + (BarrageConfigManager.getInstance().loadDefaultConfig().isColor() ? 2 : 1));
        } else if (mask == 16) {
            sendClickPingBack(block, "3400301", "br_hide0"
                    + (BarrageConfigManager.getInstance().loadDefaultConfig().isArea() ? 2 : 1));
        }
    }

    /**
     * A playing container is paused. Otherwise playback restarts through onPlayStop in state types
     * 13 and 14, or through restartPlayback, and the controls are hidden.
     */
    @Override
    public void release() {
        if (isVipVideo()) {
            pausePlayer();
        } else {
            if (isPlayingState()) {
                onPlayStop();
            } else {
                restartPlayback();
            }
            setFullScreen(false);
        }
    }

    /**
     * With currentEpisode null, buildPlayData sends an empty tvId, so the album plays from
     * position 0.
     */
    public void switchAlbum(String albumId) {
        this.albumId = albumId;
        tvId = "";
        playPosition = 0;
        currentEpisode = null;
        movieStarted = false;
        updateMaskState(false);
        onPlayStop();
    }

    /**
     * The play mode is 2 for vertical episodes and 1 otherwise. Choosing the current episode
     * restarts it unless it is already playing, which shows a toast instead.
     */
    public void changeEpisode(EpisodeModel episode) {
        if (episode == null) {
            return;
        }

        episode.setPlay(true);
        getMaskController().setPlayMode(episode.isVideo_vertical() ? 2 : 1);
        if (currentEpisode != null && TextUtils.equals(currentEpisode.getEntity_id(), episode.getEntity_id())) {
            if (isVipVideo()) {
                ToastHelper.showToastRes(context, R.string.current_episode_is_playing);
            } else {
                restartPlayback();
            }
            return;
        }
        // Progress is saved before currentEpisode changes, so history records the episode being
        // left.
        reportPlayProgress();
        setMaskStatus(3);
        if (currentEpisode != null) {
            currentEpisode.setPlay(false);
        }
        if (shouldSwitchAlbum(episode)) {
            currentEpisode = episode;
            updateEpisodePlayState();
            firstEpisodePending = true;
            tvId = currentEpisode.getEntity_id();
            // Restricted only when the user is neither monthly nor fun VIP and the episode is not
            // free. A free episode, for example, is never restricted.
            vipRestricted = !(isMonthlyVip() || isFunVip() || !isNeedPay(currentEpisode));
            clearHistory();
            // The new episode starts with the right panel closed, tips hidden and looping off.
            if (getPlayerContainer() != null) {
                collapseRightPanel();
                if (getPlayerContainer().getPresenter() != null) {
                    getPlayerContainer().getPresenter().hideTips();
                }

                if (getPlayerContainer().getQYVideoView() != null) {
                    getPlayerContainer().getQYVideoView().loopPlay(false);
                }
            }
            clearRecommendations();
        }
    }

    public void hideRightPanel2(boolean immersive) {
        if (getPlayerContainer() != null) {
            getPlayerContainer().hideRightPanel(immersive);
        }
    }


    /**
     * aid falls back from albumId to playData's album id, then to "". ttm is in seconds, so a
     * totalDuration of 1450000 ms gives "1450".
     */
    @Override
    public void onEvent(String episodeId, long position) {
        sendStatisticsMap(new HashMap<String, String>() {
            {
                String aid;
                if (TextUtils.isEmpty(albumId)) {
                    String playDataId = "";
                    if (playData != null) {
                        playDataId = playData.getAlbumId();
                    }
                    aid = playDataId;
                } else {
                    aid = albumId;
                }
                put("aid", aid);
                put("pltm", position + "");
                put("ttm", totalDuration / 1000 + "");
                put("videoid", episodeId + "");
            }
        });
    }

    public void sendStatisticsMap(HashMap<String, String> params) {
        getDataController().sendTimePingBack2(params);
    }

    /**
     * A page's time on a feed's video, in milliseconds, as the player's time statistics (the
     * viewer page sends it on each pause).
     */
    public void reportPlayDuration(String rpage, long durationMs, String feedId) {
        // Raw milliseconds go out as "pltm" with the page and feed id.
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", rpage);
        params.put("pltm", durationMs + "");
        params.put("feedid", feedId);
        sendStatisticsMap(params);
    }

    /**
     * Plays another video on the page from its start.
     */
    public void loadVideo(String tvId) {
        // The synthetic episode reaches the player as tvId only when the id ends in "00", because
        // buildPlayData drops other ids.
        this.tvId = tvId;
        EpisodeModel episode = new EpisodeModel();
        episode.setEntity_id(tvId);
        episode.setOrder(1);
        currentEpisode = episode;
        playPosition = 0;
        onPlayStop();
    }

    /**
     * The page's back press reaches the player first: true when the player consumed it (right
     * panel, locked orientation, landscape, full-screen panel).
     */
    public boolean interceptBackPress() {
        // A false return has also disabled backPressedCallback.
        return handleBackInLandscape();
    }


    @Override
    public void onTimeChanged(long time) {
        // Uses the same aid fallback as onEvent, with the time passed through unchanged.
        sendStatisticsMap(new HashMap<String, String>() {
            {
                put("pltm", time + "");
                put("aid", TextUtils.isEmpty(albumId)
                        ? (playData != null ? playData.getAlbumId() : "")
                        : albumId);
            }
        });
    }

    @Override
    public void onNetworkStateChanged(int oldState, int newState) {
        // Ignored while paused or when the state is unchanged. State 1 resumes only with
        // playerFlag and otherwise pauses, and state 2 resumes once a movie has started; other
        // states only log.
        if (activityResumed && oldState != newState) {
            AcgLog2.warn(pageClassName, "onNetworkChanged:" + oldState + "->" + newState);
            switch (newState) {
                case 1:
                    setMaskStatus(3);
                    if (VideoComponent.playerFlag) {
                        resumePlaybackIfNeeded();
                    } else {
                        pausePlayer();
                    }
                    break;

                case 2:
                    setMaskStatus(3);
                    if (movieStarted) {
                        resumePlaybackIfNeeded();
                    }
                    break;
            }
        }
    }

    /**
     * Repeated orientations are ignored. A change hides the panels, collapses the right panel and
     * is forwarded to every component.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (screenMode == newConfig.orientation) {
            return;
        }
        screenMode = newConfig.orientation;
        if (getPlayerContainer() != null) {
            if (getPlayerContainer().getPresenter() != null) {
                getPlayerContainer().getPresenter().hidePanels();
            }
            collapseRightPanel();
        }
        for (BaseVideoController controller : componentList) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    /** The panels read the title from the page (getVideoUpdateTitle), so a new title redraws them. */
    public void setTitle(String title) {
        if (getPlayerContainer() != null && getPlayerContainer().getPresenter() != null) {
            getPlayerContainer().getPresenter().refreshPanels();
        }
    }

    public void setCollectionState(String tvId, boolean collect) {
        // Passes the given id and state straight to the data controller.
        getDataController().toggleCollection(tvId, collect);
    }


    /**
     * Goes through episodeChangeListener, so the pingback is sent the same way as for player-side
     * episode picks.
     */
    public void onEpisodeSelected(EpisodeModel selected) {
        if (episodeChangeListener != null) {
            episodeChangeListener.onEpisodeChanged(selected);
        }
    }

    // Resizes the player container to the given height and passes the new size to the player.
    protected void resizeContainer(int width, int height) {
        if (containerView != null) {
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            // Only the height is applied to the layout; the width goes to the player alone.
            layoutParams.height = height;
            containerView.setLayoutParams(layoutParams);
        }
        onVideoSizeChanged(width, height);
    }

    protected void exitFullScreen() {
        if (activityCallback != null) {
            activityCallback.onPageLoaded();
        }
    }



    /**
     * Skipped for player types 2 and 3, without detail or playData, and under 1000 ms of progress.
     * A missing current episode is replaced by a stored order-1 episode, and previews are never
     * saved.
     */
    protected void reportPlayProgress() {
        if (isPlayingOrPaused()) {
            return;
        }
        if (videoDetail == null || playData == null) {
            return;
        }

        if (getCurrentPosition() < 1000) {
            return;
        }

        if (currentEpisode == null) {
            currentEpisode = new EpisodeModel();
            if (playData != null && !TextUtils.isEmpty(playData.getTvId())) {
                currentEpisode.setEntity_id(playData.getTvId());
            }
            currentEpisode.setOrder(1);
        }
        if (currentEpisode.isPreview()) {
            return;
        }
        // For TV series the label is the publish date as year, two-digit month and two-digit day,
        // set only when all three are nonzero. Other videos use the episode order.
        boolean isTvSeries = 1 == videoDetail.getTv_programe();
        String date = "";
        if (isTvSeries && currentEpisode.getGlobal_publish_date() != null) {
            EpisodeModel.GlobalPublishDate publishDate = currentEpisode.getGlobal_publish_date();
            if (publishDate.year != 0 && publishDate.month != 0 && publishDate.day != 0) {
                date = "" + publishDate.year;
                if (publishDate.month < 10) {
                    date += "0";
                }
                date += publishDate.month;
                if (publishDate.day < 10) {
                    date += "0";
                }
                date += publishDate.day;
            }
        }

        EpisodeModel lastEpisode = null;
        if (episodes != null && !episodes.isEmpty()) {
            lastEpisode = episodes.get(episodes.size() - 1);
        }
        // Without an episode list, the last-episode fields are empty or "1" and the total is 1.
        if (lastEpisode == null) {
            getDataController().saveHistory2(videoDetail.getAnimeId(), videoDetail.getTitle(),
                    videoDetail.getImage_url(), isTvSeries ? date : currentEpisode.getOrder() + "",
                    "", "", "1",
                    1, videoDetail.getIs_finished(),
                    playPosition, videoDetail.getTv_programe(), "", videoDetail.isVideo_vertical());
        } else {
            getDataController().saveHistory2(videoDetail.getAnimeId(), videoDetail.getTitle(),
                    videoDetail.getImage_url(), isTvSeries ? date : currentEpisode.getOrder() + "",
                    currentEpisode.getEntity_id(), lastEpisode.getEntity_id(), lastEpisode.getOrder() + "",
                    videoDetail.getTotal(), videoDetail.getIs_finished(),
                    playPosition, videoDetail.getTv_programe(), lastEpisode.getSub_title(), videoDetail.isVideo_vertical());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful request 2 marks the user as a monthly member and refreshes community info.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            UserInfoModule.getUserInfo().isMonthlyMember = 1;
            UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);
        }
        if (componentList != null) {
            // Result code 10002 creates the share controller before the loop, so it receives this
            // result.
            if (resultCode == 10002) {
                getResultController();
            }
            for (BaseVideoController controller : componentList) {
                controller.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void sendStatistics(Map<String, String> params) {
        getDataController().sendBabelPingBack2(params);
    }


    public void changeRate(boolean firstTry, PlayerRate rate) {
        // Keeps the current position and restarts with the chosen rate through onPlayStop.
        checkDownload = firstTry;
        playPosition = (int) getCurrentPosition();
        currentRate = rate;
        onPlayStop();
    }

    /**
     * Set in onMovieStart and cleared by resetPlayback and switchAlbum. isFullScreen returns it,
     * and it gates orientation handling, buffering tips and network resume.
     */
    protected boolean movieStarted;

    @Override
    public void onControlUpdate(long action, Object data) {
        if (activityCallback != null) {
            activityCallback.onControlChanged(action, data);
        }
    }

    /**
     * Each target gets an open window of 10 degrees on either side: 355 gives ROTATION_0 and 95
     * gives ROTATION_90, while 45 comes back unchanged.
     */
    private int getOrientationFromAngle(int angle) {
        int orientation = angle;
        if (angle > 350 || angle < 10) {    //0度
            orientation = Surface.ROTATION_0;
        } else if (angle > 80 && angle < 100) {
            orientation = Surface.ROTATION_90;
        } else if (angle > 170 && angle < 190) {
            orientation = Surface.ROTATION_180;
        } else if (angle > 260 && angle < 280) {
            orientation = Surface.ROTATION_270;
        }
        return orientation;
    }

    /**
     * Empty hooks that subclasses override; the error callbacks call them after setting the mask.
     */
    public void onPlayerErrorV2(PlayerErrorInfo errorInfo) {
    }

    public void onPlayerError(PlayerError error) {
    }

    @Override
    public View getHostView() {
        return null;
    }

    @Override
    public BaseVideoPresenter getPresenter() {
        return null;
    }

    @Override
    public void queryRecommendVideoError(String msg) {
    }
}
