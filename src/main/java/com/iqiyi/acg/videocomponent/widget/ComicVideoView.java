/*
 * Hosts a video player, its overlay mask, a pause icon, a screenshot flash and a barrage layer,
 * and drives playback of an album or episode. Callers supply content through playAlbum or
 * setVideoInfo, which build a PlayData that startPlay passes to QiyiVideoView.doPlay. Player
 * events come back through the anonymous VideoViewListener, which refreshes the mask via
 * setMaskStatu, reports play, pause and progress to the ComicVideoListener and PlayStatusManager,
 * and keeps the barrage layer in step with the playback position. Rotation is driven by an
 * OrientationEventListener and onConfigurationChanged, which resize the video and show or hide the
 * barrage container. Most host behaviour depends on casting the Context to VideoHost,
 * VipActionHost, Activity or CommunityHalfVideoActivity.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renberia.sdk.h;
import com.iqiyi.acg.runtime.base.swipeback.ISwipeBackView;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.PermissionRequest;

import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponentConfig;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageDataLoader;
import com.iqiyi.acg.videocomponent.barrage.BarrageSettingManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageSource;
import com.iqiyi.acg.videocomponent.barrage.BarrageStyleFactory;
import com.iqiyi.acg.videocomponent.barrage.SendBarrageView;
import com.iqiyi.acg.videocomponent.iface.PlayControlListener;
import com.iqiyi.acg.videocomponent.iface.PlayMaskListener;
import com.iqiyi.acg.videocomponent.iface.VideoHost;
import com.iqiyi.acg.videocomponent.iface.VipActionHost;
import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.presenter.BarrageConfigPresenter;
import com.iqiyi.acg.videocomponent.utils.ImageFileUtils;
import com.iqiyi.acg.videocomponent.utils.PlayStatusManager;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.panelservice.barrage.RightPanelBarrageConfig;
import com.iqiyi.acg.videoview.panelservice.barrage.RightPanelBarrageView;
import com.iqiyi.acg.videoview.player.IVideoViewCallback;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.QiyiVideoViewPresenter;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.player.VideoViewListener;
import com.iqiyi.acg.videoview.utils.ScreenUtils;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeViewerBottomComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.danmaku.a21Aux.c;
import com.velreren.danmaku.danmaku.model.g;
import com.velreren.danmaku.danmaku.model.o;
import com.velreren.danmaku.danmaku.model.v;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.utils.ScreenTool;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
/**
 * One instance serves as the listener for the presenter, the mask, the send-barrage view, the
 * barrage source, the network receiver, the component clicks and screenshots, so all of those
 * callbacks share the fields below.
 */
public class ComicVideoView extends FrameLayout implements View.OnClickListener, ISwipeBackView,
        BarrageConfigPresenter.IBarrageConfigView,
        PlayMaskListener,
        PlayControlListener,
        SendBarrageView.IFaceSendBarrageView,
        BarrageSource.Listener,
        PlayStatusManager.Listener,
        NetworkStatusReceiver.OnNetworkChangedListener,
        IVideoViewCallback,
        IPlayerComponentClickListener,
        ICapturePictureListener {
    /**
     * Holds the subscription from the permission request in onCapturePicture; it is set in
     * onSubscribe and disposed and cleared in onError or onComplete.
     */
    Disposable disposable;
    private View rootView;

    /**
     * Overlay whose integer status is chosen by setMaskStatu; onPlaying and the orientation
     * listener read that status back before letting playback or rotation go on.
     */
    private ComicVideoMaskView maskView;

    //默认竖屏
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set when landscape is forced by the full-screen button or setLandScreen; the orientation
     * listener's next upright reading clears it once instead of rotating back to portrait, so a
     * forced landscape survives the device still being held upright.
     */
    private boolean landscapeRequested = false;
    /**
     * When true, the portrait full-screen button calls enterFullScreen, and onMovieStart does not
     * enable the orientation listener.
     */
    boolean verticalFullAllowed;
    /**
     * Set from the lock controls; while true the orientation listener is disabled and its upright
     * branch does not request portrait.
     */
    private boolean screenLocked;

    private boolean pendingFlag;
    /**
     * True only after onMovieStart ran without vipRequired; cleared on episode change. Network and
     * refresh handlers use it to choose between resuming with start() and a fresh startPlay().
     */
    private boolean movieStarted;//已开始播放
    /**
     * Set by showVipTip when the user lacks funVip and cleared by playAlbum and startPlay; while
     * true onMovieStart pauses at once and setMaskStatu picks status 4 or 5.
     */
    private boolean vipRequired;//需要VIP才能播放

    private OrientationEventListener orientationListener;
    /**
     * Last value from 0 to 3 that the orientation listener acted on; it is written only when a
     * change was handled, and set to 0 on back and 3 on the full-screen button so those readings
     * are not treated as new changes.
     */
    private int lastOrientation = 0;

    /**
     * Taken from the gesture and play-button data; onPaused shows the pause icon only when this is
     * true, and onSendBarrageStateChanged does not resume a user-paused video.
     */
    private boolean userPaused = false;
    /**
     * Set by onPaused for pauses not caused by the user, so the next onBufferingUpdate ignores the
     * buffering that follows; onBufferingUpdate clears it on every call.
     */
    private boolean pausedAutomatically = false;

    /**
     * Gates all handling in onNetworkChanged.
     */
    private boolean networkListening = true;

    boolean trialWatching = false;

    String TAG = getClass().getSimpleName();

    //倍率
    int playbackSpeed = 100;

    //vip权益
    private boolean funVip;

    /**
     * Receives progress, episode and play/pause events; every call site checks it for null, so the
     * view works without one.
     */
    private ComicVideoListener comicListener;

    /**
     * Album id from playAlbum or from the detail bean's anime id; pingbacks and PlayStatusManager
     * prefer it over the PlayData album id when it is not empty.
     */
    private String qipuId;
    private QiyiVideoView videoView;
    /**
     * The request currently played or about to be played; rebuilt by playAlbum and setPlayData,
     * and read back for progress reports, barrage loading and network recovery.
     */
    private PlayData mPlayData;
    private VideoDetailBean mVideoDetailBean;
    /**
     * Episode marked as playing by setPlayData or chosen in setVideoInfo; saveWatchProgress
     * reports progress against it.
     */
    private EpisodeModel currentEpisode;

    private Context mContext;

    //弹幕
    private ViewGroup barrageContainer;
    private SendBarrageView sendBarrageView;
    /**
     * Created lazily by initBarrage and only while barrage is switched on, so every user
     * null-checks it before calling into it.
     */
    private com.renberia.sdk.a barrageManager;

    /**
     * Created on the first playAlbum and reused; its barrage config reply arrives in
     * onBarrageCloudConfigLoaded.
     */
    private BarrageConfigPresenter presenter;

    /**
     * Mapped to audioType 1 when true and 0 when false in each PlayData built here.
     */
    boolean audioFlag;

    /**
     * Send-barrage cooldown flag: set by sendBarrage and cleared by cooldownListener when the 5000
     * ms timer ends.
     */
    private boolean speedLimited;

    /**
     * Playback start offset in milliseconds stored by playAlbum; the PlayData built there carries
     * the same value as playTime.
     */
    private int resumeTime;

    //播放状态切换
    private final int pauseHideDuration = 3000;
    /**
     * Milliseconds between two barrage sends; pauseHideDuration above is how long the pause icon
     * stays before its fade starts.
     */
    private final int cooldownDuration = 5000;
    /**
     * Used only as a timer: its end callback starts the pause icon's fade-out.
     */
    private ValueAnimator pauseAnimator;
    private ValueAnimator cooldownAnimator;
    private View centerPauseView; //暂停后的图标
    /**
     * Fade-out for the pause icon, loaded once on the first timer end and reused afterwards.
     */
    private Animation centerHideAnimation;

    /**
     * Time in milliseconds of the last buffering stall counted by onBufferingUpdate; 0 means no
     * stall is being tracked.
     */
    long lastBufferingTime;

    public ComicVideoView(@NonNull Context context) {
        this(context, null);
    }

    public ComicVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated before initView looks up children, and initView
     * creates the mask and player before initData registers the mask listener and reads funVip.
     */
    public ComicVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_view_comic_video, this);
        initView();
        initData();
    }

    /**
     * Registers this view with the PlayStatusManager singleton; funVip is read once here and is
     * not refreshed later.
     */
    private void initData() {
        maskView.setIPlayMaskView(this);
        if (mContext != null && mContext instanceof VideoHost) {
            funVip = ((VideoHost)mContext).isFunVip();
        }
        PlayStatusManager.getInstance().registerListener(this);
    }

    public QiyiVideoView getQiyiVideoView() {
        return videoView;
    }

    /**
     * Views are looked up first because initPlayer's setVideoViewSize reads barrageContainer and
     * the layout params of the player view.
     */
    private void initView() {
        barrageContainer = (ViewGroup) rootView.findViewById(R.id.send_barrage_container);
        centerPauseView = (View) rootView.findViewById(R.id.center_pause_view);
        maskView = (ComicVideoMaskView) rootView.findViewById(R.id.comic_video_mask_view);
        flashView = (View) findViewById(R.id.flash_of_light);
        initPlayer();
    }

    /**
     * Host callbacks: onProgress fires on each player progress tick, onEpisodeProgress when an
     * episode is left with at least one second played, onEpisodeChanged when a new episode becomes
     * current.
     */
    public interface ComicVideoListener {
        void onProgress(String albumId, String tvId, long progress, long duration);
        void onEpisodeProgress(EpisodeModel episodeModel, int playTime);
        void onEpisodeChanged(EpisodeModel episodeModel);
        void onPendingFlagChanged(boolean pendingFlag);
        void onPause();
        void onPlay();
    }

    public void setComicVideoListerner(ComicVideoListener listerner) {
        this.comicListener = listerner;
    }

    /**
     * Returns the Configuration orientation constant last stored by onConfigurationChanged or
     * setLandScreen, portrait until then.
     */
    public int getCurrentorientation() {
        return orientation;
    }

    /**
     * No null checks: relies on the player created in the constructor.
     */
    public long getDuration() {
        return videoView.getQYVideoView().getDuration();
    }

    /**
     * onActivityCreate runs before any other use of the player; the presenter's network and
     * play-control listeners, component clicks and screenshot results are then all routed to this
     * view before configurePlayer sets the visible controls.
     */
    private void initPlayer() {
        videoView = (QiyiVideoView) rootView.findViewById(R.id.qy_video_view);
        videoView.onActivityCreate();
        setVideoViewSize(orientation);
        videoView.setVideoViewListener(playerListener);
        ((QiyiVideoViewPresenter) videoView.getVideoViewPresenter()).setOnNetworkChangedListener((NetworkStatusReceiver.OnNetworkChangedListener)this);
        ((QiyiVideoViewPresenter) videoView.getVideoViewPresenter()).setPlayControlListener((PlayControlListener)ComicVideoView.this);
        videoView.setPlayerComponentClickListener(this);
        videoView.getQYVideoView().setCapturePictureListener(this);
        configurePlayer();
    }

    /**
     * Chooses which controls the player shows. A VipActionHost with page type 2 gets a layout
     * split by isNowVerticalFullScreen; any other context gets a default layout. enterFullScreen
     * and restorePortraitLayout call it again so the layout follows the vertical full-screen
     * state.
     */
    void configurePlayer() {
        VideoViewConfig config = new VideoViewConfig();
        if (mContext instanceof VipActionHost && ((VipActionHost) mContext).getPageType() == 2) {
            // In vertical full screen the portrait bar hides the more and collection buttons and
            // the to-landscape button, and this is the only branch passing true as the first
            // lockScreenConfig argument.
            if (isNowVerticalFullScreen()) {
                config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).collection(false).build());
                config.portraitTopConfig(new PortraitTopConfigBuilder().enableAll().optionMore(false).collection(false).build());
                config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().toLandscape(false).build());
                config.lockScreenConfig(true, true);
            } else {
                config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).collection(false).build());
                config.portraitTopConfig(new PortraitTopConfigBuilder().disableAll().back(true).optionMore(true).build());
                config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().build());
                config.lockScreenConfig(false, true);
            }

            // The landscape bottom component is created and passed only on the first call; the
            // builder config on the following line is set on every call of this branch.
            if (landscapeBottom == null) {
                landscapeBottom = new LandscapeViewerBottomComponent(mContext, (RelativeLayout) getQiyiVideoView().getAnchorLandscapeControl());
                config.landscapeBottomConfig(landscapeBottom);
            }
            config.landscapeBottomConfig(new LandscapeBottomConfigBuilder().enableAll().capture(false).build());
        } else {
            config.portraitTopConfig(new PortraitTopConfigBuilder().back(true).build());
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).build());
            config.landscapeBottomConfig(new LandscapeBottomConfigBuilder().enableAll().build());
            config.lockScreenConfig(false, true);
        }

        videoView.configureVideoView(config);
    }

    LandscapeViewerBottomComponent landscapeBottom;

    /**
     * Hides the right panel; called when an episode changes and whenever the portrait layout is
     * applied.
     */
    public void dismissRightPanel() {
        if (videoView != null && videoView.getVideoViewPresenter() != null) {
            videoView.getVideoViewPresenter().hideRightPanel(false);
        }
    }

    /**
     * A null model counts as unlocked; otherwise an episode is locked when it is not free and the
     * user lacks funVip, e.g. is_free false with funVip false gives true.
     */
    private boolean isEpisodeLocked(EpisodeModel model) {
        boolean locked = false;
        if (model != null) {
            locked = !model.isIs_free() && !funVip;
        }
        return locked;
    }

    public void pause() {
        if (videoView != null && videoView.getQYVideoView() != null) {
            videoView.getQYVideoView().pause();
        }
    }

    public void start() {
        if (videoView != null) {
            videoView.getQYVideoView().start();
        }
    }

    /**
     * The sensor listener is disabled when the view leaves the window so it stops reacting to
     * rotation; nothing here re-enables it on reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean isFunVip() {
        return funVip;
    }

    /**
     * Reports false when the player or its presenter is missing instead of failing.
     */
    public boolean isPlaying() {
        return videoView == null || videoView.getVideoViewPresenter() == null ? false : videoView.getVideoViewPresenter().isPlaying();
    }

    /**
     * Central handler for player events; besides the player, playNextEpisode and the outer
     * onEpisodeSelected call its onEpisodeSelected directly.
     */
    private VideoViewListener playerListener = new VideoViewListener() {

        // Both reports need mPlayData. The barrage loader is told the position and duration only
        // in landscape with barrage switched on, matching the only layout where the barrage
        // container is visible.
        @Override
        public void onProgressChanged(long currentSec) {
            super.onProgressChanged(currentSec);
            if (comicListener != null && mPlayData != null) {
                comicListener.onProgress(mPlayData.getAlbumId(), mPlayData.getTvId(), currentSec, getDuration());
                if (BarrageSettingManager.getInstance().getConfig(mContext).isBarrageOpen()
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    BarrageDataLoader.getInstance(mContext).updateProgress(mPlayData.getAlbumId(), mPlayData.getTvId(), currentSec, getDuration(), false);
                }
            }
        }

        // After a seek the barrage manager is moved to the new position so on-screen barrage
        // matches the video, and the loader is updated under the same landscape and switch rules
        // as progress ticks.
        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            if (mContext instanceof VipActionHost
                    && ((VipActionHost)mContext).getPageType() == 2) {
                sendClickStat("v-feeddetail", "hdvf0102", "v_bar");
            }
            if (barrageManager != null) {
                barrageManager.seekTo(getCurrentPosition());
            }

            if (BarrageSettingManager.getInstance().getConfig(mContext).isBarrageOpen()
                    && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                BarrageDataLoader.getInstance(mContext).updateProgress(mPlayData.getAlbumId(), mPlayData.getTvId(), getCurrentPosition(), getDuration(), false);
            }
        }

        // Marks the seek so onBufferingUpdate does not count the buffering it causes as a stall.
        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            seeking = true;
        }

        // When a.io(mContext) is true and allowMobilePlay has not been set (onUserFlowPlayClick
        // sets it), playback is paused as soon as it is prepared.
        @Override
        public void onPrepared() {
            super.onPrepared();
            if (org.teldetix.video.a21Aux.a.io(mContext) && !VideoComponentConfig.allowMobilePlay) {
                videoView.getQYVideoView().pause();
            }
        }

        // When a.io(mContext) is true the mask gets the byte size of the stream at the current bit
        // rate, computed by getStreamSize.
        @Override
        public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
            LogUtils.e(TAG, "fetchCurrentPlayDetailSuccess\n");
            if (playerInfo != null) {
                if (org.teldetix.video.a21Aux.a.io(mContext)) {
                    maskView.setCurrentEpisodeVideoLength(getStreamSize(playerInfo));
                }

                if (playerInfo.getAlbumInfo() != null && playerInfo.getAlbumInfo().getPc() != 0) {
                }
            }
        }

        /**
         * 开始播放
         */
        @Override
        public void onMovieStart() {
            // Records the duration into lastDuration for getCurrentPosition and pingbacks. With
            // vipRequired it pauses and leaves movieStarted false. Otherwise, when a.io(mContext)
            // is true without allowMobilePlay, it returns after updating the mask, leaving the
            // pause icon, barrage, host listener, PlayStatusManager and orientation listener
            // untouched; with allowMobilePlay it shows a toast with the formatted video size and
            // continues.
            super.onMovieStart();
            LogUtils.e(TAG, "onMovieStart\n");
            lastDuration = getDuration();
            userPaused = false;
            if (vipRequired) {
                videoView.getQYVideoView().pause();
            } else {
                movieStarted = true;

                setMaskStatu(movieStarted);
                if (org.teldetix.video.a21Aux.a.io(mContext)) {
                    maskView.setCurrentEpisodeVideoLength(getVideoSize());
                    if (VideoComponentConfig.allowMobilePlay) {
                        ToastUtils.defaultToast(mContext, "非WiFi网络，本视频约" + FileSizeUtils.formatSize(getVideoSize(), "#") + "流量");
                    } else {
                        return;
                    }
                }

                setPauseState(View.GONE);
                if (barrageManager != null) {
                    barrageManager.e(getCurrentPosition());
                }

                if (comicListener != null) {
                    comicListener.onPlay();
                }
                if (mPlayData != null) {
                    // PlayStatusManager gets qipuId, or the tvId when qipuId is empty, together
                    // with the tvId.
                    PlayStatusManager.getInstance().setPlayInfo(TextUtils.isEmpty(qipuId) ? mPlayData.getTvId() : qipuId, mPlayData.getTvId());
                }
                PlayStatusManager.getInstance().onPlaying();

                //延迟100ms开启方向监听
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Context is cast to Activity here; the listener is not enabled once
                        // the activity is finishing or while vertical full screen is allowed.
                        if (mContext != null && !((Activity) mContext).isFinishing() && !verticalFullAllowed) {
                            enableOrientationListener();
                        }
                    }
                }, 100);
            }
        }

        // The mask is refreshed first; the pause icon appears only for user pauses, while other
        // pauses set pausedAutomatically for onBufferingUpdate. Barrage, host listener and
        // PlayStatusManager are told in both cases.
        @Override
        public void onPaused() {
            super.onPaused();
            setMaskStatu(movieStarted);
            if (userPaused) {
                LogUtils.e(TAG, "onPaused by user click\n");
                setPauseState(View.VISIBLE);
            } else {
                LogUtils.e(TAG, "onPaused\n");
                pausedAutomatically = true;
            }

            if (comicListener != null) {
                comicListener.onPause();
            }
            if (barrageManager != null) {
                barrageManager.pause();
            }
            PlayStatusManager.getInstance().onPause();
        }

        // After the mask refresh, any status other than -1 pauses the player again, so playback
        // cannot go on behind a mask; e.g. with vipRequired set, setMaskStatu picks 4 or 5 and a
        // resumed video stops at once.
        @Override
        public void onPlaying() {
            super.onPlaying();
            LogUtils.e(TAG, "onPlaying\n");
            userPaused = false;
            setPauseState(View.GONE);
            setMaskStatu(movieStarted);
            if (maskView.getMaskStatu() != -1) {
                videoView.getQYVideoView().pause();
            } else {
                if (org.teldetix.video.a21Aux.a.io(mContext)) {
                    ToastUtils.defaultToast(mContext, "非WiFi网络，本视频约" + FileSizeUtils.formatSize(getVideoSize(), "#") + "流量");
                }
                if (comicListener != null) {
                    comicListener.onPlay();
                }
                if (barrageManager != null) {
                    barrageManager.e(getCurrentPosition());
                }

                PlayStatusManager.getInstance().onPlaying();
            }
        }

        // When the change is not fromCache, the new rate code picks a stat label, e.g. rate 16
        // sends tpdef_720 and a rate outside the list sends nothing. When fromCache, the rate is
        // saved as the default rate in the local config, which getVidelPlayRate then uses for
        // later PlayData.
        @Override
        public void onRateChange(boolean fromCache, PlayerRate previous, PlayerRate current) {
            super.onRateChange(fromCache, previous, current);
            LogUtils.e(TAG, "onRateChange:  isChangedFinish:"+fromCache+"   "+ previous.getDescription()+"->"+current.getDescription() );
            if (!fromCache && current != null) {
                String stat = "";
                if (current.getRate() == 128) {
                    stat = "tpdef_128";
                } else if (current.getRate() == 4) {
                    stat = "tpdef_360";
                } else if (current.getRate() == 8) {
                    stat = "tpdef_480";
                } else if (current.getRate() == 16) {
                    stat = "tpdef_720";
                } else if (current.getRate() == 512) {
                    stat = "tpdef_1080";
                } else if (current.getRate() == 522) {
                    stat = "tpdef_108050";
                } else if (current.getRate() == 1024) {
                    stat = "tpdef_2k";
                } else if (current.getRate() == 2048) {
                    stat = "tpdef_4k";
                }
                if (!TextUtils.isEmpty(stat)) {
                    sendClickStat("player","3400203", stat);
                }
            }

            if (fromCache) {
                VideoLocalConfigManager cache = VideoLocalConfigManager.getInstance();
                UserVideoLocalConfigModel localUser = cache.getLocalConfig();
                if (localUser == null) {
                    localUser = new UserVideoLocalConfigModel();
                }
                localUser.setDefaultRate(current.getRate());
                VideoLocalConfigManager.getInstance().saveLocalConfig(localUser);
            }
        }

        // When a.iq(mContext) is true the mask is set to status 2 and the error codes are not
        // shown; otherwise the error and server codes go to the mask and the player log is written
        // at warning level.
        @Override
        public void onError(PlayerError playerError) {
            super.onError(playerError);
            if (org.teldetix.video.a21Aux.a.iq(mContext)) {
                maskView.setMaskStatu(2);
                LogUtils.e(TAG, "net off line!");
            } else {
                maskView.setErrorMask(playerError.getErrorCode(), playerError.getServerCode());
                if (playerError != null) {
                    LogUtils.e(TAG, "errorCode:" + playerError.getErrorCode() + "\terrorMsg:" + playerError.getDesc());
                }
                LogUtils.w(TAG, QYVideoView.getPlayerLog());
            }
        }

        // Users with funVip are not blocked; for others vipRequired makes the following mask
        // refresh choose 4 or 5.
        @Override
        public void showVipTip(BuyInfo buyInfo) {
            super.showVipTip(buyInfo);
            vipRequired = !funVip;
            setMaskStatu(false);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
        }

        // Progress of the outgoing episode is saved before setPlayData replaces mPlayData.
        // movieStarted is reset so the mask and later network handling treat the new episode as
        // not started; then the panel is closed, the presenter reset and the new PlayData played.
        @Override
        public void onEpisodeSelected(EpisodeModel episodeInfo) {
            LogUtils.e(TAG, "change episode");
            saveWatchProgress();
            movieStarted = false;
            setMaskStatu(movieStarted);
            vipRequired = !isHalfScreenMode() && !isFunVip() ? isEpisodeLocked(episodeInfo) : false;
            dismissRightPanel();
            videoView.getVideoViewPresenter().resetForNewEpisode();
            setPlayData(episodeInfo);
            startPlay();
            if (comicListener != null) {
                comicListener.onEpisodeChanged(episodeInfo);
            }
        }

        // Active unless no send view exists (state -1) or the send view is in state 3.
        @Override
        public boolean isSendBarrageActive() {
            return !(getBarrageState() == 3
                    || getBarrageState() == -1);
        }

        // Stored so each PlayData built later carries this speed through setCurrentSpeed.
        @Override
        public void onPlaySpeedChanged(int speed) {
            playbackSpeed = speed;
        }

        /**
         * 播放完成
         */
        @Override
        public void onCompletion() {
            // Playback end moves to the next episode, or clears the barrage when there is none.
            LogUtils.e(TAG, "play finish,auto play next episode");
            playNextEpisode();
        }

        @Override
        public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
            super.onTrialWatchingStart(trialWatchingData);
            LogUtils.e(TAG, "onTrialWatchingStart");
            // Only recorded here; no method shown reads it.
            trialWatching = true;
        }

        @Override
        public void onTrialWatchingEnd() {
            super.onTrialWatchingEnd();
            LogUtils.e(TAG, "onTrialWatchingEnd");
            // Refreshes the mask as if started; vipRequired and the trial data then decide which
            // status shows.
            setMaskStatu(true);
        }

        @Override
        public void showLivingTip(int episodeType) {
            super.showLivingTip(episodeType);
        }

        @Override
        public void onConcurrentTip(boolean isSamePhoneConcurrent, String phoneModel) {
            super.onConcurrentTip(isSamePhoneConcurrent, phoneModel);
        }

        @Override
        public void onBusinessEvent(int catagory, String bundle) {
            super.onBusinessEvent(catagory, bundle);
        }
    };

    @Override
    public void onClick(View v) {
    }

    /**
     * Network codes: on 0 the player pauses and, unless a.io(mContext) is true, the mask is
     * refreshed as not started; on 1 playback resumes or starts only if allowMobilePlay is set,
     * otherwise it pauses; on 2 it resumes a started movie or plays again.
     */
    @Override
    public void onNetworkChanged(int previousNetStat, int currentNetStat) {
        if (networkListening) {
            LogUtils.e(TAG, "onNetworkChanged:" + previousNetStat + "->" + currentNetStat);
            switch (currentNetStat) {
                case 0:
                    if (!org.teldetix.video.a21Aux.a.io(mContext)) {
                        setMaskStatu(false);
                    }
                    videoView.getQYVideoView().pause();
                    break;
                case 1:
                    setMaskStatu(movieStarted);
                    if (VideoComponentConfig.allowMobilePlay) {
                        if (movieStarted) {
                            videoView.getQYVideoView().start();
                        } else {
                            startPlay();
                        }
                    } else {
                        pause();
                    }
                    break;
                case 2:
                    setMaskStatu(movieStarted);
                    if (movieStarted) {
                        videoView.getQYVideoView().start();
                    } else {
                        //从无网络恢复时，重新去播放
                        if (previousNetStat == 0) {
                            // The tvId is passed as the episode id; with no tvId the album id is
                            // passed twice, so playAlbum's equal-ids branch builds an album-only
                            // PlayData. isPlayChanged is true here because nothing is playing.
                            if (mPlayData != null) {
                                if (!TextUtils.isEmpty(mPlayData.getTvId())) {
                                    playAlbum(mPlayData.getAlbumId(), mPlayData.getTvId(), mPlayData.getPlayTime());
                                } else if (!TextUtils.isEmpty(mPlayData.getAlbumId())) {
                                    playAlbum(mPlayData.getAlbumId(), mPlayData.getAlbumId(), mPlayData.getPlayTime());
                                }
                            }
                        } else {
                            startPlay();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击返回
     */
    @Override
    public void onTopBackClick() {
        // In landscape, back requests orientation 0 and records 0 so the orientation listener sees
        // no change to act on; in portrait the presenter handles back.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenUtils.setScreenOrientation(mContext, 0);
            lastOrientation = 0;
        } else {
            ((QiyiVideoViewPresenter) videoView.getVideoViewPresenter()).topBackEvent();
        }
    }

    /**
     * 点击使用流量播放
     */
    @Override
    public void onUserFlowPlayClick() {
        // allowMobilePlay is a shared static flag, so the choice also lifts the pause in
        // onPrepared and the early return in onMovieStart for later plays. A started movie
        // resumes; otherwise playback starts from the current PlayData.
        LogUtils.e(TAG, "click user flow to play\n");
        VideoComponentConfig.allowMobilePlay = true;
        if (movieStarted) {
            setMaskStatu(true);
            videoView.getQYVideoView().start();
        } else {
            setMaskStatu(false);
            startPlay();
        }
    }

    /**
     * 刷新按钮
     */
    @Override
    public void onRefreshClick() {
        // When a.iq(mContext) is true a toast is shown and nothing is retried; otherwise it
        // resumes a started movie or starts a fresh play.
        LogUtils.e(TAG, "click refresh button\n");
        if (org.teldetix.video.a21Aux.a.iq(mContext)) {
            LogUtils.e(TAG, "net off line!\n");
            ToastUtils.defaultToast(mContext, "网络未连接,请检查网络设置");
            return;
        }
        if (movieStarted) {
            videoView.getQYVideoView().start();
        } else {
            startPlay();
        }
    }

    /**
     * Returns 0 when the player is missing.
     */
    @Override
    public long getVideoSize() {
        long videoSize = 0;
        if (videoView != null && videoView.getQYVideoView() != null) {
            videoSize = getStreamSize(videoView.getQYVideoView().getNullablePlayerInfo());
        }
        return videoSize;
    }

    /**
     * Looks for the size entry whose rate type text equals the current bit rate's number, e.g.
     * current rate 16 matches the entry with rate type "16" and returns its length. Returns 0 when
     * any part is missing, no entry matches, or an exception is thrown.
     */
    private long getStreamSize(PlayerInfo playerInfo) {
        long size = 0;
        try {
            if (playerInfo != null && playerInfo.getVideoInfo() != null && playerInfo.getVideoInfo().getPlayerDataSizeInfos() != null && playerInfo.getVideoInfo().getPlayerDataSizeInfos().size() != 0 && videoView.getQYVideoView().getCurrentCodeRates() != null && videoView.getQYVideoView().getCurrentCodeRates().getCurrentBitRate() != null) {
                PlayerRate rate = videoView.getQYVideoView().getCurrentCodeRates().getCurrentBitRate();
                for (PlayerDataSizeInfo u : playerInfo.getVideoInfo().getPlayerDataSizeInfos()) {
                    if (TextUtils.equals("" + rate.getRate(), u.getRateType())) {
                        size = u.getLen();
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return size;
    }

    /**
     * Hides the pause icon once its fade-out ends.
     */
    private Animation.AnimationListener pauseAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            centerPauseView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Animator.AnimatorListener pauseAnimListener2 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        // An Animator also calls onAnimationEnd after cancel(), so this runs both when the 3000 ms
        // timer finishes and when setPauseState cancels it.
        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation.getDuration() >= pauseHideDuration && centerHideAnimation == null) {
                centerHideAnimation = AnimationUtils.loadAnimation(mContext, org.teldetix.video.a21aUx.b.getResourceForAnim("player_alpha_out"));
                centerHideAnimation.setAnimationListener(pauseAnimListener);
            }
            centerPauseView.startAnimation(centerHideAnimation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Ending the 5000 ms timer reopens sendBarrage.
     */
    private Animator.AnimatorListener cooldownListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (animator.getDuration() >= cooldownDuration) {
                speedLimited = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * VISIBLE starts the 3000 ms timer, restarting it if it is running; any other state cancels a
     * running timer. Visibility is applied in both cases, e.g. a user pause shows the icon and the
     * fade starts 3000 ms later.
     */
    private void setPauseState(int state) {
        if (state == View.VISIBLE) {
            if(pauseAnimator == null) {
                pauseAnimator = ValueAnimator.ofInt(0, pauseHideDuration);
                pauseAnimator.setDuration(pauseHideDuration);
                pauseAnimator.addListener(pauseAnimListener2);
            }
            pauseAnimator.start();
        } else if (pauseAnimator != null && pauseAnimator.isRunning()) {
            pauseAnimator.cancel();
        }

        centerPauseView.setVisibility(state);
    }

    /**
     * Built once: a 250 ms fade of the flash overlay from opaque to clear, after which the overlay
     * is cleared and hidden.
     */
    void prepareFlashAnimation() {
        if (flashAnimation == null) {
            flashAnimation = new AlphaAnimation(1.0f, 0.0f);
            flashAnimation.setDuration(250);
            flashAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (flashView != null) {
                        flashView.clearAnimation();
                        flashView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The status bar is reset (black in immersive mode), the portrait 16:9 height is applied, and
     * configurePlayer rebuilds the controls for the new full-screen state.
     */
    private void restorePortraitLayout() {
        if (mContext instanceof Activity) {
            if (com.iqiyi.acg.runtime.baseutils.ScreenUtils.isImmersive(this)) {
                com.iqiyi.acg.runtime.baseutils.ScreenUtils.setStatusBar((Activity)mContext, 0, true, Color.BLACK, false);
            } else {
                com.iqiyi.acg.runtime.baseutils.ScreenUtils.setStatusBar((Activity)mContext, 0, true, 0);
            }
        }
        setVideoViewSize(Configuration.ORIENTATION_PORTRAIT);
        configurePlayer();
    }

    /**
     * The player is stretched to fill the parent, the video surface is resized to the screen size,
     * and configurePlayer rebuilds the controls; the navigation bar is hidden only when the
     * Context is an Activity.
     */
    private void enterFullScreen() {
        if (mContext instanceof Activity) {
            if (com.iqiyi.acg.runtime.baseutils.ScreenUtils.isImmersive(this)) {
                com.iqiyi.acg.runtime.baseutils.ScreenUtils.setStatusBar((Activity)mContext, 0, true, Color.BLACK, false);
            } else {
                com.iqiyi.acg.runtime.baseutils.ScreenUtils.setStatusBar((Activity)mContext, 0, true, 0);
            }

            com.iqiyi.acg.runtime.baseutils.ScreenUtils.hideNavigation((Activity)mContext);
        }
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getQiyiVideoView().getQYVideoView().doChangeVideoSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), 1, 0);
        configurePlayer();
    }

    /**
     * True only for a CommunityHalfVideoActivity that reports vertical full screen.
     */
    public boolean isNowVerticalFullScreen() {
        return mContext != null && mContext instanceof CommunityHalfVideoActivity
                && ((CommunityHalfVideoActivity)mContext).isNowVerticalFullScreen();
    }

    /**
     * Each control id is compared with ComponentSpec ids built for the landscape or portrait bar,
     * so the same flag value can mean different controls in the two orientations. Branches that
     * take data check its type before casting, except the barrage switch and the lock branches.
     */
    @Override
    public void onPlayerComponentClicked(long controlId, Object data) {
        if (controlId == ComponentSpec.makeLandscapeComponentSpec(8388608L)) {//截屏
            if (videoView != null && videoView.getQYVideoView() != null) {
                // capturing stays true until onCapturePicture receives the bitmap; the flash runs
                // while the player captures. The stat is sent even when no player exists.
                capturing = true;
                prepareFlashAnimation();
                flashView.setVisibility(View.VISIBLE);
                flashView.startAnimation(flashAnimation);
                videoView.getQYVideoView().capturePicture();
            }
            sendClickStat("player", "", "scrshot");
        } else if (controlId == ComponentSpec.makePortraitComponentSpec(8192L)) {
            ((VipActionHost) mContext).openPanel();
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(65536L)
                || controlId == ComponentSpec.makePortraitComponentSpec(512L)) {
            // The pendingFlag field is forwarded to the host listener as it is.
            if (comicListener != null) {
                comicListener.onPendingFlagChanged(pendingFlag);
            }
        } else if (controlId == ComponentSpec.makePortraitComponentSpec(2048L)) { //竖屏进入全屏
            // The flag makes the orientation listener's next upright reading clear it instead of
            // returning to portrait, and 3 is recorded so a 270-degree reading is not seen as a
            // change.
            landscapeRequested = true;
            lastOrientation = 3;
            if (verticalFullAllowed) {
                enterFullScreen();
            }
            if (mContext instanceof VipActionHost && ((VipActionHost) mContext).getPageType() == 2) {
                sendClickStat("v-feeddetail", "hdvf0102", "v_full");
            }
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(16384L)) {
            // The landscape next button uses the same path as playback end.
            playNextEpisode();
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(32L)
                || controlId == ComponentSpec.makePortraitComponentSpec(32L)) {
            // A double tap records whether it paused, which onPaused uses to decide whether to
            // show the pause icon.
            if (data != null && data instanceof GestureEvent) {
                userPaused = ((GestureEvent)data).isDoubleTapToPause();
            }
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(16L)) {
            // State 3 marks the send view as closed; isSendBarrageActive then reports false.
            if (sendBarrageView != null) {
                sendBarrageView.setBarrageState(3);
            }
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            // The data is true for play, so userPaused is its inverse. Page type 0 sends the
            // player stat labels; other hosts send full-screen player labels.
            if (data != null && data instanceof Boolean) {
                userPaused = !((boolean)data);
                if (mContext != null && mContext instanceof VipActionHost
                        && ((VipActionHost)mContext).getPageType() == 0) {
                    sendClickStat("player", "3400201", (boolean)data ? "tplayp_01" : "tplayp_02");
                } else {
                    sendClickStat("v-fullscreen_player", "hdfp0101", (boolean)data ? "fplay_play" : "fplay_pause");
                }
            }

        } else if (controlId == ComponentSpec.makePortraitComponentSpec(2L)) {
            // Same as the landscape play button, with a third stat set for feed detail outside
            // vertical full screen.
            if (data != null && data instanceof Boolean) {
                userPaused = !((boolean)data);
                if (mContext != null && mContext instanceof VipActionHost
                        && ((VipActionHost)mContext).getPageType() == 0) {
                    sendClickStat("player", "3400201", (boolean)data ? "tplayp_01" : "tplayp_02");
                } else if (isNowVerticalFullScreen()) {
                    sendClickStat("v-fullscreen_player", "hdfp0102", (boolean)data ? "fplay_play" : "fplay_pause");
                } else {
                    sendClickStat("v-feeddetail", "hdvf0102", (boolean)data ? "v_play" : "v_pause");
                }
            }
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(1L)) {
            // Only a stat is sent for landscape back.
            if (mContext instanceof VipActionHost
                    && ((VipActionHost)mContext).getPageType() == 0) {
                sendClickStat("player", "3400201", "tplayquit");
            } else {
                sendClickStat("v-fullscreen_player", "hdfp0101", "fplay_back");
            }
        } else if (controlId == ComponentSpec.makePortraitComponentSpec(1L)) {
            // Portrait back first leaves vertical full screen and restores the portrait layout.
            if (isNowVerticalFullScreen()) {
                restorePortraitLayout();
            }
            if (mContext instanceof VipActionHost
                    && ((VipActionHost)mContext).getPageType() == 0) {
                sendClickStat("player", "3400201", "tplayquit");
            } else {
                sendClickStat("v-feeddetail", "hdvf0101", "v_back");
            }
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(131072L)) {
            // Only a stat is sent for landscape episode select.
            sendClickStat("player", "3400201", "tpselect");
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(262144L)) {//弹幕开关
            // The data is the switch's state before the click, so true turns barrage off. An
            // existing manager is hidden or shown (showing also needs the cloud config enabled);
            // with no manager, initBarrage builds one only if barrage is now on.
            BarrageSettingManager.getInstance().getConfig(mContext).setBarrageOpen(!(boolean) data);
            if (barrageManager != null) {
                if (!BarrageSettingManager.getInstance().getConfig(mContext).isBarrageOpen()) {
                    barrageManager.hide();
                } else if (BarrageConfigManager.getInstance().isEnabled()) {
                    barrageManager.show();
                }
            } else {
                initBarrage();
            }
            sendClickStat("player", "3400301", BarrageSettingManager.getInstance().getConfig(mContext).isBarrageOpen() ? "br_on" : "br_off");
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(1048576L)) {//打开弹幕输入框
            // Logged-out users are sent to the host's login; otherwise the send view is created
            // once and set to state 1.
            sendClickStat("player",  "3400301", "br_edit");
            if (!UserUtils.isLogin()) {
                if (mContext != null && mContext instanceof VipActionHost) {
                    ((VipActionHost) mContext).requestLogin();
                }
            } else {
                initSendBarrageView();
                if (sendBarrageView != null) {
                    sendBarrageView.setBarrageState(1);
                }
            }
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(524288L)) {//弹幕设置选项
            // Barrage settings only send a stat here.
            sendClickStat("player", "3400301", "br_set");
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(1024L)) { //清晰度
            // Definition only sends a stat here.
            sendClickStat("player", "3400201", "tpdefinition");
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(4194304L)) {//全屏锁定屏幕
            // The lock state toggles the orientation listener, so a locked screen gets no rotation
            // callbacks until unlocked.
            if (mContext instanceof VipActionHost
                    && ((VipActionHost)mContext).getPageType() == 2) {
                sendClickStat("v-fullscreen_player", "hdfp0101", "fplay_lock");
            }
            if (data != null) {
                screenLocked = (boolean)data;
                if (orientationListener != null) {
                    if (screenLocked) {
                        orientationListener.disable();
                    } else {
                        orientationListener.enable();
                    }
                }
            }
        } else if (controlId == ComponentSpec.makePortraitComponentSpec(16384L)) {//竖屏全屏锁定屏幕
            // Same locking as the landscape control, for portrait full screen.
            if (mContext instanceof VipActionHost
                    && ((VipActionHost)mContext).getPageType() == 2) {
                sendClickStat("v-fullscreen_player", "hdfp0102", "fplay_lock");
            }
            if (data != null) {
                screenLocked = (boolean)data;
                if (orientationListener != null) {
                    if (screenLocked) {
                        orientationListener.disable();
                    } else {
                        orientationListener.enable();
                    }
                }
            }
        } else if (controlId == ComponentSpec.makeLandscapeComponentSpec(2097152L)) {//播放倍率
            // Play speed only sends a stat here.
            sendClickStat("player", "3400201", "shftspd");
        }
    }

    AlphaAnimation flashAnimation;
    View flashView;
    boolean capturing;
    /**
     * File URL of the last saved screenshot, sent to the host with action 8388608.
     */
    String capturePath;

    /**
     * Created once and added full-width at the bottom of the barrage container; later calls reuse
     * it.
     */
    void initSendBarrageView() {
        if (sendBarrageView == null) {
            sendBarrageView = new SendBarrageView(mContext);
            sendBarrageView.setIFaceSendBarrageView(this);
            barrageContainer.addView(sendBarrageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Portrait uses a 16:9 height from the screen width, e.g. width 1080 gives round(607.5) = 608,
     * and hides the panel, barrage and container. Landscape fills the parent, shows the container
     * and calls initBarrage, which builds or shows the barrage only when it is switched on.
     */
    private void setVideoViewSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = Math.round(ScreenTool.getWidth(mContext) * 9.0f / 16.0f);
            dismissRightPanel();
            if (barrageManager != null) {
                barrageManager.hide();
            }
            if (barrageContainer != null) {
                barrageContainer.setVisibility(View.GONE);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            if (barrageContainer != null) {
                barrageContainer.setVisibility(View.VISIBLE);
            }
            initBarrage();
        }
    }

    /**
     * Called at each startPlay so barrage from the previous content does not carry over.
     */
    private void resetBarrage() {
        if (barrageManager != null) {
            barrageManager.reset();
        }
    }

    /**
     * One presenter is reused; each call requests the barrage config for the given ids.
     */
    private void initPresenter(String qipuId, String epuId) {
        if (presenter == null) {
            presenter = new BarrageConfigPresenter(mContext, this);
        }
        presenter.requestBarrageConfig(qipuId, epuId);
    }

    /**
     * Does nothing when isPlayChanged reports the same content still playing. The outgoing
     * progress is saved before mPlayData is replaced. resumeTime is in milliseconds: 150000 gives
     * 2 minutes and a toast, while anything under 60000 gives no toast; the toast is also skipped
     * when a.iq(mContext) is true.
     */
    public void playAlbum(String qipuId, String epuId, int resumeTime) {
        if (isPlayChanged(qipuId, epuId)) {
            this.qipuId = qipuId;
            initPresenter(qipuId, epuId);
            saveWatchProgress();
            this.resumeTime = resumeTime;
            vipRequired = false;

            if (resumeTime > 0) {
                int resumeMinute = resumeTime / 1000 / 60;
                if (resumeMinute > 0) {
                    if (!org.teldetix.video.a21Aux.a.iq(mContext)) {
                        ToastUtils.defaultToast(mContext, "上次观看至" + resumeMinute + "分钟，正在续播");
                    }
                }
            }

            setMaskStatu(false);
            // Equal ids mean album-level playback, so no tvId is set and the player picks the
            // episode; otherwise both album and episode ids are sent.
            if (TextUtils.equals(qipuId, epuId)) {
                mPlayData = new PlayData.Builder()
                        .ctype(0)
                        .albumId(qipuId)
                        .playTime(resumeTime)
                        .ctype(0)
                        .playSource(359)
                        .bitRate(getVidelPlayRate())
                        .audioType(audioFlag ? 1 : 0)
                        .build();
                mPlayData.setCurrentSpeed(playbackSpeed);
            } else {
                mPlayData = new PlayData.Builder().ctype(0)
                        .albumId(qipuId)
                        .tvId(epuId)
                        .playTime(resumeTime)
                        .ctype(0)
                        .playSource(359)
                        .audioType(audioFlag ? 1 : 0)
                        .bitRate(getVidelPlayRate())
                        .build();
                mPlayData.setCurrentSpeed(playbackSpeed);
            }
            startPlay();
        }
    }

    /**
     * With no saved local config the rate is 16 when a.ip(mContext) is true and 4 otherwise; once
     * a config exists its saved default rate is used.
     */
    private int getVidelPlayRate() {
        if (VideoLocalConfigManager.getInstance().getLocalConfig() == null) {
            return org.teldetix.video.a21Aux.a.ip(mContext) ? 16 : 4;
        } else {
            return VideoLocalConfigManager.getInstance().getDefaultRate();
        }
    }

    /**
     * 是否需要切换播放内容
     */
    private boolean isPlayChanged(String qipuId, String epuId) {
        // True when nothing is playing or no PlayData exists. Otherwise, PlayData without a tvId
        // is compared on album id only, and PlayData with one changes when either id differs, e.g.
        // playing album A episode 2, (A, 3) gives true and (A, 2) gives false.
        boolean ret = false;
        if (!isPlaying() || mPlayData == null) {
            ret = true;
        } else {
            if (TextUtils.isEmpty(mPlayData.getTvId())) {
                ret = !TextUtils.equals(qipuId, mPlayData.getAlbumId());
            } else {
                ret = !TextUtils.equals(epuId, mPlayData.getTvId()) || !TextUtils.equals(mPlayData.getAlbumId(), qipuId);
            }
        }
        return ret;
    }

    /**
     * Duration captured at onMovieStart; stands in for the position in player state 14 and fills
     * the ttm pingback field.
     */
    private long lastDuration;

    /**
     * In player state 14 this returns lastDuration instead of the player's position; barrage
     * timing and seek handling both read positions through here.
     */
    public long getCurrentPosition() {
        return videoView.getQYVideoView().getCurrentState().getStateType() == 14 ? lastDuration : videoView.getQYVideoView().getCurrentPosition();
    }

    /**
     * 设置视频详情数据，为空时显示对应的遮罩
     *
     * @param videoDetailInfo
     */
    public void setVideoInfo(VideoDetailBean videoDetailInfo) {
        // A null bean picks a mask: status 2 when a.iq(mContext) is true, a mask refresh when
        // a.io(mContext) is true without allowMobilePlay, or error -12345 when no PlayData exists.
        // A bean with a null episode list is only stored.
        mVideoDetailBean = videoDetailInfo;
        if (mVideoDetailBean == null) {
            if (org.teldetix.video.a21Aux.a.iq(mContext)) {
                maskView.setMaskStatu(2);
            } else if (org.teldetix.video.a21Aux.a.io(mContext)) {
                if (!VideoComponentConfig.allowMobilePlay) {
                    setMaskStatu(movieStarted);
                }
            } else if (mPlayData == null) {
                maskView.setErrorMask(-12345, "-12345");
            }
        } else if (mVideoDetailBean.getEpisodes() != null) {
            qipuId = "" + mVideoDetailBean.getAnimeId();
            EpisodeModel currentEpisodeModel = null;
            // PlayData already for this album keeps its episode; otherwise the first ONLINE
            // episode is chosen, or a placeholder carrying the anime id when the list is empty.
            if (mPlayData != null && TextUtils.equals(qipuId, mPlayData.getAlbumId())) {
                currentEpisodeModel = findCurrentEpisode(mVideoDetailBean, mPlayData);
            } else if (mVideoDetailBean.getEpisodes().size() != 0){
                int firstOnlineIndex = 0;
                // Counts non-null entries before the first ONLINE one, e.g. [OFFLINE, ONLINE]
                // gives 1; when none is ONLINE the count reaches the list size and index 0 is
                // used.
                for (int i = 0; i < mVideoDetailBean.getEpisodes().size(); i++) {
                    EpisodeModel info = mVideoDetailBean.getEpisodes().get(i);
                    if (info != null) {
                        if(TextUtils.equals(info.getAvailable_status(), "ONLINE")) {
                            break;
                        }
                        firstOnlineIndex ++;
                    }
                }

                currentEpisodeModel = mVideoDetailBean.getEpisodes().get(firstOnlineIndex >= mVideoDetailBean.getEpisodes().size() ? 0 : firstOnlineIndex);
            } else {
                currentEpisodeModel = new EpisodeModel();
                if (mPlayData == null) {
                    currentEpisodeModel.setEntity_id(mVideoDetailBean.getAnimeId());
                } else {
                    currentEpisodeModel.setEntity_id(mVideoDetailBean.getAnimeId());
                }
            }
            // setPlayData then rebuilds mPlayData for the chosen episode and sends the list to the
            // host before the listener hears of the change.
            currentEpisode = currentEpisodeModel;
            setPlayData(currentEpisodeModel);

            //更新播放数据
            if (comicListener != null) {
                comicListener.onEpisodeChanged(currentEpisodeModel);
            }
        }
    }

    /**
     * 获取当前播放的剧集信息
     */
    public EpisodeModel findCurrentEpisode(VideoDetailBean videoInfo, PlayData data) {
        // Works from the mPlayData and mVideoDetailBean fields: returns the listed episode whose
        // id equals the tvId, else a new EpisodeModel carrying only the tvId, or only the album id
        // when there is no tvId.
        EpisodeModel model = new EpisodeModel();
        EpisodeModel tempModel;
        if (!TextUtils.isEmpty(mPlayData.getTvId())) {
            model.setEntity_id(mPlayData.getTvId());
            for (EpisodeModel episodeModel : mVideoDetailBean.getEpisodes()) {
                if (mPlayData.getTvId().equals(episodeModel.getEntity_id())) {
                    tempModel = episodeModel;
                    return tempModel;
                }
            }
            tempModel = model;
        } else {
            model.setEntity_id(mPlayData.getAlbumId());
            tempModel = model;
        }
        return tempModel;
    }

    /**
     * Skipped for page type 2 hosts, when detail, listener or PlayData is missing, or under 1000
     * ms played, so barely started episodes are not recorded. Without a current episode a
     * placeholder with the tvId is reported.
     */
    private void saveWatchProgress() {
        if (mContext != null && mContext instanceof VipActionHost
                && ((VipActionHost)mContext).getPageType() == 2) {
            return;
        }
        if (mVideoDetailBean == null || comicListener == null || mPlayData == null || videoView.getQYVideoView().getCurrentPosition() < 1000) {
            return;
        }

        EpisodeModel currentEpisodeModel = currentEpisode;
        if (currentEpisodeModel == null) {
           currentEpisodeModel = new EpisodeModel();
            if (!TextUtils.isEmpty(mPlayData.getTvId())) {
                currentEpisodeModel.setEntity_id(mPlayData.getTvId());
            }
        }
        comicListener.onEpisodeProgress(currentEpisodeModel, (int)videoView.getQYVideoView().getCurrentPosition());
    }

    /**
     * 通知选集
     */
    private void notifyEpisodeList() {
        // The host receives the full episode list under action 131072, the same flag the landscape
        // episode-select control uses.
        List<EpisodeModel> episodeModels = mVideoDetailBean.getEpisodes();
        if (mContext instanceof VipActionHost) {
            ((VipActionHost) mContext).dispatchAction(131072L, episodeModels);
        }
    }

    /**
     * Ids are compared as strings so numeric and text ids match. The match is marked played and
     * all others unmarked, and the new PlayData has only the tvId, with no album id or play time.
     * The list goes to the host even when nothing matched.
     */
    private void setPlayData(EpisodeModel currentEpisode) {
        if (mVideoDetailBean == null) {
            return;
        }
        for (EpisodeModel episodeModel : mVideoDetailBean.getEpisodes()) {
            if (TextUtils.equals(episodeModel.getEntity_id() + "", currentEpisode.getEntity_id() + "")) {
                episodeModel.setPlay(true);
                this.currentEpisode = episodeModel;
                mPlayData = new PlayData.Builder().ctype(0)
                        .tvId(episodeModel.getEntity_id() + "")
                        .ctype(0)
                        .playSource(359)
                        .audioType(audioFlag ? 1 : 0)
                        .bitRate(getVidelPlayRate())
                        .build();
                mPlayData.setCurrentSpeed(playbackSpeed);
            } else {
                episodeModel.setPlay(false);
            }
        }
        notifyEpisodeList();
    }

    public EpisodeModel getCurrentPlayEpisode() {
        return currentEpisode;
    }

    public List<EpisodeModel> getAllEpisode() {
        return mVideoDetailBean == null ? null : mVideoDetailBean.getEpisodes();
    }

    /**
     * vipRequired is cleared and the host prepared before the request. doPlay runs only when
     * NetUtils reports a connection; offline, nothing plays until onNetworkChanged retries.
     */
    private void startPlay() {
        vipRequired = false;
        ((VideoHost)mContext).prepareToPlay();
        resetBarrage();
        if (videoView != null && mPlayData != null) {
            LogUtils.e(TAG, "isLogin:" + UserUtils.isLogin() + "   isFun:" + UserUtils.isFunUser()
                    + "   isVip:" + UserUtils.isVipValid());
            LogUtils.e(TAG, "   title:" + mPlayData.getTitle() + "    alubmId:" + mPlayData.getAlbumId()
                    + "   tvId:" + mPlayData.getTvId());
            if(NetUtils.isConnected()) {
                videoView.doPlay(mPlayData);
            }
        }
    }

    /**
     * -1 when no mask view exists.
     */
    public int getMaskStatu() {
        return maskView != null ? maskView.getMaskStatu() : -1;
    }

    /**
     * a.iq(mContext) true gives 2. a.io(mContext) true gives 1 without allowMobilePlay; with it, 5
     * when vipRequired, else -1 if started or 3. Otherwise vipRequired gives 4 without trial data
     * and 5 with it, and no VIP need gives -1 if started or 3. onPlaying lets playback continue
     * only at -1.
     */
    private void setMaskStatu(boolean playerStarted) {
        if (org.teldetix.video.a21Aux.a.iq(mContext)) {
            maskView.setMaskStatu(2);
        } else if (org.teldetix.video.a21Aux.a.io(mContext)) {
            if (!VideoComponentConfig.allowMobilePlay) {
                maskView.setMaskStatu(1);
            } else {
                if (vipRequired) {
                    maskView.setMaskStatu(5);
                } else {
                    maskView.setMaskStatu(playerStarted ? -1 : 3);
                }
            }
        } else {
            if (vipRequired) {
                //付费
                if (videoView.getQYVideoView().getTrialWatchingData() == null) {
                    maskView.setMaskStatu(4);
                } else {
                    maskView.setMaskStatu(5);
                }
            } else {
                if (!playerStarted) {
                    maskView.setMaskStatu(3);
                } else {
                    maskView.setMaskStatu(-1);
                }
            }
        }
    }

    /**
     * The current episode is found by matching the tvId with each episode id as text; a following
     * one is selected through playerListener. On the last episode, or without detail data, the
     * barrage manager and loader are cleared. If the current episode is not in the list nothing
     * happens.
     */
    private void playNextEpisode() {
        boolean shouldreleaseBarrage = mVideoDetailBean == null || mVideoDetailBean.getEpisodes() == null;
        if (!shouldreleaseBarrage) {
            for (int i = 0; i < mVideoDetailBean.getEpisodes().size(); i++) {
                EpisodeModel episode = mVideoDetailBean.getEpisodes().get(i);
                if (TextUtils.equals(mPlayData.getTvId(), episode.getEntity_id() + "")) {
                    if (i + 1 < mVideoDetailBean.getEpisodes().size()) {
                        if (playerListener != null) {
                            playerListener.onEpisodeSelected(mVideoDetailBean.getEpisodes().get(i + 1));
                        }
                    } else {
                        shouldreleaseBarrage = true;
                    }
                    break;
                }
            }
        }

        if (shouldreleaseBarrage) {
            if (barrageManager != null) {
                barrageManager.clear();
                BarrageDataLoader.getInstance(mContext).clear();
            }
        }
    }

    /**
     * False when the Context is not a VideoHost.
     */
    boolean isHalfScreenMode() {
        return mContext != null && mContext instanceof VideoHost ? ((VideoHost)mContext).isHalfScreenMode() : false;
    }

    /**
     * True only when the current tvId is in the list and is not the last entry; sendBarrage uses
     * it.
     */
    private boolean hasNextEpisode() {
        boolean hasNext = false;
        if (mVideoDetailBean != null && mVideoDetailBean.getEpisodes() != null) {
            for (int i = 0; i < mVideoDetailBean.getEpisodes().size(); i++) {
                EpisodeModel episode = mVideoDetailBean.getEpisodes().get(i);
                if (mPlayData.getTvId().equals(episode.getEntity_id() + "")
                        && i + 1 < mVideoDetailBean.getEpisodes().size()) {
                    hasNext = true;
                    break;
                }
            }
        }

        return hasNext;
    }

    /**
     * The presenter is told first; the stored orientation must be updated because progress, seek,
     * buffering and barrage config handling all check for landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoView.getVideoViewPresenter().onOrientationChanged();
        orientation = newConfig.orientation;
        setVideoViewSize(newConfig.orientation);
    }

    /**
     * Nothing is built while barrage is switched off or on API 18. barrageManager.a gets the
     * player's barrage view, a BarrageSource that reports to this view, a callback whose position
     * and playing state come from this view, and barrageListener; styles come from
     * BarrageStyleFactory by type. An existing manager is shown only when the cloud config is
     * enabled too.
     */
    private void initBarrage() {
        if (BarrageSettingManager.getInstance().getConfig(mContext).isBarrageOpen() && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (barrageManager == null) {
                if (videoView != null) {
                    barrageManager = new com.renberia.sdk.a();
                    barrageManager.a(videoView.getBarrageView(), new BarrageSource(this), new com.renberia.sdk.f() {
                        @Override
                        public long getCurrentPosition() {
                            return ComicVideoView.this.getCurrentPosition();
                        }

                        @Override
                        public boolean isPlaying() {
                            return ComicVideoView.this.isPlaying();
                        }
                    }, barrageListener);
                    barrageManager.a(new com.renberia.sdk.g() {
                        @Override
                        public v aL(int type) {
                            return BarrageStyleFactory.getInstance().createStyle(type);
                        }
                    });
                    barrageManager.setTouchFlag(false);
                    barrageManager.f(new int[]{0});
                    applyBarrageConfig();
                }
            } else {
                if (BarrageConfigManager.getInstance().isEnabled() && BarrageSettingManager.getInstance().getConfig(mContext).isBarrageOpen()) {
                    barrageManager.show();
                }
            }
        }
    }

    /**
     * Barrage requests from BarrageSource are forwarded to the shared loader.
     */
    @Override
    public void onRequestBarrage(String barrage, int layoutType, com.renberia.sdk.a21aux.c barrageType) {
        BarrageDataLoader.getInstance(mContext).requestBarrages(barrage, layoutType, barrageType);
    }

    /**
     * Orientation is stored before the system reports it, so landscape-only checks pass
     * immediately; landscapeRequested keeps the orientation listener from turning back to
     * portrait.
     */
    public void setLandScreen() {
        landscapeRequested = true;
        orientation = Configuration.ORIENTATION_LANDSCAPE;
        ScreenUtils.setScreenOrientation(mContext, 3);
    }

    /**
     * The listener is created once; each call enables it.
     */
    private final void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                    // lies flat.
                    if (orientation == -1) {
                        return;
                    }

                    // Only 0 to 3 pass the check below; angles outside the bands come back as raw
                    // values of at least 10 and are dropped.
                    int newOrientation = angleToOrientation(orientation);
                    if (newOrientation == 0 || newOrientation == 1
                            || newOrientation == 2
                            || newOrientation == 3) {
                        if (lastOrientation != newOrientation) {
                            if (newOrientation == 0) {
                                // Upright: no rotation with auto-rotate off or the right panel
                                // open. A forced landscape consumes its flag once here instead of
                                // turning to portrait; a locked screen changes nothing.
                                if (isAutoRotateOff() || videoView.getVideoViewPresenter().isRightPanelShow()) {
                                    return;
                                }
                                if (!screenLocked) {
                                    if (landscapeRequested) {
                                        landscapeRequested = !landscapeRequested;
                                    } else {
                                        ScreenUtils.setScreenOrientation(mContext, newOrientation);
                                    }
                                }
                            } else if (newOrientation == 1) {
                                // Landscape needs the mask at -1 and host permission; with
                                // auto-rotate off, a move from upright or upside-down is ignored.
                                if (maskView.getMaskStatu() != -1 || ! ((VideoHost)mContext).isAllowRotate()) {
                                    return;
                                }

                                if (isAutoRotateOff() && (lastOrientation == 0 || lastOrientation == 2)) {
                                    return;
                                } else {
                                    ScreenUtils.setScreenOrientation(mContext, newOrientation);
                                    angleToOrientation(25);
                                    landscapeRequested = false;
                                }
                            } else if (newOrientation == 2) {
                                //倒置竖屏，不切换
                            } else if (newOrientation == 3) {
                                if (maskView.getMaskStatu() != -1 || ! ((VideoHost)mContext).isAllowRotate()) {
                                    return;
                                }

                                if (isAutoRotateOff() && (lastOrientation == 0 || lastOrientation == 2)) {
                                    return;
                                } else {
                                    ScreenUtils.setScreenOrientation(mContext, newOrientation);
                                    landscapeRequested = false;
                                }
                            }

                            // Only reached when a change was handled or ignored without an early
                            // return, so a blocked rotation is checked again on the next reading.
                            lastOrientation = newOrientation;
                        }
                    }
                }
            };
        }
        orientationListener.enable();
    }

    /**
     * Stats go nowhere unless the Context is a VideoHost.
     */
    private void sendClickStat(String page, String block, String rSeat) {
        if (mContext != null && mContext instanceof VideoHost) {
            ((VideoHost)mContext).sendClickPingBack(page, block, rSeat);
        }
    }

    // 角度在 10~350 之外归为 0，否则按区间映射为 1/2/3，其余角度原样返回
    private int angleToOrientation(int angle)
    {
        // For example 5 and 355 give 0, 90 gives 1, 180 gives 2, 270 gives 3, and 45 is returned
        // as 45.
        int orientation = angle;

        if (angle <= 350 && angle >= 10) {
            if (angle > 80 && angle < 100) {
                orientation = 1;
            } else if (angle > 170 && angle < 190) {
                orientation = 2;
            } else if (angle > 260 && angle < 280) {
                orientation = 3;
            }
        } else {
            orientation = 0;
        }
        return orientation;
    }

    /**
     * A missing setting counts as off; only value 1 means auto-rotate is on.
     */
    private boolean isAutoRotateOff() {
        boolean isOff = true;
        int autoRotate = 0;
        try {
            autoRotate = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (autoRotate == 1) {

            isOff = false;
        }

        return isOff;
    }


    /**
     * Routes selections from outside the player through the same handling as player-driven episode
     * changes.
     */
    @Override
    public void onEpisodeSelected(EpisodeModel episode) {
        if (playerListener != null) {
            playerListener.onEpisodeSelected(episode);
        }
    }

    /**
     * Same rule as the player listener: inactive without a send view or in state 3.
     */
    @Override
    public boolean isSendBarrageActive() {
        return !(getBarrageState() == 3
                || getBarrageState() == -1);
    }

    /**
     * Speed changes are stored by the player listener's handler, not this one.
     */
    @Override
    public void onPlaySpeedChanged(int speed) {}

    /**
     * Settings are applied to the barrage layer before the stat is sent.
     */
    @Override
    public void onBarrageSettingChanged(int type) {
        applyBarrageConfig();
        sendBarrageStat(type);
    }

    /**
     * Skipped when no manager exists, which is why initBarrage calls it right after building one.
     * A new com.renberia.sdk.c built with 1023 receives the color-text, hide, font size, density,
     * speed and opacity values from the current settings.
     */
    private void applyBarrageConfig() {
        if (barrageManager != null) {
            com.renberia.sdk.c conf = new com.renberia.sdk.c(1023);
            RightPanelBarrageConfig barrageConfig = BarrageSettingManager.getInstance().getConfig(mContext);
            if (barrageConfig != null) {
                conf.D(barrageConfig.isColorTextEnabled());
                conf.C(barrageConfig.isHideEnabled());
                conf.setFont(barrageConfig.getFontSize());
                conf.aI(barrageConfig.getDensity());
                conf.setSpeed(barrageConfig.getSpeed());
                conf.aH(barrageConfig.getOpacity());
                barrageManager.a(conf);
            }
        }
    }

    /**
     * The setting type picks the label, e.g. type 2 with SIZE_BIG sends br_size03, and a font size
     * matching no type sends br_size0; type 32 with color text on sends br_colortext01, type 16
     * with hide on sends br_hide01.
     */
    private void sendBarrageStat(int type) {
        if (type == 1023) {
            sendClickStat("player", "3400301", "br_reset");
        } else if (type == 2) {
            String sizeStat = "br_size0";
            int fontSize = BarrageSettingManager.getInstance().getConfig(mContext).getFontSize();
            if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_MIN.size) {
                sizeStat += 1;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size) {
                sizeStat += 2;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIG.size) {
                sizeStat += 3;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIGGER.size) {
                sizeStat += 4;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.size) {
                sizeStat += 5;
            }
            sendClickStat("player", "3400301", sizeStat);
        } else if (type == 1) {
            sendClickStat("player", "3400301", "opa_" + BarrageSettingManager.getInstance().getConfig(mContext).getOpacity());
        } else if (type == 4) {
            sendClickStat("player", "3400301", "speed" + BarrageSettingManager.getInstance().getConfig(mContext).getSpeed());
        } else if (type == 8) {
            sendClickStat("player", "3400301", "density_" + BarrageSettingManager.getInstance().getConfig(mContext).getDensity());
        } else if (type == 32) {
            sendClickStat("player", "3400301", "br_colortext0" + (BarrageSettingManager.getInstance().getConfig(mContext).isColorTextEnabled() ? 1 : 2));
        } else if (type == 16) {
            sendClickStat("player", "3400301", "br_hide0" + (!BarrageSettingManager.getInstance().getConfig(mContext).isHideEnabled() ? 2 : 1));
        }
    }

    /**
     * -1 when the send view has not been created yet.
     */
    public int getBarrageState() {
        return sendBarrageView == null ? -1 : sendBarrageView.getBarrageState();
    }

    /**
     * Counts a stall only while buffering a started movie, not right after a seek or automatic
     * pause, and when the tip state is not 2. Two counted stalls within 60000 ms in landscape with
     * a higher bit rate available save tip state 1 and show the controls; e.g. stalls at 0 s and
     * 40 s trigger it, while a gap of 70 s only restarts the timer. Both flags are cleared on
     * every call.
     */
    @Override
    public void onBufferingUpdate(boolean isOnBuffering) {
        if (isOnBuffering && movieStarted && !seeking && !pausedAutomatically
                && VideoLocalConfigManager.getInstance().getChangeRateTipState() != 2) {
            seeking = false;
            pausedAutomatically = false;
            if (lastBufferingTime > 0) {
                if (System.currentTimeMillis() - lastBufferingTime <= 60000
                        && orientation == Configuration.ORIENTATION_LANDSCAPE && hasHigherBitRate()) {
                    lastBufferingTime = 0;
                    if (videoView != null && videoView.getVideoViewPresenter() != null) {
                        VideoLocalConfigManager cache = VideoLocalConfigManager.getInstance();
                        UserVideoLocalConfigModel localUser = cache.getLocalConfig();
                        if (localUser == null) {
                            localUser = new UserVideoLocalConfigModel();
                        }
                        localUser.setChangeRateTipShowedState(1);
                        VideoLocalConfigManager.getInstance().saveLocalConfig(localUser);

                        videoView.getVideoViewPresenter().showOrHideControl(true);
                    }
                } else {
                    lastBufferingTime = System.currentTimeMillis();
                }
            } else {
                lastBufferingTime = System.currentTimeMillis();
            }
        }
        pausedAutomatically = false;
        seeking = false;
    }

    boolean seeking;

    /**
     * True when any available rate compares above the current one.
     */
    boolean hasHigherBitRate() {
        if (videoView != null && videoView.getQYVideoView() != null) {
            PlayerInfo info = videoView.getQYVideoView().getNullablePlayerInfo();
            if (info != null
                    && info.getBitRateInfo() != null
                    && info.getBitRateInfo().getCurrentBitRate() != null
                    && info.getBitRateInfo().getAllBitRates() != null) {
                for (PlayerRate rate : info.getBitRateInfo().getAllBitRates()) {
                    if (rate.compareTo(info.getBitRateInfo().getCurrentBitRate()) > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sends are refused during the cooldown and in player state 14 when no next episode exists.
     * The 5000 ms cooldown starts before sendBarrageInternal, so it also applies when the send is
     * dropped there.
     */
    @Override
    public void sendBarrage(String content, String color) {
        if (speedLimited) {
            ToastUtils.defaultToast(mContext, "手速太快啦orz休息5秒吧");
            return;
        }

        if (videoView.getQYVideoView().getCurrentState().getStateType() == 14 && !hasNextEpisode()) {
            ToastUtils.defaultToast(mContext, "视频已结束，无法发送弹幕哦");
            return;
        }

        speedLimited = true;
        if (cooldownAnimator == null) {
            cooldownAnimator = ValueAnimator.ofInt(0, cooldownDuration);
            cooldownAnimator.setDuration(cooldownDuration);
            cooldownAnimator.addListener(cooldownListener);
        }
        cooldownAnimator.start();

        sendBarrageInternal(content, color);
        if (mContext != null && mContext instanceof VideoHost && mPlayData != null) {
        }
    }

    /**
     * Dropped when the cloud config disables sending or no barrage manager exists; otherwise an h
     * with content type 0, the text, the user id and the color is passed to barrageManager.a.
     */
    private void sendBarrageInternal(String content, String color) {
        if (!BarrageConfigManager.getInstance().isSendEnabled() || barrageManager == null) {
            return;
        }
        h danmaku = new h();
        danmaku.setContentType(0);
        danmaku.setContent(content);
        danmaku.setUserId(UserUtils.getUserId());
        danmaku.setColor(color);
        barrageManager.a(danmaku);
    }

    /**
     * Any state other than 3 pauses a playing video and hides the controls while the send view is
     * open; state 3 resumes playback unless the user paused it.
     */
    @Override
    public void onSendBarrageStateChanged(int status) {
        if (status != 3) {
            if (videoView.getQYVideoView().isPlaying()) {
                pause();
            }
            videoView.getVideoViewPresenter().showOrHideControl(false);
        } else {
            if (!videoView.getQYVideoView().isPlaying() && !userPaused) {
                start();
            }
        }
    }

    /**
     * Barrage callbacks: IY passes the current playback position to barrageManager.e, and d pauses
     * the barrage when the player is not playing.
     */
    private c.b barrageListener = new c.b() {
        @Override
        public void IY() {
            if (barrageManager != null) {
                barrageManager.e(getCurrentPosition());
            }
        }

        @Override
        public void a(g danmakus) {
        }

        @Override
        public void d(com.velreren.danmaku.danmaku.model.e itemEntity) {
            if (!isPlaying()) {
                if (barrageManager != null) {
                    barrageManager.pause();
                }
            }
        }

        @Override
        public void IZ() {
        }

        @Override
        public void b(o danmaku) {
        }
    };

    /**
     * Stats from the mask and presenter go through the same host check as sendClickStat.
     */
    @Override
    public void onClickStat(String rpage, String block, String rSeat) {
        sendClickStat(rpage, block, rSeat);
    }

    @Override
    public BarrageConfigPresenter getPresenter() {
        return presenter;
    }

    /**
     * A disabled config hides an existing manager. An enabled one matters only for an existing
     * manager in landscape, where initBarrage shows it; no manager is built here.
     */
    @Override
    public void onBarrageCloudConfigLoaded(BarrageCloudConfigBean barrageCloudConfigBean) {
        BarrageConfigManager.getInstance().updateConfig(barrageCloudConfigBean);

        if(!BarrageConfigManager.getInstance().isEnabled()) {
            if (barrageManager != null) {
                barrageManager.hide();
            }
        } else {
            if (barrageManager != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initBarrage();
            }
        }
    }

    /**
     * Any panel state other than 8 closes the send view, which lets onSendBarrageStateChanged
     * resume playback.
     */
    @Override
    public void onPanelStateChanged(int state) {
        if (state != 8 && sendBarrageView != null) {
            sendBarrageView.setBarrageState(3);
        }
    }

    /**
     * aid prefers qipuId, then the PlayData album id, then an empty string; ttm is lastDuration in
     * whole seconds, e.g. 1500000 ms gives "1500".
     */
    @Override
    public void onPlayRecord(String chapterId, final long playTime) {
        if (mContext instanceof VideoHost) {
            ((VideoHost) mContext).sendPingBack(new HashMap<String, String>() {
                {
                    put("aid", TextUtils.isEmpty(qipuId) ? (mPlayData != null ? mPlayData.getAlbumId() : "") : qipuId);
                    put("pltm", playTime + "");
                    put("ttm", lastDuration / 1000 + "");
                    put("videoid", chapterId + "");
                }
            });
        }

    }

    /**
     * The same aid fallback is used as in onPlayRecord.
     */
    @Override
    public void onPlayHeartbeat(final long playTime) {
        if (mContext != null && mContext instanceof VideoHost) {
            ((VideoHost) mContext).sendPingBack(new HashMap<String, String>() {
                {
                    put("pltm", playTime + "");
                    put("aid", TextUtils.isEmpty(qipuId) ? (mPlayData != null ? mPlayData.getAlbumId() : "") : qipuId);
                }
            });
        }
    }

    /**
     * Read when the full-screen button is clicked and when onMovieStart decides whether to enable
     * the orientation listener.
     */
    public void setCanChangeVerticalFull(boolean canChange) {
        verticalFullAllowed = canChange;
    }

    /**
     * capturing is cleared as soon as the bitmap arrives. With storage permission granted the
     * bitmap is saved and, if the activity is still alive and is a VipActionHost, its file URL is
     * dispatched under action 8388608; a refusal shows a toast.
     */
    @Override
    public void onCapturePicture(@Nullable Bitmap bitmap) {
        capturing = false;
        new PermissionRequest((Activity)mContext)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@NonNull Boolean granted) {
                if (granted) {
                    File file  = ImageFileUtils.saveBitmap(mContext, bitmap);
                    if (file != null) {
                        if (mContext == null || ((Activity)mContext).isFinishing()) {
                            return;
                        }
                        if (mContext instanceof VipActionHost) {
                            capturePath = "file:///" + file.getAbsolutePath();
                            ((VipActionHost)mContext).dispatchAction(8388608L, capturePath);
                        }
                    }
                } else {
                    ToastUtils.defaultToast(mContext, "请到设置-应用-权限中开启存储权限");
                }
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
                disposable = null;
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                disposable = null;
            }
        });
    }
}
