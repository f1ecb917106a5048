/*
 * Drives one short-video player inside a detail screen. It finds the player container, mask view
 * and pause icon in a bound root view, and it configures the portrait-full and landscape panels.
 * Playback starts from an explicit position or from a position read back from the history
 * component. Player callbacks return through one listener, which toggles the pause icon and mask,
 * starts or stops pingback reporting, saves history on pause, and on completion either replays or
 * hands off to the playlist. The global VideoComponent.playerFlag gates playback, and setPlaylist
 * and setBaseVideoView must run before bindContainer because configuration and mask setup read
 * them once.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.VideoPlayerPingbackUtil;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videocomponent.iface.PlayerStateView;
import com.iqiyi.acg.videocomponent.iface.VideoStateCallback;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoMaskView;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeGestureConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitGestureConfigBuilder;
import com.iqiyi.acg.videoview.player.ActivityLifecycleListener;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.dataloader.beans.video.ShortVideoExt;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.util.HashMap;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.net.NetworkHelper2;

/**
 * 短视频播放控制器
 *
 * 核心功能：
 * - 视频播放控制：播放、暂停、恢复
 * - 播放历史管理：保存播放位置，支持断点续播
 * - 横竖屏切换
 * - 网络处理：WiFi/移动网络切换，断网提示
 * - 界面管理：控制栏显示隐藏、播放器蒙层状态管理
 */
public class ShortVideoPlayerController implements IPlayerComponentClickListener, NetworkStatusReceiver.NetworkStateListener, ActivityLifecycleListener {
    private static final String TAG = "q";

    private Context context;
    private ViewGroup rootContainer;
    private ViewerVideoMaskView maskView;
    private BadaPlayerContainer playerContainer;
    private PlayerInfo playerInfo;

    private ShortVideoBean shortVideo;
    private PlayData playData;
    private QYPlayerConfig playerConfig;
    private long playPosition = -1;
    private ImageView pauseIcon;
    private FullVideoView baseVideoView;

    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean rightPanelShowing = false;
    private ShortVideoView playlist;
    private boolean activityResumed = false;

    /**
     * Added in the constructor in a disabled state. onActivityResume enables it, and
     * consumeBackPress disables it again before the press is passed on.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            handleBackPress();
        }
    };

    /**
     * Shared player callback. The three start-related callbacks first run shouldBlockPlay, so a
     * start that is not allowed is paused under a mask instead of showing the video.
     */
    private final PlayerDefaultListener playerListener = new PlayerDefaultListener() {
        @Override
        public void onPrepared() {
            AcgLog2.warn(TAG, "onPrepared");
            if (shouldBlockPlay()) {
                return;
            }

            setMaskStatus2(-1);
        }

        @Override
        public void onMovieStart(String s) {
            AcgLog2.warn(TAG, "onMovieStart");
            if (shouldBlockPlay()) {
                return;
            }

            hidePauseIcon();
            hideFirstFrame2();
            // Recorded only here, and read by saveHistory to skip saving within 5000 ms of a movie
            // start.
            lastMovieStartTime = SystemClock.elapsedRealtime();
            setMaskStatus2(-1);
            startPingback();
        }

        @Override
        public void onPlaying() {
            AcgLog2.warn(TAG, "onPlaying");
            if (shouldBlockPlay()) {
                return;
            }

            // Same steps as onMovieStart except the start time is not updated, so resuming after a
            // pause does not reset the history gate.
            hidePauseIcon();
            hideFirstFrame2();
            setMaskStatus2(-1);
            startPingback();
        }

        @Override
        public void onPaused() {
            AcgLog2.warn(TAG, "onPaused");
            // A pause saves history (subject to the 5000 ms gate), closes the pingback session and
            // shows the pause icon.
            saveHistory();
            stopPingback();
            showPauseIcon();
        }

        @Override
        public void onProgressChanged(long l) {
            // Holds the last reported position, which feeds resume, history saving and replay.
            playPosition = l;
        }

        @Override
        public void onCompletion() {
            AcgLog2.warn(TAG, "onCompletion");

            // Resetting to 0 makes both resumeFromPosition branches replay from the start; a video
            // that ended at position 60000 is rebuilt with playTime 0.
            playPosition = 0;
            // Looping takes priority. Without looping, the playlist is used only when it reports a
            // next item; otherwise the same video replays.
            if (looping) {
                resumeFromPosition();
            } else if (playlist != null && playlist.hasNextPlayData()) {
                playNextEpisode();
            } else {
                resumeFromPosition();
            }
        }

        @Override
        public void onError(PlayerError playerError) {
            // Playback is paused before a mask is chosen. Mask status 2 is used when
            // NetworkHelper2.isNotWifiConnected returns true or the error code is 900400;
            // otherwise the error mask gets the error code and server code.
            pause();
            AcgLog2.warn(TAG, "onError=" + playerError);

            if (NetworkHelper2.isNotWifiConnected(context) || (playerError != null && playerError.getErrorCode() == 900400)) {
                setMaskStatus2(2);
                stopPingback();
                AcgLog2.warn(TAG, "net off line!");
            } else {
                if (playerError != null) {
                    showErrorMask(playerError.getErrorCode(), playerError.getServerCode());
                    AcgLog2.warn(TAG, "errorCode:" + playerError.getErrorCode()
                            + "\terrorMsg:" + playerError.getDesc());
                }
                // The player log is written to the network log only on the error-mask path.
                AcgLog2.logNet(TAG, QYVideoView.getPlayerLog());
            }
        }

        @Override
        public void fetchCurrentPlayDetailSuccess(PlayerInfo info) {
            AcgLog2.warn(TAG, "fetchCurrentPlayDetailSuccess=" + info);
            // playOrResume can restart or resume, instead of preparing from scratch, only when
            // playerInfo and playData are both non-null.
            playerInfo = info;
        }

        @Override
        public void fetchCurrentPlayDetailFail(int i, String s) {
            AcgLog2.warn(TAG, "fetchCurrentPlayDetailFail=" + i + ", " + s);
        }

        @Override
        public void onRateChange(boolean rateChangeSuccess, PlayerRate oldRate, PlayerRate currentRate) {
            AcgLog2.warn(TAG, "onRateChange=" + rateChangeSuccess + ", " + oldRate + ", " + currentRate);
        }

        @Override
        public void onErrorV2(PlayerErrorInfo errorInfo) {
            AcgLog2.warn(TAG, "onErrorV2=" + errorInfo);
            pause();

            // Same decision as onError for the newer error object. The offline mask is used when
            // the error is unknown and its details string equals 900400; otherwise the business
            // code and code go to the error mask.
            if (NetworkHelper2.isNotWifiConnected(context) || (errorInfo != null && errorInfo.isUnknown() && TextUtils.equals(errorInfo.getDetails(), "900400"))) {
                setMaskStatus2(2);
                stopPingback();
                AcgLog2.warn(TAG, "net off line!");
            } else {
                if (errorInfo != null) {
                    showErrorMask(errorInfo.getBusiness(), errorInfo.getCode());
                    AcgLog2.warn(TAG, "errorCode:" + errorInfo.getBusiness()
                            + "\terrorMsg:" + errorInfo.getDesc());
                }
                AcgLog2.logNet(TAG, QYVideoView.getPlayerLog());
            }
        }
    };

    /**
     * 循环播放
     */
    private boolean looping = false;

    /**
     * Elapsed-realtime milliseconds of the latest onMovieStart; it stays 0 until the first start.
     */
    private long lastMovieStartTime = 0;

    public ShortVideoPlayerController(Context context) {
        this.context = context;
        // Only a FragmentActivity context gets the back callback, and it stays disabled until
        // onActivityResume.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getOnBackPressedDispatcher().addCallback(backPressedCallback);
        }
    }

    /**
     * 绑定根视图容器并初始化播放器
     *
     * @param container 视频播放器容器
     */
    public void bindContainer(ViewGroup container) {
        // The root must be set first, because getPlayerContainer and getMaskView look up their
        // views inside it. Calling getMaskView here wires the mask callbacks once.
        this.rootContainer = container;
        setupPlayer();
        getMaskView();
    }

    /**
     * 初始化播放器
     */
    private void setupPlayer() {
        // Listeners are attached before the view is configured, and both steps return early if the
        // container view cannot be found.
        addPlayerListeners();
        configurePlayerView();
    }

    /**
     * 配置竖屏全屏与横屏下的手势和控件
     */
    private void configurePlayerView() {
        if (getPlayerContainer() == null) {
            return;
        }

        // Portrait full screen allows only the speed gesture and uses this package's title and
        // bottom panels. The bottom panel learns whether the playlist has a next item once, at
        // bind time. Landscape enables every gesture, a top bar without more-options and
        // collection, and the listed bottom controls.
        VideoViewConfig config = new VideoViewConfig();
        config.portraitFullScreenGestureConfig(new PortraitGestureConfigBuilder().disableAll().speed(true).build())
                .portraitFullScreenTopConfig(new ShortVideoTitlePanel(getPlayerContainer().getAnchorPortraitFullScreenControl()))
                .portraitFullScreenBottomConfig(new ShortVideoBottomPanelView(getPlayerContainer().getAnchorPortraitFullScreenControl(),
                        playlist != null && playlist.hasNextPlayData()))
                .landscapeGestureConfig(new LandscapeGestureConfigBuilder().enableAll().build())
                .landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).collection(false)
                        .build())
                .landscapeBottomConfig(new LandscapeBottomConfigBuilder().pauseOrStart(true).seekBar(true).next(true)
                        .positionAndDuration(true).bitStream(true).episode(true).speed(true).build())
                .baseVideoView(baseVideoView)
                .lockScreenConfig(false, true);
        getPlayerContainer().configureVideoView(config);
    }

    /**
     * 处理back事件
     */
    private boolean consumeBackPress() {
        // Checks run in order: an open right panel in the container, then the rightPanelShowing
        // flag, then landscape orientation, which is switched with setScreenOrientation(context,
        // 0). Each of these consumes the press.
        if (isRightPanelShowing()) {
            setRightPanelVisible(true);
            return true;
        } else if (rightPanelShowing) {
            return true;
        } else if (context != null
                && context.getResources() != null
                && context.getResources().getConfiguration() != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationUtils.setScreenOrientation(context, 0);
            return true;
        }
        // Disabling the callback before returning false lets handleBackPress re-dispatch the press
        // without landing back in this callback. onActivityResume turns it on again.
        backPressedCallback.setEnabled(false);
        return false;
    }

    /**
     * 右侧面板是否显示
     */
    private boolean isRightPanelShowing() {
        if (getPlayerContainer() == null) {
            return false;
        }

        return getPlayerContainer().isRightPanelShow();
    }

    /**
     * 从上次播放位置恢复
     */
    private void resumeFromPosition() {
        // Copies the current play data with playTime set to playPosition, replays it, then sets
        // the player's loop flag. With no playData, only the loop flag is set.
        if (playData != null) {
            playData = new PlayData.Builder()
                    .copyFrom(playData)
                    .playTime((int) playPosition)
                    .build();

            if (getPlayerContainer() != null) {
                getPlayerContainer().doPlay(playData, playerConfig);
            }
        }

        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null) {
            getPlayerContainer().getQYVideoView().loopPlay(true);
        }
    }

    /**
     * 处理返回按钮事件
     */
    private void handleBackPress() {
        if (consumeBackPress()) {
            return;
        }

        if (context instanceof FragmentActivity) {
           ((FragmentActivity) context).getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * 停止数据上报
     */
    private void stopPingback() {
        if (pingbackUtil != null) {
            pingbackUtil.finish();
        }
    }

    /**
     * Created by startPingback and finished on pause and on the offline error branches.
     */
    private VideoPlayerPingbackUtil pingbackUtil;
    /**
     * 开始数据上报
     */
    private void startPingback() {
        // Created on the first start with source type 1, the context, the video id, the extension
        // params and the QYVideoView, then reused for later starts. It reads shortVideo and the
        // container, which every play path checks first.
        if (pingbackUtil == null) {
            VideoPlayerPingbackUtil pingbackUtil = new VideoPlayerPingbackUtil();
            pingbackUtil.setSourceType(1);
            pingbackUtil.addContextParams(context);
            pingbackUtil.setVideoId(shortVideo.getId());
            pingbackUtil.addVideoExtParams(shortVideo.getExtension());
            pingbackUtil.addPlayerInfo(getPlayerContainer().getQYVideoView());
            this.pingbackUtil = pingbackUtil;
        }
        pingbackUtil.start();
    }

    /**
     * 播放下一条视频
     */
    private void playNextEpisode() {
        if (playlist == null) {
            return;
        }

        // Advancing is left to the playlist; with no playlist nothing happens.
        playlist.refreshFollowStatus();
    }

    private void resumeOrPause() {
        // Follows the global VideoComponent.playerFlag: plays when it is true and pauses
        // otherwise.
        if (VideoComponent.playerFlag) {
            playOrResume();
        } else {
            pause();
        }
    }

    private void showMaskAndPlay() {
        // Sets mask status 3 before playing; used by the network-change and resume paths.
        setMaskStatus2(3);
        playOrResume();
    }

    private void saveHistory() {
        if (shortVideo == null) {
            return;
        }

        // No save happens without a video or within 5000 ms of the latest movie start. A start at
        // elapsed 10000 ms and a pause at 13000 ms give 3000 < 5000, so nothing is saved.
        if (SystemClock.elapsedRealtime() - lastMovieStartTime < 5000) {
            return;
        }

        // The bean and the last reported position go to the history component through March.
        // startPlayback later reads that position back with ACTION_QUERY.
        March.newRequest("AcgHistoryComponent", context, "ACTION_ADD_HISTORY")
                .extra("extra", shortVideo)
                .extra("time", playPosition)
                .extra("IS_VIDEO_HIS", true)
                .build()
                .execute();
    }

    /**
     * 添加Player Listener
     */
    protected void addPlayerListeners() {
        // Registers this class as the network listener and the component click listener, and
        // passes null as the short-video comic listener. The installed component callback ignores
        // barrage and buffering updates and reports false for isFunVip.
        if (getPlayerContainer() == null) {
            return;
        }

        getPlayerContainer().addPlayerListener(playerListener);
        getPlayerContainer().setShortVideoComicVideoListener(null);
        getPlayerContainer().getPresenter().setNetworkListener(this);
        getPlayerContainer().getPresenter().setComponentCallback(new VideoStateCallback() {
            @Override
            public void updateBarrageConfig(int config) {

            }

            @Override
            public void onBufferingUpdate(boolean bufferEnd) {

            }

            @Override
            public boolean isFunVip() {
                return false;
            }
        });
        getPlayerContainer().setPlayerComponentClickListener(this);
    }

    public void playOrResume() {
        if (getPlayerContainer() == null || shortVideo == null) {
            return;
        }

        if (playerInfo != null && playData != null) {
            // With playerInfo and playData present, it replays from playPosition when the
            // container state type is -1 and otherwise resumes with start. Without them it
            // prepares a fresh play.
            if (getPlayerContainer().getCurrentState().getStateType() == -1) {
                playData = new PlayData.Builder()
                        .copyFrom(playData)
                        .playTime((int) playPosition)
                        .build();
                getPlayerContainer().doPlay(playData, playerConfig);
            } else {
                getPlayerContainer().start();
            }
        } else {
            preparePlayback();
        }
    }

    /**
     * 准备播放视频
     */
    private void preparePlayback() {
        // buildPlayData leaves playData unchanged when the video has no id, so the check below
        // stops only when there was no earlier play data either.
        buildPlayData((int) playPosition);
        if (playData == null) {
            return;
        }

        // The config is built once, taking title skipping from VideoLocalConfigManager at that
        // moment and turning download checking on. Every later doPlay reuses it.
        if (playerConfig == null) {
            QYPlayerConfig playerConfig = new QYPlayerConfig.Builder()
                    .controlConfig(new QYPlayerControlConfig.Builder()
                            .isAutoSkipTitleAndTrailer(VideoLocalConfigManager.getInstance().isSkipTitles())
                            .build())
                    .downloadConfig(new QYPlayerDownloadConfig.Builder()
                            .isCheckDownload(true)
                            .build())
                    .build();
            this.playerConfig = playerConfig;
        }

        getPlayerContainer().doPlay(playData, playerConfig);
        // Speed is also applied through the presenter after doPlay, on top of the currentSpeed
        // already in the play data.
        getPlayerContainer().getPresenter().setPlaybackSpeed(getPlaybackSpeed());
    }

    @Override
    public void onActivityCreate() {
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityCreate();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityDestroy();
        }
    }

    @Override
    public void onActivityPause() {
        // activityResumed gates network-triggered playback in onNetworkStateChanged; startPlayback
        // also sets it to true.
        activityResumed = false;
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityPause();
            // Playback is paused explicitly, in addition to forwarding the lifecycle event.
            getPlayerContainer().pause();
        }
    }

    @Override
    public void onActivityResume() {
        activityResumed = true;
        // Turns back handling on again after consumeBackPress may have switched it off.
        if (backPressedCallback != null) {
            backPressedCallback.setEnabled(true);
        }

        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityResume();
        }
    }

    @Override
    public void onActivityStop() {
        if (getPlayerContainer() != null) {
            getPlayerContainer().onActivityStop();
        }
    }

    @Override
    public void onPlayerComponentClicked(long componentSpec, Object value) {
        // Specs are compared as built values. This one switches orientation with
        // setScreenOrientation(context, 3) and sends a detail click pingback with the value full.
        if (componentSpec == ComponentSpec.makeComponentSpec(4611686018427387904L, 33554432L)) {
            OrientationUtils.setScreenOrientation(context, 3);
            ShortVideoPingback.sendDetailClickPingback(shortVideo, "full", shortVideo.getRpageExt());
        }
        else if (componentSpec == ComponentSpec.makeComponentSpec(4611686018427387904L, 65536L)) {
            if (playlist == null) {
                return;
            }
            // Here value carries the bean to show; this local shadows the shortVideo field that
            // the other branches use.
            ShortVideoBean shortVideo = (ShortVideoBean) value;
            playlist.showVideo(shortVideo);
        }
        else if (componentSpec == ComponentSpec.makePortraitComponentSpec(16L)) {
            togglePlayPause();
        }
        else if (componentSpec == ComponentSpec.makeComponentSpec(4611686018427387904L, 131072L)) {
            if (playlist == null) {
                return;
            }
            // The like toggle uses the shortVideo field, not value.
            playlist.toggleLike(null, shortVideo);
        }
        else if (componentSpec == ComponentSpec.makeComponentSpec(4611686018427387904L, 524288L)) {
            // Forwarded to the base video view as control event 512; nothing happens when no base
            // view is set.
            notifyControlEvent(512L, null);
        }
        else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(268435456L)) {
            playNextEpisode();
        }
        else if (componentSpec == 32768L) {
            // For spec 32768 the value is the right-panel state as a Boolean. A null value leaves
            // the flag unchanged, and consumeBackPress reads it.
            if (value == null) {
                return;
            }
            rightPanelShowing = (boolean) value;
        }
    }

    public boolean isPlaying() {
        if (getPlayerContainer() == null) {
            return false;
        }

        return getPlayerContainer().isPlaying();
    }

    /**
     * Unlike playOrResume, this only toggles the existing player with pause or start and never
     * builds new play data.
     */
    public void togglePlayPause() {
        if (getPlayerContainer() == null) {
            return;
        }
        if (getPlayerContainer().isPlaying()) {
            getPlayerContainer().pause();
        } else {
            getPlayerContainer().start();
        }
    }

    public void showControls() {
        if (getPlayerContainer() == null) {
            return;
        }

        getPlayerContainer().showOrHideControl(true);
    }

    public void hideControls() {
        if (getPlayerContainer() == null) {
            return;
        }

        getPlayerContainer().showOrHideControl(false);
    }

    public void setRightPanelVisible(boolean show) {
        // Forwards the flag unchanged to the container's hideRightPanel; nothing happens before
        // the container is found.
        if (getPlayerContainer() != null) {
            getPlayerContainer().hideRightPanel(show);
        }
    }

    public void hideRightPanel3() {
        setRightPanelVisible(false);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (getPlayerContainer() == null) {
            return;
        }

        getPlayerContainer().pause();
    }

    /**
     * 循环播放
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        // Turning looping on only sets the field, which onCompletion reads. The player's own loop
        // flag is pushed only when looping is turned off.
        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null && !this.looping) {
            getPlayerContainer().getQYVideoView().loopPlay(looping);
        }
    }

    /**
     * Returns null until bindContainer sets the root. A non-null lookup result is cached, so later
     * calls skip the view search.
     */
    public BadaPlayerContainer getPlayerContainer() {
        if (rootContainer == null) {
            return null;
        }

        if (playerContainer == null) {
            this.playerContainer = this.rootContainer.findViewById(R.id.video_container_short_video_detail);
        }
        return this.playerContainer;
    }

    /**
     * Returns 100 when no playlist is set; otherwise the playlist supplies the value used in the
     * play data and the presenter speed.
     */
    public int getPlaybackSpeed() {
        if (playlist == null) {
            return 100;
        }
        return playlist.getLikeCount();
    }

    public void addPlayerListener2(PlayerDefaultListener playerDefaultListener) {
        // Null listeners are ignored, and nothing is added before the container is available, so
        // callers must bind first.
        if (playerDefaultListener == null) {
            return;
        }
        if (getPlayerContainer() != null) {
            getPlayerContainer().addPlayerListener(playerDefaultListener);
        }
    }

    public void removePlayerListener2(PlayerDefaultListener playerDefaultListener) {
        if (playerDefaultListener == null) {
            return;
        }
        if (getPlayerContainer() != null) {
            getPlayerContainer().removePlayerListener(playerDefaultListener);
        }
    }

    public void setPlaylist(ShortVideoView playlist) {
        this.playlist = playlist;
    }

    /**
     * Returns -1 with no playlist; otherwise the playlist's value becomes the play data bit rate.
     */
    public int getBitStream() {
        if (playlist == null) {
            return -1;
        }
        return playlist.getFollowCount();
    }

    private void buildPlayData(int position) {
        HashMap<String, String> params = buildStatisticsMap();
        // Statistics use from type 116, with the same extension map passed as both the merge map
        // and the biz map.
        PlayerStatistics statistics = new PlayerStatistics.Builder()
                .fromType(116)
                .mergeVV2Map(params)
                .vv2BizNewMap(params)
                .build();

        String tvId = "";
        if (shortVideo != null) {
            tvId = shortVideo.getId();
        }
        // playData is written only when the video has a non-empty id; otherwise the previous value
        // stays.
        if (TextUtils.isEmpty(tvId)) {
            return;
        }
        // Position, ctype 0, bit rate and speed are fixed here. Later replays copy this data and
        // change only playTime.
        playData = new PlayData.Builder()
                .tvId(tvId)
                .playTime(position)
                .ctype(0)
                .playerStatistics(statistics)
                .bitRate(getBitStream())
                .currentSpeed(getPlaybackSpeed())
                .build();
    }

    @NonNull
    private HashMap<String, String> buildStatisticsMap() {
        // Copies the five extension fields as they are, including null values. With no video or no
        // extension the map is empty.
        HashMap<String, String> params = new HashMap<>();
        if (shortVideo != null) {
            ShortVideoExt ext = shortVideo.getExtension();
            if (ext != null) {
                params.put("r_area", ext.r_area);
                params.put("e", ext.e);
                params.put("bkt", ext.bkt);
                params.put("r_ext", ext.r_ext);
                params.put("r_source", ext.r_source);
            }
        }
        return params;
    }

    public void changeVideoSize(int forceChangeScreenType, int seatBottom) {
        if (getPlayerContainer() == null) {
            return;
        }

        // Uses the orientation last recorded by handleConfigChange, which starts as portrait.
        getPlayerContainer().doChangeVideoSize(forceChangeScreenType, seatBottom, screenOrientation, 0);
    }

    private void hidePauseIcon() {
        if (getPauseIcon() == null) {
            return;
        }

        getPauseIcon().setVisibility(View.GONE);
    }

    private void showPauseIcon() {
        if (getPauseIcon() == null) {
            return;
        }

        getPauseIcon().setVisibility(View.VISIBLE);
    }

    /**
     * Looked up once from the root and given a click handler that toggles play and pause. Returns
     * null before a root is bound.
     */
    private View getPauseIcon() {
        if (pauseIcon == null) {
            if (rootContainer == null) {
                return null;
            }
            pauseIcon = rootContainer.findViewById(R.id.iv_pause_short_video_detail_fragment);
            pauseIcon.setOnClickListener(view -> {
                togglePlayPause();
            });
        }
        return pauseIcon;
    }

    private void hideFirstFrame2() {
        if (getPlayerContainer() == null) {
            return;
        }
        getPlayerContainer().hideFirstFrame();
    }

    /**
     * Built once on first access: play mode 2, back disabled, the base video view set at that
     * moment, and callbacks that replay, go back or enable playback.
     */
    private ViewerVideoMaskView getMaskView() {
        if (maskView == null) {
            if (rootContainer == null) {
                return null;
            }
            maskView = this.rootContainer.findViewById(R.id.vvmv_short_video_detail_fragment);
            maskView.setPlayMode(2);
            maskView.setBackEnable(false);
            maskView.setIBaseVideoView(baseVideoView);
            maskView.setIPlayMaskView(new PlayerStateView() {
                @Override
                public long getVideoSize() {
                    if (getPlayerContainer() == null) {
                        return 0;
                    }
                    return getPlayerContainer().getCurrentBitStreamVideoSize();
                }

                @Override
                public void onReset() {
                    // Replay from the mask is refused with a toast while isNotWifiConnected
                    // reports true.
                    if (NetworkHelper2.isNotWifiConnected(context)) {
                        ToastHelper.showToast(context, "网络未连接,请检查网络设置");
                    } else {
                        playOrResume();
                    }
                }

                @Override
                public void onStop2() {
                    // The mask's stop action goes through the same back handling as the back
                    // button.
                    handleBackPress();
                }

                @Override
                public void onPrepare() {
                    // Sets the global flag first, so shouldBlockPlay no longer blocks the start
                    // callbacks of this play.
                    VideoComponent.playerFlag = true;
                    playOrResume();
                }
            });
        }
        return maskView;
    }

    /**
     * Statuses used by this class: -1 once playing, 1 when blocked, 2 for the offline case, and 3
     * before a network-triggered play.
     */
    public void setMaskStatus2(int status) {
        if (getMaskView() == null) {
            return;
        }
        getMaskView().setMaskStatus(status);
    }

    private void showErrorMask(int errorCode, String errorMsg) {
        if (getMaskView() == null) {
            return;
        }
        getMaskView().setErrorMask(errorCode, errorMsg);
    }

    /**
     * 是否需要拦截播放：未允许播放时显示提示蒙层并暂停
     */
    private boolean shouldBlockPlay() {
        // Blocks only when a network is available and the global flag is false. It then shows mask
        // status 1 and pauses, and the caller drops the rest of its start handling.
        if (NetworkHelper2.isNetworkAvailable(context) && !VideoComponent.playerFlag) {
            setMaskStatus2(1);
            pause();
            return true;
        }
        return false;
    }

    public void setShortVideo(ShortVideoBean shortVideo) {
        this.shortVideo = shortVideo;
        // Shows the new bean's first-frame cover at once. The play mode here comes from
        // baseVideoView's isVideoVertical, while updatePlayMode uses the bean's own flag.
        if (getPlayerContainer() != null && this.shortVideo != null) {
            getPlayerContainer().showFirstFrame(this.shortVideo.getFirstFrameCover());
        }

        if (getMaskView() != null) {
            getMaskView().setPlayMode(baseVideoView != null && baseVideoView.isVideoVertical()
                    ? 2
                    : 1);
        }
    }

    public void handleConfigChange(Configuration newConfig) {
        // Repeated notices with the same orientation are ignored, so panels are hidden and the
        // container is told only on a real change.
        if (screenOrientation == newConfig.orientation) {
            return;
        }

        screenOrientation = newConfig.orientation;
        if (getPlayerContainer() != null) {
            if (getPlayerContainer().getPresenter() != null) {
                getPlayerContainer().getPresenter().hidePanels();
            }

            hideRightPanel3();
            getPlayerContainer().onConfigurationChanged(newConfig);
        }

        // 竖屏时关闭循环播放
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setLooping(false);
        }
    }

    @Override
    public void onNetworkStateChanged(int oldNetworkState, int newNetworkState) {
        // Equal states are ignored. Only new states 2 and 1 are handled; any other state does
        // nothing.
        if (oldNetworkState == newNetworkState) {
            return;
        }

        AcgLog2.warn(TAG, "onNetworkChanged:" + oldNetworkState + "->" + newNetworkState);

        switch (newNetworkState) {
            case 2:
                // State 2 plays behind mask status 3 unless something is already playing or the
                // activity is not resumed.
                if (isPlaying() || !activityResumed) {
                    return;
                }

                showMaskAndPlay();
                break;
            case 1:
                // In state 1, a playing video is paused under mask 1 when the global flag is
                // false, even if the activity is not resumed. Otherwise a resumed activity follows
                // the flag through resumeOrPause.
                if (isPlaying() && !VideoComponent.playerFlag) {
                    setMaskStatus2(1);
                    pause();
                    return;
                }

                if (!activityResumed) {
                    return;
                }

                resumeOrPause();
                break;
        }
    }

    private void notifyControlEvent(long eventType, Object data) {
        if (baseVideoView != null) {
            baseVideoView.onControlChanged(eventType, data);
        }
    }

    /**
     * Resumes an earlier position. On Wi-Fi it plays behind mask status 3; on any other available
     * network it follows the global flag. With no network or an active player it does nothing.
     */
    private void playIfNetworkAllows(Context context) {
        if (getPlayerContainer() == null) {
            return;
        }

        if (getPlayerContainer().isPlaying()) {
            return;
        }

        if (NetUtils.isWiFi(context)) {
            showMaskAndPlay();
        } else if (NetUtils.isNetworkAvailable(context)) {
            resumeOrPause();
        }
    }

    public void startPlayback(int playSource) {
        if (getPlayerContainer() == null) {
            return;
        }

        if (shortVideo == null) {
            return;
        }

        if (isPlaying()) {
            return;
        }

        // A positive playPosition means this controller already played the video, so it resumes
        // instead of reloading. The initial -1 and a completed 0 fall through to a fresh start.
        if (playPosition > 0) {
            playIfNetworkAllows(context);
            return;
        }

        // Clearing playerInfo and playData makes the later play prepare from scratch instead of
        // resuming.
        activityResumed = true;
        playerInfo = null;
        playData = null;
        updatePlayMode();
        // A positive playSource is the start position; 30000 starts there without a history
        // lookup.
        if (playSource > 0) {
            this.playPosition = playSource;
            preparePlayback();
        } else {
            March.newRequest("AcgHistoryComponent", context, "ACTION_QUERY")
                    .extra("extra", shortVideo.getId())
                    .build().enqueue(response -> {
                        // The position defaults to 0 when history has no entry and takes the
                        // stored readImageIndex when one exists.
                        playPosition = 0;
                        if (response != null) {
                            AcgHistoryItemData itemData = (AcgHistoryItemData) response.getResult();
                            if (itemData != null) {
                                playPosition = itemData.readImageIndex;
                            }
                        }

                        // preparePlayback is posted to the main thread handler rather than run
                        // inside the history callback.
                        MainThreadHandler.getInstance().post(ShortVideoPlayerController.this::preparePlayback);
                    });
        }
    }

    /**
     * 更新播放模式
     */
    private void updatePlayMode() {
        if (getMaskView() == null || shortVideo == null) {
            return;
        }

        // Mode 2 for a vertical bean and 1 otherwise, the same values setShortVideo uses.
        getMaskView().setPlayMode(shortVideo.getVideoVertical()
                ? 2
                : 1);
    }

    /**
     * Must be set before bindContainer, because configurePlayerView and getMaskView read it when
     * they first run. notifyControlEvent and setShortVideo read it on each call.
     */
    public void setBaseVideoView(FullVideoView baseVideoView) {
        this.baseVideoView = baseVideoView;
    }
}
