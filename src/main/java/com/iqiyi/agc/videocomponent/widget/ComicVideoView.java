/*
 * Wraps a player container in a frame layout and coordinates it with a status mask, a center pause
 * icon, a scrolling comment (danmaku) layer and a comment input bar for a list of episodes.
 * Episodes arrive through setVideoInfo, playFromHistory or onEpisodeSelected and are turned into a
 * PlayData held in mPlayData. startPlay hands that PlayData to the player, and the player
 * callbacks in videoViewListener then drive the mask, the comment layer, the shared
 * PlaybackController and the host's ComicVideoListener. Network, VIP and trial state all pass
 * through setMaskStatu, and onPlaying lets playback continue only under the status that method
 * returns for an open path. The hosting context is cast to LoginStateProvider in many places and
 * to Activity and the mask's business interface in others. The host must forward its lifecycle
 * through the onActivity methods, and onActivityDestroy releases animators, the comment controller
 * and shared singletons.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.danmaku.player.DanmakuManager;
import app.danmaku.player.VideoInfo;
import com.iqiyi.danmaku.DanmakuRequest;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.agc.videocomponent.LoadingDrawableProvider;
import com.iqiyi.agc.videocomponent.LoginStateProvider;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.CloudConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageRequestManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.agc.videocomponent.barrage.SendBarrageView;
import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.agc.videocomponent.model.EpisodeModel;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.agc.videocomponent.model.VideoDetailBean;
import com.iqiyi.acg.videocomponent.presenter.BarrageCloudConfigPresenter;
import com.iqiyi.acg.videocomponent.utils.PlaybackController;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videocomponent.iface.VideoStateCallback;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.BarrageConfig;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.RightPanelBarrageView;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.player.VideoViewListener;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.GestureEvent;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.network.PlayerNetworkUtils;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.basecore.utils.ScreenTool;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
/**
 * Acts as the callback target for the player panel, the comment input, the cloud config presenter,
 * progress tracking, network changes and the mask, so many of its public methods are called by
 * those collaborators rather than by the host.
 */
public class ComicVideoView extends FrameLayout implements View.OnClickListener,
        BarrageCloudConfigPresenter.IBarrageCloudConfigPresenter, SendBarrageView.BarrageSendListener, PlaybackController.ProgressListener, ComicVideoMaskView.ComicPlayerMaskIface, ComicVideoMaskView.PlayerMaskChangeListener, NetworkStatusReceiver.NetworkStateListener, VideoStateCallback, IPlayerComponentClickListener {
    private Context mContext;
    private View rootView;
    private ViewGroup barrageContainer;
    private View centerPauseView;
    private ComicVideoMaskView maskView;
    private PlayData mPlayData;
    private ComicVideoListener comicListener;

    /**
     * Set when a seek begins and cleared by the next buffering update, so buffering caused by a
     * seek never counts toward the bitrate tip.
     */
    boolean seeking;
    /**
     * False between onActivityPause and onActivityResume; onNetworkStateChanged does nothing while
     * it is false.
     */
    private boolean visible = true;

    /**
     * Time in ms the center pause icon stays fully shown before it fades; the pause animator runs
     * for exactly this long.
     */
    private final int PAUSE_DURATION = 3000;
    /**
     * Cooldown in ms between sent comments; barrageCooling stays true until an animator of this
     * length ends.
     */
    private final int BARRAGE_DURATION = 5000;

    /**
     * Duration captured at movie start; getCurrentPosition returns it while the player state type
     * is 14, and onEvent reports it divided by 1000.
     */
    private long lastDuration;
    /**
     * Album id of the current show, set by playFromHistory or setVideoInfo; statistics prefer it
     * over mPlayData's album id, and the comment layer uses it when play data has no tv id.
     */
    private String qipuId;
    private int lastPosition;
    private ValueAnimator pauseAnimator;
    private ValueAnimator barrageAnimator;
    private Animation alphaOutAnim;
    private SendBarrageView sendBarrageView;
    /**
     * Set from the lock component click; while true an existing sensor listener is disabled,
     * portrait readings do not rotate, and onBackPressed does not rotate.
     */
    private boolean orientationLocked;
    /**
     * True when the last pause came from the user's own action, so onPaused shows the pause icon
     * and onStateChanged does not resume on its own; cleared again on movie start and on playing.
     */
    private boolean pausedByGesture;
    /**
     * Marks a pause that did not come from a gesture; the next buffering update skips the
     * bitrate-tip logic once and then clears it.
     */
    private boolean pendingPause;
    /**
     * The player's listener as this view drives it: an episode is switched through playEpisode,
     * and the player's own next-episode call plays the next one of the list.
     */
    abstract class EpisodeViewListener extends VideoViewListener {
        /**
         * Implemented by videoViewListener; playNextEpisode and onEpisodeSelected both switch
         * episodes through this one method.
         */
        abstract void playEpisode(EpisodeModel episode);

        @Override
        public boolean hasNextEpisode() {
            // Answered from videoDetail and the current tv id, not from the player's own episode
            // data.
            return ComicVideoView.this.hasNextEpisode();
        }

        @Override
        public void onPlayNextEpisode(com.iqiyi.acg.videocomponent.model.EpisodeModel nextEpisode) {
            // The episode argument is ignored; the next episode is looked up again in videoDetail
            // by the current tv id.
            playNextEpisode();
        }
    }

    /**
     * Registered once in initVideoView; besides reacting to player events it is the object that
     * switches episodes for playNextEpisode and onEpisodeSelected.
     */
    private EpisodeViewListener videoViewListener = new EpisodeViewListener() {
        @Override
        public void onProgressChanged(long progress) {
            super.onProgressChanged(progress);
            // Progress goes to the host only when play data exists; comment segments for the same
            // position are requested only when the comment switch is on and the view is in
            // landscape.
            if (comicListener != null && mPlayData != null) {
                comicListener.onProgressChanged(mPlayData.getAlbumId(), mPlayData.getTvId(), progress, getDuration());
                if (BarrageConfigManager.getInstance().loadConfig(mContext).isSwitchEnabled() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    BarrageRequestManager.getInstance(mContext).onProgressChanged(mPlayData.getAlbumId(), mPlayData.getTvId(), progress, getDuration(), false);
                }
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            // Moves the comment layer to the new playback position so comments match the seek
            // target.
            if (danmakuController != null) {
                danmakuController.seekTo(getCurrentPosition());
            }
            // Same switch-and-landscape guard as onProgressChanged, so comments for the seek
            // target are requested at once instead of on the next progress tick.
            if (BarrageConfigManager.getInstance().loadConfig(mContext).isSwitchEnabled() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                BarrageRequestManager.getInstance(mContext).onProgressChanged(mPlayData.getAlbumId(), mPlayData.getTvId(), getCurrentPosition(), getDuration(), false);
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            // Read by onBufferingUpdate, which ignores the buffering that follows a seek.
            seeking = true;
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            // On a mobile network the player is paused right after preparation unless mobile play
            // has been allowed, and the mask is left to ask for permission.
            if (PlayerNetworkUtils.isMobileNetwork(mContext)) {
                if (!LoadingDrawableProvider.allowMobileNetworkPlay) {
                    qiyiVideoView.getQYVideoView().pause();
                }
            }
        }

        @Override
        public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
            if (playerInfo != null) {

                // Gives the mask the size of the current stream so it can show the expected data
                // use; getVideoSizeFromInfo yields 0 when no size entry matches.
                if (PlayerNetworkUtils.isMobileNetwork(mContext)) {
                    maskView.setCurrentEpisodeVideoLength(getVideoSizeFromInfo(playerInfo));
                }
                if (playerInfo.getAlbumInfo() != null && playerInfo.getAlbumInfo().getPc() != 0) {

                }
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            // Captured first so getCurrentPosition has a value to return once the player reaches
            // state type 14.
            lastDuration = getDuration();
            pausedByGesture = false;
            // In trial mode the player is paused as soon as the movie starts and the rest of the
            // start handling is skipped.
            if (trialMode) {
                qiyiVideoView.getQYVideoView().pause();
            } else {
                // With maskShown true, later setMaskStatu(maskShown) calls choose status -1 unless
                // offline, mobile or trial rules pick another status.
                maskShown = true;
                setMaskStatu(maskShown);
                if (PlayerNetworkUtils.isMobileNetwork(mContext)) {
                    maskView.setCurrentEpisodeVideoLength(getVideoSize());
                    // Without mobile permission the method stops here, so the pause icon, comment
                    // layer, host callback, progress tracking and orientation listener are not
                    // started.
                    if (!LoadingDrawableProvider.allowMobileNetworkPlay) {
                        return;
                    }
                    ToastUtils.defaultToast(mContext, "非WiFi网络，本视频约" + FileSizeUtils.formatSize(getVideoSize(), "#") + "流量");
                }
                setPauseState(GONE);

                if (danmakuController != null) {
                    danmakuController.start(getCurrentPosition());
                }
                if (comicListener != null) {
                    comicListener.onPlay();
                }
                if (mPlayData != null) {
                    // Progress tracking is keyed by the album id when known, otherwise by the tv
                    // id, together with the tv id.
                    PlaybackController.getInstance().load(TextUtils.isEmpty(qipuId) ? mPlayData.getTvId() : qipuId, mPlayData.getTvId());
                }
                PlaybackController.getInstance().start();
                // The sensor listener starts 100 ms later and only if the context, which must be
                // an Activity because it is cast, is not finishing.
                qiyiVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!(mContext == null || ((Activity) mContext).isFinishing())) {
                            startOrientationListener();
                        }
                    }
                }, 100);
            }
        }

        @Override
        public void onPaused() {
            super.onPaused();
            setMaskStatu(maskShown);
            // A user pause shows the center icon, which fades after PAUSE_DURATION; any other
            // pause only sets pendingPause for the next buffering update.
            if (pausedByGesture) {
                setPauseState(VISIBLE);
            } else {
                pendingPause = true;
            }
            if (comicListener != null) {
                comicListener.onPause();
            }
            if (danmakuController != null) {
                danmakuController.pause();
            }
            // Sensor rotation is off while paused; onActivityResume turns it back on only when
            // maskShown is true.
            if (orientationListener != null) {
                orientationListener.disable();
            }
            PlaybackController.getInstance().pause();

        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            pausedByGesture = false;
            setPauseState(GONE);
            setMaskStatu(maskShown);
            // -1 is the only mask status under which playback may go on; any other status pauses
            // the player again at once, so setMaskStatu decides whether playing is allowed.
            if (maskView.getMaskStatu() != -1) {
                qiyiVideoView.getQYVideoView().pause();
            } else {
                if (PlayerNetworkUtils.isMobileNetwork(mContext)) {
                    ToastUtils.defaultToast(mContext, "非WiFi网络，本视频约" + FileSizeUtils.formatSize(getVideoSize(), "#") + "流量");
                }
                if (comicListener != null) {
                    comicListener.onPlay();
                }
                if (danmakuController != null) {
                    danmakuController.start(getCurrentPosition());
                }
                PlaybackController.getInstance().start();
            }
        }

        @Override
        public void onRateChange(boolean isFromRateTip, PlayerRate currentRate, PlayerRate changedRate) {
            super.onRateChange(isFromRateTip, currentRate, changedRate);

            // User rate changes are reported with a key chosen from the rate code, for example
            // rate 16 sends tpdef_720; a code outside the seven listed leaves the key empty and
            // sends nothing.
            if (!isFromRateTip && changedRate != null) {
                String s = "";
                if (changedRate.getRate() == 128) {
                    s = "tpdef_128";
                } else if (changedRate.getRate() == 4) {
                    s = "tpdef_360";
                } else if (changedRate.getRate() == 8) {
                    s = "tpdef_480";
                } else if (changedRate.getRate() == 16) {
                    s = "tpdef_720";
                } else if (changedRate.getRate() == 512) {
                    s = "tpdef_1080";
                } else if (changedRate.getRate() == 1024) {
                    s = "tpdef_2k";
                } else if (changedRate.getRate() == 2048) {
                    s = "tpdef_4k";
                }
                if (!TextUtils.isEmpty(s)) {
                    sendPingback("player", "3400203", s);
                }

            }
            if (isFromRateTip) {
                // 记录切换后的清晰度为默认清晰度
                UserVideoLocalConfigModel config = VideoLocalConfigManager.getInstance().getConfig();
                if (config == null) {
                    config = new UserVideoLocalConfigModel();
                }
                // The stored rate is what getVidelPlayRate reads back when building play data for
                // later episodes.
                config.setDefaultRate(changedRate.getRate());
                VideoLocalConfigManager.getInstance().setConfig(config);
            }
        }

        @Override
        public void onError(PlayerError error) {
            super.onError(error);
            // Offline errors show mask status 2, every other error shows status 0.
            if (PlayerNetworkUtils.isOffline(mContext)) {
                maskView.setMaskStatu(2);
            } else {
                maskView.setMaskStatu(0);
            }
        }


        @Override
        public void showVipTip(AbsBuyInfo payInfo) {
            super.showVipTip(payInfo);
            // Trial mode follows the VIP flag; with it on, setMaskStatu(false) picks 5 on an
            // allowed mobile network and 4 or 5 on other connections, while offline and
            // unpermitted mobile still give 2 and 1.
            trialMode = !funVip;
            setMaskStatu(false);
        }

        @Override
        public void onVideoSizeChanged(int with, int height) {
            super.onVideoSizeChanged(with, height);
        }

        @Override
        public void playEpisode(EpisodeModel episode) {
            // The mask is reset with maskClose false, so the switch runs under status 3 unless
            // offline, mobile or trial rules pick another status.
            maskShown = false;
            setMaskStatu(maskShown);
            trialMode = !isTrialRestricted() && !isFunVip() && isVipRequired(episode);
            // Panels of the previous episode are closed before the new play data is built and
            // played.
            qiyiVideoView.hideRightPanel(false);
            qiyiVideoView.getPresenter().hidePanels();
            setPlayData(episode);
            startPlay();
            if (comicListener != null) {
                comicListener.onEpisodeChanged(episode);
            }
        }

        public boolean isBarrageInputShowing() {
            return getBarrageState() != 3 && getBarrageState() != -1;
        }

        @Override
        public void onCompletion() {
            // Finishing an episode moves to the next one; on the last episode the comment layer is
            // cleared instead.
            playNextEpisode();
        }

        @Override
        public void onTrialWatchingStart(TrialWatchingData data) {
            super.onTrialWatchingStart(data);
            trialWatching = true;
        }

        @Override
        public void onTrialWatchingEnd() {
            super.onTrialWatchingEnd();
            // When the trial ends, setMaskStatu(true) still picks status 4 or 5 while trialMode is
            // on, so the mask stays up.
            setMaskStatu(true);
        }

        @Override
        public void showLivingTip(int errorType) {
            super.showLivingTip(errorType);
        }

        @Override
        public void onConcurrentTip(boolean willForcePlay, String dialogMessage) {
            super.onConcurrentTip(willForcePlay, dialogMessage);
        }

        @Override
        public void onBusinessEvent(int eventType, String json) {
            super.onBusinessEvent(eventType, json);
        }
    };
    /**
     * Set once a movie has started and reset by playEpisode; passed to setMaskStatu as maskClose,
     * and the network and mask handlers use it to choose between resuming the player and calling
     * startPlay.
     */
    private boolean maskShown;
    /**
     * Drives the fade of the center pause icon: the value animator only times the shown phase, and
     * its end starts a view alpha-out animation whose own end hides the icon.
     */
    private Animator.AnimatorListener pauseAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The fade animation and its hide listener are built once and reused; since
            // Animator.cancel also reports onAnimationEnd, cancelling the timer in
            // setPauseState(GONE) starts the fade too.
            if (animation.getDuration() >= PAUSE_DURATION && alphaOutAnim == null) {
                alphaOutAnim = AnimationUtils.loadAnimation(mContext, PlayerResourcesTool.getResourceForAnim("player_alpha_out"));
                alphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        centerPauseView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            centerPauseView.startAnimation(alphaOutAnim);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Player container found in initVideoView; many methods call it without a null check, so it
     * must exist from construction on.
     */
    private BadaPlayerContainer qiyiVideoView;
    /**
     * Ends the send cooldown when the barrage animator finishes; since Animator.cancel also
     * reports onAnimationEnd, cancelling it in onActivityDestroy ends the cooldown as well.
     */
    private Animator.AnimatorListener barrageAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation.getDuration() >= BARRAGE_DURATION) {
                barrageCooling = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    /**
     * VIP flag read from the host at construction and updated on resume and logout; isVipRequired,
     * showVipTip and isFunVip read it.
     */
    private boolean funVip;
    /**
     * True from a sent comment until the 5000 ms animator ends; sendBarrage refuses new comments
     * meanwhile.
     */
    private boolean barrageCooling;
    /**
     * The list entry matched by setPlayData; saveWatchProgress uses a stub holding only the tv id
     * while it is null.
     */
    private EpisodeModel currentEpisode;
    private VideoDetailBean videoDetail;
    /**
     * Configuration orientation, updated in onConfigurationChanged and set early by setLandScreen;
     * landscape is required for comment requests and for the comment layer.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private DanmakuPresenter danmakuController;
    private DanmakuContext danmakuContext;
    /**
     * Set when landscape was asked for by button or setLandScreen; the sensor listener then clears
     * it on one portrait reading instead of rotating back.
     */
    private boolean landscapeRequested = false;
    /**
     * Keeps the comment layer in step with the player: it starts at the current position when the
     * layer starts and pauses again whenever a comment shows while the player is not playing.
     */
    private DanmakuEventListener danmakuCallback = new DanmakuEventListener() {
        @Override
        public void onEnd() {

        }

        @Override
        public void onStart() {
            if (danmakuController != null) {
                danmakuController.start(getCurrentPosition());
            }
        }

        @Override
        public void onDanmakuParsed(TimeTracker item) {

        }

        @Override
        public void onDanmakusAdded(DanmakuList model) {

        }

        @Override
        public void onDanmakuShown(BaseDanmaku danmaku) {
            if (!isPlaying() && danmakuController != null) {
                danmakuController.pause();
            }
        }

        @Override
        public void onDanmakuAdded(BaseDanmaku danmaku) {
        }

        @Override
        public void onDanmakuInvalidated(BaseDanmaku danmaku, boolean requestRender) {
        }

        @Override
        public void onDanmakuRefreshed(BaseDanmaku danmaku) {
        }

        @Override
        public void onDanmakuState(boolean success, DanmakuList danmakuList) {
        }
    };
    /**
     * Created on the first config request; null before that, and getPresenter returns it as it is.
     */
    private BarrageCloudConfigPresenter sendPresenter;
    /**
     * Replaced on each movie start; disabled on pause, lock and detach, and enabled again on
     * unlock or on resume when maskShown is true.
     */
    private OrientationEventListener orientationListener;
    /**
     * Last handled sensor quarter 0 to 3, or ORIENTATION_UNDEFINED before the first; readings
     * equal to it are ignored, and the back and landscape handlers write 0 or 3 into it so the
     * sensor does not repeat their rotation.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Set by showVipTip for non-VIP users and cleared by startPlay and onFunVipChanged; while set,
     * setMaskStatu shows status 4 or 5 and onMovieStart pauses at once.
     */
    private boolean trialMode;
    boolean trialWatching;
    /**
     * Only passed back to the host on a collect click; the host keeps it current through
     * setCollection.
     */
    private boolean collected;


    public void setCollection(boolean collected) {
        this.collected = collected;
    }

    public ComicVideoView(@NonNull Context context) {
        this(context, null);
    }

    public ComicVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here: the layout is inflated into this view, then views and the
     * player are wired before initData, which needs the mask view.
     */
    public ComicVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_view_comic_video, this);
        initView();
        initData();

    }

    /**
     * Reads the VIP flag only when the context is a LoginStateProvider, then makes this view the
     * listener of the shared PlaybackController singleton.
     */
    private void initData() {
        maskView.setComicPlayerMaskIface(this);
        if (mContext != null && mContext instanceof LoginStateProvider) {
            funVip = ((LoginStateProvider) mContext).isFunVip2();
        }
        PlaybackController.getInstance().setListener(this);
    }

    /**
     * maskView has to be found before setPlayerMaskChange, which would otherwise do nothing.
     */
    private void initView() {
        barrageContainer = (ViewGroup) rootView.findViewById(R.id.send_barrage_container);
        centerPauseView = rootView.findViewById(R.id.center_pause_view);
        maskView = (ComicVideoMaskView) rootView.findViewById(R.id.comic_video_mask_view);
        setPlayerMaskChange(this);
        initVideoView();
    }

    public void setComicVideoListerner(ComicVideoListener l) {
        comicListener = l;
    }

    public int getCurrentorientation() {
        return orientation;
    }

    public long getDuration() {
        return qiyiVideoView.getQYVideoView().getDuration();
    }

    /**
     * Order matters: the container is found and configured before setVideoViewSize changes its
     * layout params, and the listener and callbacks are attached before any play call.
     */
    private void initVideoView() {
        qiyiVideoView = (BadaPlayerContainer) rootView.findViewById(R.id.qy_video_view);
        qiyiVideoView.configureVideoView(createVideoViewConfig());
        qiyiVideoView.onActivityCreate();
        setVideoViewSize(orientation);
        qiyiVideoView.addPlayerListener(videoViewListener);
        qiyiVideoView.getPresenter().setNetworkListener(this);
        qiyiVideoView.getPresenter().setComponentCallback(this);
        qiyiVideoView.setPlayerComponentClickListener(this);
    }

    private VideoViewConfig createVideoViewConfig() {
        return new VideoViewConfig();
    }

    /**
     * Example: a non-free episode for a non-VIP user gives true; a null episode or a VIP user
     * gives false.
     */
    private boolean isVipRequired(EpisodeModel episode) {
        return episode != null && !episode.isIs_free() && !funVip;
    }

    public void pause() {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            qiyiVideoView.getQYVideoView().pause();
        }
    }

    public void start() {
        if (qiyiVideoView != null) {
            qiyiVideoView.getQYVideoView().start();
        }
    }

    /**
     * VISIBLE shows the icon and starts the 3000 ms timer, built on first use, whose end fades it
     * out; any other value cancels a running timer. The visibility is set in both cases.
     */
    private void setPauseState(int stat) {
        if (stat == VISIBLE) {
            if (pauseAnimator == null) {
                pauseAnimator = ValueAnimator.ofInt(0, PAUSE_DURATION);
                pauseAnimator.setDuration(PAUSE_DURATION);
                pauseAnimator.addListener(pauseAnimListener);
            }
            pauseAnimator.start();
        } else if (pauseAnimator != null && pauseAnimator.isRunning()) {
            pauseAnimator.cancel();
        }
        centerPauseView.setVisibility(stat);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Ignored while the host is paused. Status 1 resumes or restarts play only if mobile play was
     * allowed and pauses otherwise; 2 resumes, replays the saved position when statu is 0, or
     * restarts; 0 pauses, closing the mask first unless on a mobile network.
     */
    @Override
    public void onNetworkStateChanged(int statu, int showStatu) {
        if (visible) {
            switch (showStatu) {
                case 1:
                    setMaskStatu(maskShown);
                    if (LoadingDrawableProvider.allowMobileNetworkPlay) {
                        if (maskShown) {
                            qiyiVideoView.getQYVideoView().start();
                        } else {
                            startPlay();
                        }
                    } else {
                        pause();
                    }

                    break;
                case 2:
                    setMaskStatu(maskShown);
                    if (maskShown) {
                        qiyiVideoView.getQYVideoView().start();
                    } else {
                        if (statu == 0) {
                            // The saved ids are replayed through playFromHistory; for album-only
                            // data the album id is also passed as the episode id, so
                            // playFromHistory builds album-only data again. Ids must be numeric,
                            // as Long.parseLong throws otherwise.
                            if (mPlayData != null) {
                                if (!TextUtils.isEmpty(mPlayData.getTvId())) {
                                    playFromHistory(mPlayData.getAlbumId(), Long.parseLong(mPlayData.getTvId()), mPlayData.getPlayTime());
                                } else if (!TextUtils.isEmpty(mPlayData.getAlbumId())) {
                                    playFromHistory(mPlayData.getAlbumId(), Long.parseLong(mPlayData.getAlbumId()), mPlayData.getPlayTime());
                                }
                            }
                        } else {
                            startPlay();
                        }
                    }
                    break;
                case 0:
                    if (!PlayerNetworkUtils.isMobileNetwork(mContext)) {
                        setMaskStatu(false);
                    }
                    qiyiVideoView.getQYVideoView().pause();
                    break;
            }
        }
    }

    public void setPlayerBusinessIface(ComicVideoMaskView.PlayerBusinessIface playerBusinessIface) {
        if (maskView != null) {
            maskView.setPlayerBusinessIface(playerBusinessIface);
        }
    }

    public void setPlayerMaskChange(ComicVideoMaskView.PlayerMaskChangeListener playerMaskChangeListener) {
        if (maskView != null) {
            maskView.setPlayerMaskChange(playerMaskChangeListener);
        }
    }

    @Override
    public void onBackClick() {
        // In landscape this only rotates to portrait and stores 0, so the sensor listener does not
        // act again on the same reading; in portrait the presenter handles back.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationUtils.setScreenOrientation(mContext, 0);
            lastOrientation = 0;
        } else {
            qiyiVideoView.getPresenter().handleBack();
        }
    }

    @Override
    public void onFlowClick() {
        // A static flag, so the grant holds for every user of LoadingDrawableProvider until it is
        // reset.
        LoadingDrawableProvider.allowMobileNetworkPlay = true;
        // A started movie is resumed with the mask closed; otherwise the current play data is
        // played from the start.
        if (maskShown) {
            setMaskStatu(true);
            qiyiVideoView.getQYVideoView().start();
        } else {
            setMaskStatu(false);
            startPlay();
        }
    }

    @Override
    public void onRefreshClick() {
        // Offline only shows a toast; otherwise it behaves like onFlowClick without changing the
        // mobile grant.
        if (PlayerNetworkUtils.isOffline(mContext)) {
            ToastUtils.defaultToast(mContext, "网络未连接,请检查网络设置");
        } else if (maskShown) {
            qiyiVideoView.getQYVideoView().start();
        } else {
            startPlay();
        }
    }

    @Override
    public long getVideoSize() {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            PlayerInfo info = qiyiVideoView.getQYVideoView().getNullablePlayerInfo();
            return getVideoSizeFromInfo(info);
        }
        return 0;
    }

    /**
     * Finds the size entry whose rate type equals the current bitrate code as text, e.g. current
     * rate 16 matches rate type "16" and returns its length; no match, missing data or any
     * exception gives 0.
     */
    private long getVideoSizeFromInfo(PlayerInfo playerInfo) {
        try {
            if (playerInfo != null && playerInfo.getVideoInfo() != null && playerInfo.getVideoInfo().getPlayerDataSizeInfos() != null && playerInfo.getVideoInfo().getPlayerDataSizeInfos().size() != 0 && qiyiVideoView.getQYVideoView().getCurrentCodeRates() != null && qiyiVideoView.getQYVideoView().getCurrentCodeRates().getCurrentBitRate() != null) {
                PlayerRate rates = qiyiVideoView.getQYVideoView().getCurrentCodeRates().getCurrentBitRate();
                for (PlayerDataSizeInfo sizeInfo : playerInfo.getVideoInfo().getPlayerDataSizeInfos()) {
                    if (TextUtils.equals("" + rates.getRate(), sizeInfo.getRateType())) {
                        return sizeInfo.getLen();
                    }
                }
            }
        } catch (Exception e) {

        }
        return 0;

    }

    /**
     * Each branch compares componentSpec with a landscape spec built from one flag value; only the
     * first equal branch runs, and unknown specs do nothing.
     */
    @Override
    public void onPlayerComponentClicked(long componentSpec, Object object) {
        if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(65536L)) {
            if (comicListener != null) {
                comicListener.onCollectClick(collected);
            }
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(2048L)) {
            // Stores 3 as the last orientation so the sensor listener neither repeats this
            // landscape switch nor reverses it on the next reading.
            landscapeRequested = true;
            lastOrientation = 3;
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(16384L)) {
            playNextEpisode();
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(32L)) {
            if (object != null && object instanceof GestureEvent) {
                // Only a GestureEvent payload changes the flag; other payloads leave it as it was.
                pausedByGesture = ((GestureEvent) object).isDoubleTapToPause();
            }
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(16L)) {
            if (sendBarrageView != null) {
                sendBarrageView.setState(3);
            }

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            if (object != null && object instanceof Boolean) {
                // The Boolean payload is inverted into pausedByGesture and also chooses the
                // reported key.
                pausedByGesture = !(Boolean) object;
                sendPingback("player", "3400201", ((Boolean) object).booleanValue() ? "tplayp_01" : "tplayp_02");
            }
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(1L)) {
            sendPingback("player", "3400201", "tplayquit");
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(1024L)) {
            sendPingback("player", "3400201", "tpdefinition");
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(131072L)) {
            sendPingback("player", "3400201", "tpselect");
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(524288L)) {
            sendPingback("player", "3400301", "br_set");
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(1048576L)) {
            sendPingback("player", "3400301", "br_edit");
            // Sending needs login: the context, cast to the mask's business interface, starts
            // login and the input stays closed.
            if (!((LoginStateProvider) mContext).isLogin()) {
                ((ComicVideoMaskView.PlayerBusinessIface) mContext).onLoginClick();
                return;
            }
            ensureBarrageInput();
            if (sendBarrageView != null) {
                sendBarrageView.setState(1);
            }
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(262144L)) {
            // The payload must be a Boolean and the new switch value is its negation; without a
            // controller yet, initBarrage creates one when the switch is on.
            boolean barrageOpened = !(Boolean) object;
            BarrageConfigManager.getInstance().loadConfig(mContext).setSwitchEnabled(barrageOpened);
            if (danmakuController != null) {
                if (!BarrageConfigManager.getInstance().loadConfig(mContext).isSwitchEnabled()) {
                    danmakuController.hide();
                } else if (CloudConfigManager.getInstance().isCloudShowOpen()) {
                    danmakuController.show(getCurrentPosition());
                }
            } else {
                initBarrage();
            }
            sendPingback("player", "3400301", BarrageConfigManager.getInstance().loadConfig(mContext).isSwitchEnabled() ? "br_on" : "br_off");
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(512L)) {
            if (object != null) {
                // The lock is applied to an existing sensor listener at once; with no listener
                // yet, only the flag is stored.
                orientationLocked = ((Boolean) object).booleanValue();
                if (orientationListener != null) {
                    if (orientationLocked) {
                        orientationListener.disable();
                    } else {
                        orientationListener.enable();
                    }
                }
            }
        }

    }

    /**
     * Builds the input bar once, with this view as its send listener, and adds it full width to
     * the container; later calls reuse it.
     */
    void ensureBarrageInput() {
        if (sendBarrageView == null) {
            sendBarrageView = new SendBarrageView(mContext);
            sendBarrageView.setIFaceSendBarrageView(this);
            barrageContainer.addView(sendBarrageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isPlaying() {
        // Returns false until the container and its presenter exist, so it is usable during setup
        // and teardown.
        if (qiyiVideoView != null && qiyiVideoView.getPresenter() != null) {
            return qiyiVideoView.isPlaying();
        }
        return false;
    }

    /**
     * Returns true when the right panel was closed, when landscape was turned to portrait, or when
     * the orientation is locked; only unlocked portrait with no panel returns false and lets the
     * host handle back.
     */
    public boolean onBackPressed() {
        boolean intercept = true;
        if (qiyiVideoView.isRightPanelShow()) {
            qiyiVideoView.hideRightPanel(false);
            intercept = true;
        } else {
            if (!orientationLocked) {
                intercept = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (intercept) {
                    OrientationUtils.setScreenOrientation(mContext, 0);
                }
            }
        }
        return intercept;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops sensor callbacks when the view leaves the window; onActivityResume may enable the
        // listener again.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void resetBarrage() {
        if (danmakuController != null) {
            danmakuController.clear();
        }
    }


    /**
     * The presenter is created on first use; its results come back through
     * barrageCloudConfigResult.
     */
    private void sendBarrageRequest(String qipuId, String videoId) {
        if (sendPresenter == null) {
            sendPresenter = new BarrageCloudConfigPresenter(mContext, this);
        }
        sendPresenter.requestBarrageConfig(qipuId, videoId);
    }

    public void reloadBarrageInfo() {
        if (mPlayData != null) {
            sendBarrageRequest(mPlayData.getAlbumId(), mPlayData.getTvId());
        }
    }

    /**
     * Does nothing when the same target is already playing. Otherwise it requests the comment
     * config, saves progress of the old episode, clears trial mode, closes the mask and plays the
     * new target from lastPosition ms.
     */
    public void playFromHistory(String qipuId, long episodeId, int lastPosition) {
        if (isNewPlayTarget(qipuId, episodeId)) {
            this.qipuId = qipuId;

            sendBarrageRequest(qipuId, episodeId + "");
            saveWatchProgress();
            this.lastPosition = lastPosition;
            trialMode = false;
            if (lastPosition > 0) {
                // Example: 185000 ms gives 185000 / 1000 / 60 = 3 and a three-minute resume toast;
                // under 60000 ms the result is 0 and no toast shows.
                int i = lastPosition / 1000 / 60;
                if (i > 0) {

                    if (!PlayerNetworkUtils.isOffline(mContext)) {
                        ToastUtils.defaultToast(mContext, "上次观看至" + i + "分钟，正在续播");
                    }
                }
            }
            setMaskStatu(false);
            // Equal album and episode ids give album-only play data with no tv id; otherwise both
            // ids are set.
            if (TextUtils.equals(qipuId, episodeId + "")) {
                mPlayData = new PlayData.Builder().ctype(0).albumId(qipuId).playTime(lastPosition).ctype(0).playSource(359).bitRate(getVidelPlayRate()).build();
            } else {
                mPlayData = new PlayData.Builder().ctype(0).albumId(qipuId).tvId(episodeId + "").playTime(lastPosition).ctype(0).playSource(359).bitRate(getVidelPlayRate()).build();
            }

            startPlay();
        }
    }

    /**
     * Without a stored config the rate is 16 on Wi-Fi and 4 otherwise; with a config the stored
     * default is used.
     */
    private int getVidelPlayRate() {
        int value;
        UserVideoLocalConfigModel config = VideoLocalConfigManager.getInstance().getConfig();
        if (config == null) {
            if (PlayerNetworkUtils.isWifi(mContext)) {
                value = 16;
            } else {
                value = 4;
            }
        } else {
            value = VideoLocalConfigManager.getInstance().getDefaultRate2();
        }
        return value;
    }


    /**
     * Only an item that is playing right now can count as the same target. Example: playing album
     * "A" with tv id "5", the call ("A", 5) gives false; ("A", 6) or any call while paused gives
     * true.
     */
    private boolean isNewPlayTarget(String aid, long vid) {
        if (isPlaying() && mPlayData != null) {
            if (TextUtils.isEmpty(mPlayData.getTvId())) {
                return !TextUtils.equals(aid, mPlayData.getAlbumId());

            } else {
                return !(TextUtils.equals(vid + "", mPlayData.getTvId()) && TextUtils.equals(mPlayData.getAlbumId(), aid));
            }

        }
        return true;
    }

    public long getCurrentPosition() {
        // While the player state type is 14 the duration captured at movie start is returned
        // instead of the player's own position.
        return qiyiVideoView.getQYVideoView().getCurrentState().getStateType() == 14 ? lastDuration : qiyiVideoView.getQYVideoView().getCurrentPosition();
    }

    /**
     * A null detail only updates the mask for the current network; with episodes it picks the
     * episode to play and tells the host, but does not start playback.
     */
    public void setVideoInfo(VideoDetailBean videoDetail) {
        this.videoDetail = videoDetail;
        if (this.videoDetail == null) {
            if (PlayerNetworkUtils.isOffline(mContext)) {

                maskView.setMaskStatu(2);
            } else if (PlayerNetworkUtils.isMobileNetwork(mContext)) {
                if (!LoadingDrawableProvider.allowMobileNetworkPlay) {
                    setMaskStatu(maskShown);
                }
            } else {
                if (mPlayData == null) {
                    maskView.setMaskStatu(0);
                }
            }
        } else {
            if (this.videoDetail.getEpisodes() != null && this.videoDetail.getEpisodes().size() > 0) {
                qipuId = "" + videoDetail.getAnimeId();
                EpisodeModel episode;
                // If the current play data belongs to this show, a stub holding only the tv id is
                // used so setPlayData can find the list entry by id; otherwise the first episode
                // is chosen. A tv id that is not an int makes Integer.parseInt throw.
                if (mPlayData != null && TextUtils.equals(qipuId, mPlayData.getAlbumId())) {
                    episode = new EpisodeModel();
                    if (!TextUtils.isEmpty(mPlayData.getTvId())) {
                        episode.setEntity_id(Integer.parseInt(mPlayData.getTvId()));
                    }
                } else {
                    episode = this.videoDetail.getEpisodes().get(0);
                }
                setPlayData(episode);
                if (comicListener != null) {
                    comicListener.onEpisodeChanged(episode);
                }
            }
        }
    }


    /**
     * Needs detail, listener and play data; positions under 1000 ms are not saved, so a
     * just-started episode keeps its earlier saved progress.
     */
    private void saveWatchProgress() {
        if (videoDetail != null && comicListener != null && mPlayData != null) {
            if (qiyiVideoView.getQYVideoView().getCurrentPosition() < 1000) return;
            EpisodeModel episode = currentEpisode;
            if (episode == null) {
                episode = new EpisodeModel();
                if (!TextUtils.isEmpty(mPlayData.getTvId())) {
                    episode.setEntity_id(Integer.parseInt(mPlayData.getTvId()));
                }
            }
            comicListener.onSaveProgress(episode, (int) qiyiVideoView.getQYVideoView().getCurrentPosition());
        }
    }

    public int getMaskStatu() {
        if (maskView != null) {
            return maskView.getMaskStatu();
        }
        return -1;
    }

    private void syncEpisodes() {
        List<EpisodeModel> episodes = videoDetail.getEpisodes();
    }

    /**
     * Marks the entry whose id matches as playing and all others as not playing; with no match,
     * mPlayData and currentEpisode keep their old values, and with duplicate ids the last match
     * wins.
     */
    private void setPlayData(EpisodeModel episode) {
        if (videoDetail != null) {
            for (EpisodeModel episodeModel : videoDetail.getEpisodes()) {
                if (episodeModel.getEntity_id() == episode.getEntity_id()) {
                    episodeModel.setPlay(true);
                    currentEpisode = episodeModel;
                    // The rebuilt play data carries only the tv id and the stored default rate,
                    // with no album id and no resume time.
                    mPlayData = new PlayData.Builder().ctype(0).tvId(episodeModel.getEntity_id() + "").ctype(0).playSource(359).bitRate(getVidelPlayRate()).build();
                } else {
                    episodeModel.setPlay(false);
                }
            }
            syncEpisodes();
        }
    }

    public EpisodeModel getCurrentPlayEpisode() {
        return currentEpisode;
    }

    public List<EpisodeModel> getAllEpisode() {
        return videoDetail == null ? null : videoDetail.getEpisodes();
    }

    /**
     * Clears trial mode and the comment layer before handing mPlayData to the player; the context
     * must be a LoginStateProvider, as it is cast without a check.
     */
    private void startPlay() {
        trialMode = false;
        ((LoginStateProvider) mContext).resetScrollerState();
        resetBarrage();
        if (qiyiVideoView != null) {
            qiyiVideoView.doPlay(mPlayData);
        }
    }

    /**
     * Offline gives 2, mobile without a grant gives 1; otherwise trial mode gives 5 on mobile, and
     * 4 or 5 elsewhere depending on trial data; with no trial, maskClose true gives -1 and false
     * gives 3.
     */
    private void setMaskStatu(boolean maskClose) {
        if (PlayerNetworkUtils.isOffline(mContext)) {
            maskView.setMaskStatu(2);
        } else if (PlayerNetworkUtils.isMobileNetwork(mContext)) {
            if (!LoadingDrawableProvider.allowMobileNetworkPlay) {
                maskView.setMaskStatu(1);
            } else {
                if (trialMode) {
                    maskView.setMaskStatu(5);
                } else {
                    maskView.setMaskStatu(maskClose ? -1 : 3);
                }
            }
        } else {
            if (trialMode) {
                if (qiyiVideoView.getQYVideoView().getTrialWatchingData() == null) {
                    maskView.setMaskStatu(4);
                } else {
                    maskView.setMaskStatu(5);
                }
            } else {
                if (!maskClose) {
                    maskView.setMaskStatu(3);
                } else {
                    maskView.setMaskStatu(-1);
                }
            }
        }
    }

    /**
     * Finds the current episode by tv id and plays the one after it; on the last episode, or with
     * no episode list, the comment layer and pending comment requests are cleared, but only if a
     * controller exists. A tv id not in the list does nothing.
     */
    private void playNextEpisode() {
        boolean playTarget = videoDetail == null || videoDetail.getEpisodes() == null;
        if (!playTarget) {
            for (int i = 0; i < videoDetail.getEpisodes().size(); i++) {
                EpisodeModel episodeModel = videoDetail.getEpisodes().get(i);
                if (TextUtils.equals(mPlayData.getTvId(), episodeModel.getEntity_id() + "")) {
                    if (i + 1 >= videoDetail.getEpisodes().size()) {
                        playTarget = true;
                        break;
                    }
                    if (videoViewListener != null) {
                        videoViewListener.playEpisode(videoDetail.getEpisodes().get(i + 1));
                    }
                    break;
                }
            }
        }
        if (playTarget) {
            if (danmakuController != null) {
                danmakuController.clear();
                BarrageRequestManager.getInstance(mContext).clear();
            }
        }
    }

    /**
     * Asks the host whether the video is free; without a LoginStateProvider context the answer is
     * false.
     */
    boolean isTrialRestricted() {
        if (mContext != null && mContext instanceof LoginStateProvider) {
            return ((LoginStateProvider) mContext).isFreeVideo();
        }
        return false;
    }

    /**
     * True only when the current tv id is found and is not the last entry; false when there is no
     * episode list.
     */
    private boolean hasNextEpisode() {
        if (videoDetail != null && videoDetail.getEpisodes() != null) {
            for (int i = 0; i < videoDetail.getEpisodes().size(); i++) {
                EpisodeModel episodeModel = videoDetail.getEpisodes().get(i);
                if (mPlayData.getTvId().equals(episodeModel.getEntity_id() + "")) {
                    if (i + 1 < videoDetail.getEpisodes().size()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only a change from non-VIP to VIP clears trial mode, refreshes the VIP panel and play state,
     * and restarts play; the flag and mask background are updated in every case.
     */
    private void onFunVipChanged(boolean isFunVip) {
        if (isFunVip && !funVip) {
            trialMode = false;
            setMaskStatu(maskShown);
            if (qiyiVideoView != null && qiyiVideoView.getPresenter() != null) {
                qiyiVideoView.getPresenter().refreshVipPanel();
                qiyiVideoView.getPresenter().resetPlayState();
            }
            startPlay();
        }
        funVip = isFunVip;
        if (maskView != null) {
            maskView.setVipBackground(funVip);
        }

    }

    private void onLoginStateChanged(boolean isLogin) {
        // Logging out drops the VIP flag; logging in leaves it for onFunVipChanged to set.
        if (!isLogin) {

            funVip = false;
        }
        if (maskView != null) {
            maskView.updateLoginVisibility(isLogin);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored orientation changes before the layout does, so the comment layer checks in
        // setVideoViewSize see the new value.
        orientation = newConfig.orientation;
        setVideoViewSize(newConfig.orientation);
    }

    private void setVideoViewSize(int curOrientation) {
        if (curOrientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = qiyiVideoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // Portrait keeps a 16:9 box over the screen width, e.g. 1080 px gives round(1080 * 9 /
            // 16f) = round(607.5) = 608 px; the right panel, comment layer and input bar are
            // hidden.
            params.height = Math.round(ScreenTool.getWidth(mContext) * 9 / 16f);
            qiyiVideoView.hideRightPanel(false);
            if (danmakuController != null) {
                danmakuController.hide();
            }
            if (barrageContainer != null) {
                barrageContainer.setVisibility(GONE);
            }
        } else {

            ViewGroup.LayoutParams params = qiyiVideoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Landscape fills the parent, shows the input container and creates or shows the
            // comment layer.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            qiyiVideoView.setLayoutParams(params);
            if (barrageContainer != null) {
                barrageContainer.setVisibility(VISIBLE);
            }
            initBarrage();
        }
    }

    private void initBarrage() {
        // Nothing happens while the comment switch is off, so a controller exists only if the
        // switch was on at some point in landscape.
        if (BarrageConfigManager.getInstance().loadConfig(mContext).isSwitchEnabled()) {
            // API 18 上不显示弹幕
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }

            if (danmakuController == null) {
                if (qiyiVideoView != null) {
                    DanmakuManager danmakuManager = new DanmakuManager();
                    danmakuContext = danmakuManager.initContext();
                    // The controller reads position, play state, duration and tv id back from this
                    // view through VideoInfo; the tv id comes from qipuId when play data has none.
                    danmakuController = danmakuManager.createPlayer(mContext, 1, qiyiVideoView.getBarrageContainer(), new DanmakuRequest(null, null), new VideoInfo() {
                        @Override
                        public long getCurrentPosition() {
                            return ComicVideoView.this.getCurrentPosition();
                        }

                        public boolean isPlaying() {
                            return ComicVideoView.this.isPlaying();
                        }

                        @Override
                        public long getDuration() {
                            return ComicVideoView.this.getDuration();
                        }

                        @Override
                        public String getTvId() {
                            return mPlayData != null && !TextUtils.isEmpty(mPlayData.getTvId()) ? mPlayData.getTvId() : qipuId;
                        }

                        @Override
                        public boolean isViewVisible(View view) {
                            return view != null && view.isShown();
                        }
                    }, danmakuCallback, false);
                    // Touch on the layer is turned off, and the stored speed and transparency are
                    // applied as soon as the controller exists.
                    danmakuController.setTouchFlag(false);
                    applyBarrageConfig();
                }
            } else {
                // A controller made earlier is shown again only when both the cloud show flag and
                // the local switch allow it.
                if (CloudConfigManager.getInstance().isCloudShowOpen() && BarrageConfigManager.getInstance().loadConfig(mContext).isSwitchEnabled()) {
                    danmakuController.show(getCurrentPosition());
                }
            }
        }
    }

    public void onBarrageToggle(Integer filterType, boolean isAdd) {

        // Applies the type filter only when a controller exists and the cloud show flag is on.
        if (danmakuController != null && CloudConfigManager.getInstance().isCloudShowOpen()) {
            danmakuController.setTypeFilter(filterType);
        }
    }



    public void setLandScreen() {
        landscapeRequested = true;
        // The orientation field is set before the configuration change arrives, so landscape-only
        // checks pass at once.
        orientation = Configuration.ORIENTATION_LANDSCAPE;
        OrientationUtils.setScreenOrientation(mContext, 3);
    }

    /**
     * Any earlier listener is disabled first, so only one listener feeds rotations at a time; the
     * new one starts enabled.
     */
    private final void startOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int i) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat, and is skipped.
                if (i != -1) {
                    int rotation = classifyOrientation(i);
                    if (rotation == 0 || rotation == 1
                            || rotation == 2
                            || rotation == 3) {
                        if (lastOrientation != rotation) {
                            if (rotation == 0) {
                                // With auto-rotate off a portrait reading never rotates, and the
                                // early return leaves lastOrientation unchanged.
                                if (isAutoRotateOff()) {
                                    return;
                                }
                                if (!qiyiVideoView.isRightPanelShow()) {
                                    if (!orientationLocked) {
                                        // The first portrait reading after a landscape request
                                        // only clears the flag, so a device still held upright
                                        // does not undo the request.
                                        if (landscapeRequested) {
                                            landscapeRequested = !landscapeRequested;
                                        } else {
                                            OrientationUtils.setScreenOrientation(mContext, rotation);
                                        }

                                    }
                                } else {
                                    return;
                                }
                            } else if (rotation == 1) {
                                // Landscape is refused while a mask status other than -1 shows or
                                // the host reports player state 0; the early return leaves
                                // lastOrientation unchanged, so the next reading tries again.
                                if (maskView.getMaskStatu() != -1 || ((LoginStateProvider) mContext).getPlayerState() == 0) {
                                    return;
                                }
                                // With auto-rotate off, a turn from portrait or upside-down into
                                // landscape is refused, but a turn from one landscape side to the
                                // other still rotates.
                                if (isAutoRotateOff() && (lastOrientation == 0 || lastOrientation == 2)) {
                                    return;
                                }
                                OrientationUtils.setScreenOrientation(mContext, rotation);
                                classifyOrientation(25);
                                landscapeRequested = false;
                            } else if (rotation == 2) {


                            } else if (rotation == 3) {
                                if (maskView.getMaskStatu() != -1 || ((LoginStateProvider) mContext).getPlayerState() == 0) {
                                    return;
                                }
                                if (isAutoRotateOff() && (lastOrientation == 0 || lastOrientation == 2)) {
                                    return;
                                }
                                OrientationUtils.setScreenOrientation(mContext, rotation);
                                landscapeRequested = false;
                            }
                            // Stored only for readings that were acted on or were upside-down;
                            // returns above skip it.
                            lastOrientation = rotation;
                        }
                    }
                }

            }
        };
        orientationListener.enable();

    }

    private void sendPingback(String type, String album, String tvid) {
        // Pingbacks go out only when the context is a LoginStateProvider; otherwise they are
        // dropped.
        if (mContext != null && mContext instanceof LoginStateProvider) {
            ((LoginStateProvider) mContext).sendClickPingBack(type, album, tvid);
        }
    }

    // 将传感器角度归为 0-3 四个方向，其余角度原样返回
    private int classifyOrientation(int i) {
        // Example: 5 gives 0, 95 gives 1, 180 gives 2, 265 gives 3 and 45 stays 45; the bounds are
        // exclusive, so 10 and 80 stay as they are and fail the listener's 0 to 3 test.
        if (i > 350 || i < 10) {
            i = 0;
        } else if (i > 80 && i < 100) {
            i = 1;
        } else if (i < 190 && i > 170) {
            i = 2;
        } else if (i < 280 && i > 260) {
            i = 3;
        }
        return i;
    }

    private boolean isAutoRotateOff() {
        int i = 0;
        try {
            // A missing setting leaves i at 0, so auto-rotate then counts as off; only the value 1
            // counts as on.
            i = Settings.System.getInt(mContext.getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (i == 1) {
            return false;
        }
        return true;
    }

    public void onActivityPause() {
        // Progress is saved before the player pauses, while the position is still current.
        saveWatchProgress();
        visible = false;
        if (qiyiVideoView != null) {
            qiyiVideoView.onActivityPause();
        }
        if (sendBarrageView != null) {
            sendBarrageView.onPause();
        }

    }


    public void onActivityStart() {
        if (qiyiVideoView != null) {
            qiyiVideoView.onActivityStart();
        }
    }

    public void onActivityStop() {
        if (qiyiVideoView != null) {
            qiyiVideoView.onActivityStop();
        }
    }

    public void onActivityResume() {
        // Login and VIP state are read again first, so a purchase made elsewhere restarts play
        // through onFunVipChanged; a free video counts as VIP here.
        visible = true;
        if (mContext != null && mContext instanceof LoginStateProvider) {
            onLoginStateChanged(((LoginStateProvider) mContext).isLogin());

            onFunVipChanged(((LoginStateProvider) mContext).isFunVip2() || isTrialRestricted());
        }
        // The player resumes only when the host's player state is not 0; the context must be a
        // LoginStateProvider here.
        if (qiyiVideoView != null && ((LoginStateProvider) mContext).getPlayerState() != 0) {
            ((LoginStateProvider) mContext).resetScrollerState();
            qiyiVideoView.onActivityResume();
        }
        if (danmakuController != null && isPlaying()) {
            danmakuController.resume(getCurrentPosition());
        }
        if (sendBarrageView != null) {
            sendBarrageView.onResume();
        }
        // The sensor listener is enabled only after a movie has started.
        if (maskShown && orientationListener != null) {
            orientationListener.enable();
        }
    }

    public void onActivityDestroy() {
        // Animators are cancelled and dropped so their listeners cannot touch views after
        // destruction; the shared cloud config and PlaybackController are released too, which
        // affects every other user of those singletons.
        if (qiyiVideoView != null) {
            qiyiVideoView.onActivityDestroy();
        }
        if (alphaOutAnim != null) {
            alphaOutAnim.cancel();
            alphaOutAnim = null;
        }
        if (pauseAnimator != null) {
            pauseAnimator.cancel();
            pauseAnimator = null;
        }
        if (barrageAnimator != null) {
            barrageAnimator.cancel();
            barrageAnimator = null;
        }
        if (sendBarrageView != null) {
            sendBarrageView.onDestroy();
        }
        if (danmakuController != null) {
            danmakuController.release();
        }
        if (sendPresenter != null) {
            sendPresenter.onRelease();
            sendPresenter.onDestroy();
        }
        CloudConfigManager.getInstance().clear();
        PlaybackController.getInstance().release();
    }


    public void onEpisodeSelected(EpisodeModel episode) {
        // A host-chosen episode takes the same path as automatic next-episode play.
        if (videoViewListener != null) {
            videoViewListener.playEpisode(episode);
        }
    }

    public boolean hasBarrageEnabled() {
        // True when the input bar exists and its state is neither 3 nor -1.
        return getBarrageState() != 3 && getBarrageState() != -1;
    }

    @Override
    public void updateBarrageConfig(int changeType) {
        applyBarrageConfig();
        reportBarrageSetting(changeType);
    }

    /**
     * The stored speed is divided by 4 to give the scroll factor, e.g. speed 4 gives 1.0 and speed
     * 2 gives 0.5; transparency is passed on as stored. Nothing happens before the controller
     * exists.
     */
    private void applyBarrageConfig() {
        if (danmakuController != null) {
            BarrageConfig barrage = BarrageConfigManager.getInstance().loadConfig(mContext);
            if (barrage != null) {
                danmakuContext.setScrollSpeedFactor(barrage.getSpeed() / 4f, 0);
                danmakuController.setTransparency(barrage.getTransparency());
            }
        }
    }

    /**
     * Maps a change type to a pingback key; example: type 2 with the SIZE_BIG font gives
     * "br_size03", type 4 with speed 3 gives "speed3", and unlisted types send nothing.
     */
    private void reportBarrageSetting(int settingTyp) {
        if (settingTyp == 1023) {
            sendPingback("player", "3400301", "br_reset");
        } else if (settingTyp == 2) {
            String fontKey = "br_size0";
            int size = BarrageConfigManager.getInstance().loadConfig(mContext).getFontSize();
            if (size == RightPanelBarrageView.FontSizeType.SIZE_MIN.size) {
                fontKey = fontKey + 1;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size) {
                fontKey = fontKey + 2;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_BIG.size) {
                fontKey = fontKey + 3;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_BIGGER.size) {
                fontKey = fontKey + 4;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.size) {
                fontKey = fontKey + 5;
            }
            sendPingback("player", "3400301", fontKey);
        } else if (settingTyp == 1) {
            sendPingback("player", "3400301", "opa_" + BarrageConfigManager.getInstance().loadConfig(mContext).getTransparency());
        } else if (settingTyp == 4) {
            sendPingback("player", "3400301", "speed" + BarrageConfigManager.getInstance().loadConfig(mContext).getSpeed());
        } else if (settingTyp == 8) {
            sendPingback("player", "3400301", "density_" + BarrageConfigManager.getInstance().loadConfig(mContext).getQuantity());
        } else if (settingTyp == 32) {
            sendPingback("player", "3400301", "br_colortext0" + (BarrageConfigManager.getInstance().loadConfig(mContext).isColor() ? 1 : 2));
        } else if (settingTyp == 16) {
            sendPingback("player", "3400301", "br_hide0" + (BarrageConfigManager.getInstance().loadConfig(mContext).isArea() ? 1 : 2));
        }
    }

    public int getBarrageState() {
        // -1 until the input bar has been created by ensureBarrageInput.
        return sendBarrageView == null ? -1 : sendBarrageView.getBarrageState();
    }

    /**
     * Counts buffering only with the mask closed, outside a seek or non-gesture pause, and while
     * the rate tip state is not 2. A second count within 60000 ms in landscape, with a higher
     * bitrate available, stores tip state 1 and refreshes panels; otherwise the timestamp
     * restarts.
     */
    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (isBuffering && maskShown && !seeking && !pendingPause && VideoLocalConfigManager.getInstance().getChangeRateTipShowedState2() != 2) {
            seeking = false;
            pendingPause = false;
            if (lastBufferTime > 0) {
                if ((System.currentTimeMillis() - lastBufferTime) <= 60000 && orientation == Configuration.ORIENTATION_LANDSCAPE && hasHigherBitRate()) {
                    lastBufferTime = 0;
                    if (qiyiVideoView != null && qiyiVideoView.getPresenter() != null) {
                        UserVideoLocalConfigModel config = VideoLocalConfigManager.getInstance().getConfig();
                        if (config == null) {
                            config = new UserVideoLocalConfigModel();
                        }
                        config.setChangeRateTipShowedState(1);
                        VideoLocalConfigManager.getInstance().setConfig(config);
                        qiyiVideoView.getPresenter().refreshPanels();
                    }
                } else {
                    lastBufferTime = System.currentTimeMillis();
                }
            } else {
                lastBufferTime = System.currentTimeMillis();
            }
        }
        // Both flags are cleared on every update, so a seek or pause suppresses at most one
        // buffering event.
        pendingPause = false;
        seeking = false;
    }

    /**
     * Time in ms of the last counted buffering event, or 0 when none is pending.
     */
    long lastBufferTime;


    @Override
    public boolean isFunVip() {
        return funVip;
    }

    /**
     * True when any listed bitrate compares above the current one; missing player info or bitrate
     * data gives false.
     */
    boolean hasHigherBitRate() {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            PlayerInfo curplayerInfo = qiyiVideoView.getQYVideoView().getNullablePlayerInfo();
            if (curplayerInfo != null && curplayerInfo.getBitRateInfo() != null && curplayerInfo.getBitRateInfo().getCurrentBitRate() != null) {

                if (curplayerInfo.getBitRateInfo().getAllBitRates() != null) {
                    for (PlayerRate r : curplayerInfo.getBitRateInfo().getAllBitRates()) {
                        if (r.compareTo(curplayerInfo.getBitRateInfo().getCurrentBitRate()) > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * During the 5000 ms cooldown only a toast shows. A send after the end of the last episode is
     * refused. Otherwise the cooldown starts, the comment is shown locally at once and sent
     * through the host with the density setting, color and current position.
     */
    @Override
    public void sendBarrage(String msg, String colorText) {
        if (barrageCooling) {
            ToastUtils.defaultToast(mContext, "手速太快啦orz休息5秒吧");
        } else {
            // The check uses state type 14 together with hasNextEpisode, so with a next episode
            // the send still goes through.
            if (qiyiVideoView.getQYVideoView().getCurrentState().getStateType() == 14 && !hasNextEpisode()) {
                ToastUtils.defaultToast(mContext, "视频已结束，无法发送弹幕哦");
                return;
            }
            barrageCooling = true;
            if (barrageAnimator == null) {
                barrageAnimator = ValueAnimator.ofInt(0, BARRAGE_DURATION);
                barrageAnimator.setDuration(BARRAGE_DURATION);
                barrageAnimator.addListener(barrageAnimListener);
            }
            barrageAnimator.start();
            showLocalBarrage(msg, colorText);
            if (mContext != null && mContext instanceof LoginStateProvider) {
                if (mPlayData != null) {
                    ((LoginStateProvider) mContext).sendBarrage(mPlayData.getAlbumId(), mPlayData.getTvId(), msg, BarrageConfigManager.getInstance().loadConfig(mContext).getQuantity(), colorText, getCurrentPosition());
                }
            }
        }
    }

    /**
     * Adds the comment locally only when the cloud input flag is on and a controller exists.
     */
    private void showLocalBarrage(String text, String formatColor) {
        if (CloudConfigManager.getInstance().isCloudInputOpen()) {
            if (danmakuController != null) {
                BaseDanmaku item = danmakuContext.config.createDanmaku(BulletTypes.getCategory(0), danmakuContext);
                item.displayText = text;
                item.setSenderId(((LoginStateProvider) mContext).getCurrentUserId());
                // The color text is parsed as hex and made opaque, e.g. "00ff00" gives 0xff00ff00;
                // text that does not parse as an int in base 16 throws NumberFormatException.
                int textColor = Integer.parseInt(formatColor, 16) | 0xff000000;
                item.setTextStyle(new TextStyle(textColor, textColor));
                danmakuController.addDanmaku(item);
            }
        }
    }

    /**
     * Any state other than 3 pauses a playing player and hides tips; state 3 resumes a stopped
     * player unless the user paused it.
     */
    @Override
    public void onStateChanged(int state) {
        if (state != 3) {
            if (qiyiVideoView.getQYVideoView().isPlaying()) {
                pause();
            }
            qiyiVideoView.getPresenter().hideTips();
        } else {
            if (!qiyiVideoView.getQYVideoView().isPlaying() && !pausedByGesture) {
                start();
            }
        }
    }

    @Override
    public void trackEvent(String type, String rseat, String rtype) {
        sendPingback(type, rseat, rtype);
    }

    @Override
    public BarrageCloudConfigPresenter getPresenter() {
        // May be null until the first config request has been made.
        return sendPresenter;
    }


    @Override
    public void barrageCloudConfigResult(BarrageCloudConfigBean configBean) {
        // The config is stored for all readers of CloudConfigManager; with showing turned off the
        // layer is hidden, and with it on an existing controller is shown again in landscape
        // through initBarrage.
        CloudConfigManager.getInstance().setConfig(configBean);
        if (!CloudConfigManager.getInstance().isCloudShowOpen()) {
            if (danmakuController != null) {
                danmakuController.hide();
            }
        } else {
            if (danmakuController != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initBarrage();
            }
        }
    }

    @Override
    public void onMaskStatusChanged(int maskStatu) {
        // Every mask status other than 8 moves an existing input bar to state 3.
        if (maskStatu != 8 && sendBarrageView != null) {
            sendBarrageView.setState(3);
        }
    }

    public interface BusinessCallback {
        void onReadProgressLoaded(String qipuId, AcgHistoryItemData historyItem);

        void setPlayState(Integer playbackPlayState, boolean switchEpisodeAfterStoppedOrCompleted);

        void onPlaybackChanged(Integer orientation);
    }

    /**
     * The play state is taken again from the player: the trial state of the playing video is dropped.
     */
    public void refreshPlayState() {
        qiyiVideoView.getPresenter().resetPlayState();
    }

    /**
     * Host callbacks: progress is sent from the player progress events, play and pause from the
     * play state callbacks, episode changes from playEpisode and setVideoInfo, saved progress from
     * saveWatchProgress and collect from the component click.
     */
    public interface ComicVideoListener {
        void onSaveProgress(EpisodeModel item, int position);

        void onCollectClick(boolean collected);

        void onProgressChanged(String album, String tvId, long progress, long duration);

        void onPlay();

        void onPause();

        void onEpisodeChanged(EpisodeModel episodeModel);
    }

    @Override
    public void onEvent(final String chapterId, final long time) {
        // Only a LoginStateProvider context receives the map; "aid" is qipuId, else the play
        // data's album id, else an empty string, and "ttm" is lastDuration in whole seconds, e.g.
        // 1500000 ms gives "1500".
        if (mContext instanceof LoginStateProvider) {
            ((LoginStateProvider) mContext).sendStatisticsMap(new HashMap<String, String>() {
                {
                    put("aid", TextUtils.isEmpty(qipuId) ? (mPlayData != null ? mPlayData.getAlbumId() : "") : qipuId);
                    put("pltm", time + "");
                    put("ttm", lastDuration / 1000 + "");
                    put("videoid", chapterId + "");
                }
            });
        }
    }

    @Override
    public void onTimeChanged(final long time) {
        // Same album-id fallback as onEvent, sent with the reported time only.
        if (mContext != null && mContext instanceof LoginStateProvider) {
            ((LoginStateProvider) mContext).sendStatisticsMap(new HashMap<String, String>() {
                {
                    put("pltm", time + "");
                    put("aid", TextUtils.isEmpty(qipuId) ? (mPlayData != null ? mPlayData.getAlbumId() : "") : qipuId);
                }
            });
        }
    }
}
